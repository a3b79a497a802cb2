package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A line of text as glyph indices of a BitmapFont; -1 breaks the line.
 */
public final class Layout {
	public byte[] glyphs;
	/** pixel width of the widest line */
	public int width;
	public int lineCount;
	public BitmapFont font;

	/** Text block textId of the font's file. */
	public Layout(int textId, BitmapFont font) {
		this.font = font;
		glyphs = font.readBlock(textId);
		if (glyphs == null) {
			glyphs = new byte[0];
		}
		reflow();
	}

	public Layout(String text, BitmapFont font) {
		this.font = font;
		glyphs = new byte[text.length()];
		for (int i = 0; i < glyphs.length; i++) {
			glyphs[i] = text.charAt(i) == '\n' ? -1 : font.charIndex(text.charAt(i));
		}
		reflow();
	}

	private Layout(byte[] glyphs, BitmapFont font) {
		this.font = font;
		this.glyphs = glyphs;
		reflow();
	}

	public void draw(Graphics g, int x, int y, int align) {
		font.drawText(g, x, y, align, this);
	}

	public int length() {
		return glyphs.length;
	}

	public byte charAt(int index) {
		return glyphs[index];
	}

	public void setChar(int index, byte glyph) {
		glyphs[index] = glyph;
	}

	public boolean isCharAt(int index, char c) {
		return glyphs[index] == (c == '\n' ? -1 : font.charIndex(c));
	}

	/** Counts the lines and measures the width again. */
	public void reflow() {
		lineCount = 1;
		for (int i = 0; i < glyphs.length; i++) {
			if (glyphs[i] == -1) {
				lineCount++;
			}
		}
		width = font.measureWidth(this);
	}

	/** The glyphs from index from up to, not including, index to. */
	public Layout slice(int from, int to) {
		byte[] part = new byte[to - from];
		System.arraycopy(glyphs, from, part, 0, part.length);
		return new Layout(part, font);
	}

	/** Turns spaces into line breaks so that no line is wider than maxWidth, where it can. */
	public static void wrap(Layout layout, int maxWidth) {
		byte space = layout.font.charIndex(' ');
		byte[] glyphs = layout.glyphs;
		int lineWidth = 0;
		int lastSpace = -1;
		int widthAfterSpace = 0;
		for (int i = 0; i < glyphs.length; i++) {
			if (glyphs[i] == -1) {
				lineWidth = 0;
				lastSpace = -1;
				continue;
			}
			int w = layout.font.glyphWidth(glyphs[i]);
			lineWidth += w;
			widthAfterSpace += w;
			if (glyphs[i] == space) {
				lastSpace = i;
				widthAfterSpace = 0;
			} else if (lineWidth > maxWidth && lastSpace >= 0) {
				glyphs[lastSpace] = -1;
				lineWidth = widthAfterSpace;
				lastSpace = -1;
			}
		}
		layout.reflow();
	}

	public static Layout concat(Layout first, Layout second) {
		byte[] glyphs = new byte[first.glyphs.length + second.glyphs.length];
		System.arraycopy(first.glyphs, 0, glyphs, 0, first.glyphs.length);
		System.arraycopy(second.glyphs, 0, glyphs, first.glyphs.length, second.glyphs.length);
		return new Layout(glyphs, first.font);
	}
}
