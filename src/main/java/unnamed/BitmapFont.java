/*
 * Loads a bitmap font from a resource file and draws text with it. The file holds a glyph count,
 * the character for each glyph, then one encoded image per glyph; lineHeight becomes the tallest
 * glyph image. Text arrives as a Layout whose glyphs array holds glyph indices, with -1 as a line
 * break, so measureWidth and drawText walk the same sequence. When the file starts with an offset
 * table, readBlock can later read length-prefixed blocks from it through one stream kept open
 * between calls, and close releases that stream.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

   /**
    * Alignment codes compared against drawText's align argument; ALIGN_LEFT matches no branch, so
    * text starts at x and the first line is centred vertically on y.
    */
   public static int ALIGN_LEFT = 0;
   public static int ALIGN_CENTER = 1;
   public static int ALIGN_RIGHT = 2;
   public static int ALIGN_MIDDLE_Y = 3;
   public static int ALIGN_BOTTOM_RIGHT = 4;
   public static int ALIGN_BOTTOM = 5;
   public static int ALIGN_MIDDLE = 6;
   private static String DIGITS = "0123456789";
   /**
    * Byte position of stream, which readBlock uses to skip forward instead of reopening the file.
    */
   private int streamPos;
   private String path;
   private DataInputStream stream;
   public int lineHeight;
   /**
    * Glyph index of each decimal digit, filled at the end of a successful load.
    */
   private byte[] digitCodes;
   char[] glyphChars;
   private Image[] glyphImages;
   /**
    * Set only when the file starts with the offset-table header; maps a block number to a byte
    * position for readBlock.
    */
   private int[] offsets;


   public BitmapFont(String path) {
      this.path = path;
      this.load();
   }

   /**
    * Returns false on any exception during reading, and in that case digitCodes is not built.
    */
   private boolean load() {
      try {
         this.lineHeight = 0;
         DataInputStream input;
         int header;
         // this header marks a file that starts with a block offset table
         if((header = (input = Game.openStream(this.path)).readInt()) != 1111904050) {
            input.skipBytes(header);
            // Masking with 255 reads the count byte as unsigned, so a font holds 0 to 255 glyphs.
            this.glyphImages = new Image[input.readByte() & 255];
            this.glyphChars = new char[this.glyphImages.length];

            int glyph;
            for(glyph = 0; glyph < this.glyphChars.length; this.glyphChars[glyph++] = input.readChar()) {
               ;
            }

            for(glyph = 0; glyph < this.glyphImages.length; ++glyph) {
               // Each glyph image is prefixed by its byte length as a short, and the images follow
               // the character table in the same order.
               byte[] data = new byte[input.readShort()];
               input.readFully(data);
               this.glyphImages[glyph] = Image.createImage(data, 0, data.length);
               if(this.glyphImages[glyph].getHeight() > this.lineHeight) {
                  this.lineHeight = this.glyphImages[glyph].getHeight();
               }
            }
         } else {
            // Offset table layout: an entry count, that many ints, then an int giving bytes to
            // skip before the same glyph section as the other branch.
            this.offsets = new int[input.readInt()];

            int entry;
            for(entry = 0; entry < this.offsets.length; this.offsets[entry++] = input.readInt()) {
               ;
            }

            input.skipBytes(input.readInt());
            this.glyphImages = new Image[input.readByte() & 255];
            this.glyphChars = new char[this.glyphImages.length];

            for(entry = 0; entry < this.glyphChars.length; this.glyphChars[entry++] = input.readChar()) {
               ;
            }

            for(entry = 0; entry < this.glyphImages.length; ++entry) {
               byte[] data = new byte[input.readShort()];
               input.readFully(data);
               this.glyphImages[entry] = Image.createImage(data, 0, data.length);
               if(this.glyphImages[entry].getHeight() > this.lineHeight) {
                  this.lineHeight = this.glyphImages[entry].getHeight();
               }
            }
         }

         input.close();
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }

      // Runs after the stream is closed; a digit missing from the font maps to glyph 0 through
      // charIndex.
      this.digitCodes = new byte[10];

      for(int digit = 0; digit < this.digitCodes.length; ++digit) {
         this.digitCodes[digit] = this.charIndex(DIGITS.charAt(digit));
      }

      return true;
   }

   /**
    * Linear search that returns the first matching glyph, so a duplicate character resolves to its
    * lowest index; a character not in the font yields 0.
    */
   public final byte charIndex(char character) {
      for(int glyph = 0; glyph < this.glyphChars.length; ++glyph) {
         if(this.glyphChars[glyph] == character) {
            return (byte)glyph;
         }
      }

      return 0;
   }

   /**
    * With an offset table, block is a table index; without one, it is used directly as a byte
    * position. Returns null if reading fails.
    */
   protected final byte[] readBlock(int block) {
      if(this.offsets != null) {
         block = this.offsets[block];
      }

      // reopen the file when the block lies behind the current position
      if(this.stream == null || this.streamPos > block) {
         if(this.stream != null) {
            try {
               this.stream.close();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         this.stream = Game.openStream(this.path);
         this.streamPos = 0;
      }

      byte[] data = null;

      try {
         // Skips only the gap from the current position, e.g. streamPos 100 and block 250 skip 150
         // bytes.
         this.stream.skipBytes(block - this.streamPos);
         this.streamPos = block;
         data = new byte[this.stream.readShort()];
         this.stream.readFully(data);
         // Counts the two-byte length prefix plus the data, so the next call skips from the true
         // position.
         this.streamPos += 2 + data.length;
      } catch (Exception e) {
         e.printStackTrace();
         data = null;
      }

      return data;
   }

   public final void close() {
      try {
         if(this.stream != null) {
            this.stream.close();
            this.stream = null;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Sums glyph widths per line, resets at each -1, and returns the widest line; widths 5, 6, then
    * -1, then 4 give 11.
    */
   public final int measureWidth(Layout layout) {
      int lineWidth = 0;
      int maxWidth = 0;

      for(int index = 0; index < layout.glyphs.length; ++index) {
         if(layout.glyphs[index] != -1) {
            lineWidth += this.glyphImages[layout.glyphs[index]].getWidth();
         } else {
            if(lineWidth > maxWidth) {
               maxWidth = lineWidth;
            }

            lineWidth = 0;
         }

         // Checked after every glyph so the last line, which has no trailing -1, is measured too.
         if(lineWidth > maxWidth) {
            maxWidth = lineWidth;
         }
      }

      return maxWidth;
   }

   public final int glyphWidth(byte glyph) {
      return this.glyphImages[glyph].getWidth();
   }

   /**
    * Horizontal alignment uses layout.width, not measureWidth. drawY starts half a line above y;
    * with lineHeight 12, ALIGN_BOTTOM and 3 lines, drawY is y - 6 - (18 - 6) = y - 18, so the
    * 36-pixel block is centred on y.
    */
   public final void drawText(Graphics graphics, int x, int y, int align, Layout layout) {
      int offsetX = 0;
      int drawY = y - this.lineHeight / 2;
      int height = this.lineHeight;
      int width = layout.width;
      if(align == ALIGN_CENTER) {
         x -= width / 2;
      } else if(align == ALIGN_RIGHT) {
         x -= width;
      } else if(align == ALIGN_MIDDLE_Y) {
         drawY += height / 2;
      } else if(align == ALIGN_BOTTOM_RIGHT) {
         drawY -= height / 2;
         x -= width;
      } else if(align == ALIGN_MIDDLE) {
         drawY -= height / 2;
      } else if(align == ALIGN_BOTTOM) {
         x -= width / 2;
         drawY -= (int)((float)(layout.lineCount * height) / 2.0F) - height / 2;
      }

      for(int index = 0; index < layout.glyphs.length; ++index) {
         byte glyph;
         // -1 marks a line break
         if((glyph = layout.glyphs[index]) == -1) {
            offsetX = 0;
            drawY += height;
         } else {
            // Anchor 0 places each image by its top-left corner; offsetX advances by the image
            // width, so glyphs sit side by side.
            graphics.drawImage(this.glyphImages[glyph], offsetX + x, drawY, 0);
            offsetX += this.glyphImages[glyph].getWidth();
         }
      }

   }
}
