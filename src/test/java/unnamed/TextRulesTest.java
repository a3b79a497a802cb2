/*
 * Checks BitmapFont loading and Layout text operations, against the game font from Bare.start and
 * a hand-built font file. Layouts are compared by their glyph index arrays and pixel widths.
 * readBlock(n) returns a stored run of glyph indexes, which the tests compare with the same text
 * laid out from a string.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/** BitmapFont's two file headers, Layout's text rules and TextLayout.select, on the game font. */
public class TextRulesTest {
	@BeforeClass
	public static void device() throws Exception {
		Bare.start();
	}

	static Layout text(String s) {
		return new Layout(s, Bare.font);
	}

	@Test
	public void fontWithBlockTableReadsBlocksById() {
		BitmapFont f = Bare.font;
		assertEquals(14, f.lineHeight);
		assertEquals(33, f.charIndex('A'));
		assertArrayEquals(text("Level").glyphs, f.readBlock(17));
		assertArrayEquals(text("Yes").glyphs, f.readBlock(1));
		assertArrayEquals(text("Play").glyphs, f.readBlock(4));
	}

	@Test
	public void fontWithSkipHeaderReadsBlocksByPosition() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		// The bytes after the skip count are: a 2-glyph block {1, 0}, a 1-glyph block {0}, a glyph
		// count of 2, the characters 'a' and 'b', then one PNG per glyph.
		d.writeInt(7); // bytes 4 to 10 hold two blocks, then the glyph table
		d.writeShort(2);
		d.write(new byte[] {1, 0});
		d.writeShort(1);
		d.write(0);
		d.writeByte(2);
		d.writeChars("ab");
		// The glyph images are 3x7 and 5x9, so the line height is 9, the taller one.
		for (int w = 3; w <= 5; w += 2) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(w, w + 4, BufferedImage.TYPE_INT_ARGB), "png", png);
			d.writeShort(png.size());
			png.writeTo(d);
		}
		Bare.put("tiny.fnt", bytes.toByteArray());
		BitmapFont f = new BitmapFont("/tiny.fnt");
		assertEquals(9, f.lineHeight);
		assertEquals(1, f.charIndex('b'));
		// Blocks are read by byte position. The int fills bytes 0-3, the first block sits at 4 to
		// 7 and the second at 8, so block 8 is {0}.
		assertArrayEquals(new byte[] {0}, f.readBlock(8));
		// Block 4 is glyphs 1 then 0, "ba", with width 5 + 3 = 8.
		Layout ba = new Layout(4, f);
		assertArrayEquals(new byte[] {1, 0}, ba.glyphs);
		assertEquals(8, ba.width);
	}

	@Test
	public void wrapBreaksSpacesSoNoLinePassesTheWidth() {
		Layout l = new Layout(15, Bare.font);
		byte[] before = l.glyphs.clone();
		// wrap turns spaces into -1 line breaks in place, so the length stays the same and no line
		// passes 100 pixels.
		Layout.wrap(l, 100);
		assertEquals(before.length, l.length());
		assertTrue(l.lineCount > 5);
		int width = 0;
		for (int i = 0; i < before.length; i++) {
			if (l.charAt(i) == -1) {
				assertTrue(before[i] == -1 || before[i] == Bare.font.charIndex(' '));
				width = 0;
			} else {
				assertEquals(before[i], l.charAt(i));
				width += Bare.font.glyphWidth(l.charAt(i));
				assertTrue(width <= 100);
			}
		}
		// A single word wider than the limit is not split, so it stays one line.
		Layout word = text("Unbreakable");
		Layout.wrap(word, 10);
		assertEquals(1, word.lineCount);
	}

	@Test
	public void concatJoinsAndSliceCuts() {
		// Block 4 is "Play" and block 1 "Yes". slice(2, 5) keeps indexes 2 to 4, "ayY", and the
		// width is recomputed for the cut text.
		Layout joined = Layout.concat(new Layout(4, Bare.font), new Layout(1, Bare.font));
		Layout part = joined.slice(2, 5);
		for (Layout[] pair : new Layout[][] {{text("PlayYes"), joined}, {text("ayY"), part}}) {
			assertArrayEquals(pair[0].glyphs, pair[1].glyphs);
			assertEquals(pair[0].width, pair[1].width);
		}
	}

	@Test
	public void selectMarksLineStartsAndShowsOnlyTheFirstCharacter() {
		TextLayout box = new TextLayout(176, 220, Bare.font, null, null);
		// lineStarts[k] is the first index of line k, each right after a -1 break, with
		// lineStarts[lineCount] equal to the length. displayText starts with only the first
		// character and the breaks, and the rest shown as spaces.
		box.select(16);
		Layout t = box.text;
		int lines = t.lineCount;
		assertTrue(lines > 2);
		assertEquals(0, box.lineStarts[0]);
		for (int k = 1; k < lines; k++) {
			assertTrue(box.lineStarts[k] > box.lineStarts[k - 1]);
			assertEquals(-1, t.charAt(box.lineStarts[k] - 1));
		}
		assertEquals(t.length(), box.lineStarts[lines]);
		for (int i = 0; i < t.length(); i++) {
			byte shown = i == 0 || t.charAt(i) == -1 ? t.charAt(i) : Bare.font.charIndex(' ');
			assertEquals(shown, box.displayText.charAt(i));
		}
	}
}
