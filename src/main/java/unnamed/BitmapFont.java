/*
 * Draws text from a PNG glyph sheet laid out as a grid, with per-character advance widths read
 * from a matching .ini resource. load reads the image and header, and setGraphics must be called
 * before drawing because every draw goes to that shared static Graphics. Text can be drawn
 * directly with drawString, or wrapped to a pixel width with wrap and turned by wrapEncoded into
 * byte lines of glyph indices plus a stored width, which drawLines paints inside a scrolled area.
 * Each glyph is drawn by clipping to its cell and offsetting the whole sheet, and the caller's
 * clip is restored afterwards.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
   public Image glyphImage;
   public int cellWidth;
   public int cellHeight;
   public int columns;
   public String charSet;
   public int[] advanceWidths;
   /**
    * Used for characters missing from charSet; drawBytes skips this index as blank.
    */
   public int unknownIndex;
   public int charCount;
   /**
    * Added after every character including the last, so measured widths carry a trailing gap.
    */
   public int charSpacing = 2;
   public int lineGap = 2;
   public static Graphics graphics;
   /**
    * The caller's clip, captured at the start of each draw call and read by setClipRegion when
    * clipToArea is set.
    */
   public int savedClipX = 0;
   public int savedClipY = 0;
   public int savedClipWidth = 200000;
   public int savedClipHeight = 200000;
   /**
    * When true, each glyph clip is intersected with the saved clip; when false, the glyph cell
    * replaces it.
    */
   public boolean clipToArea = false;

   public final void load(String name, String dir) {
      try {
         // A failed image load is swallowed here, which leaves glyphImage null.
         this.glyphImage = Image.createImage(dir + "/" + name + ".png");
      } catch (Exception e) {
      }

      // The .ini file holds UTF strings in order: charset, cell width, cell height, columns and
      // advance widths.
      DataInputStream in = openStream(getClass().getResourceAsStream(dir + "/" + name + ".ini"));
      this.readHeader(in);
      closeQuietly(in);
   }

   private void readHeader(DataInputStream in) {
      try {
         this.charSet = in.readUTF();
         this.charCount = this.charSet.length();
         this.advanceWidths = new int[this.charCount];
         String text = in.readUTF();
         this.cellWidth = 0;

         for(int pos = 0; pos < text.length(); ++pos) {
            // Digits are parsed by hand, so "12" gives 1*10+2 = 12.
            this.cellWidth = this.cellWidth * 10 + (text.charAt(pos) - '0');
         }

         text = in.readUTF();
         this.cellHeight = 0;

         for(int pos = 0; pos < text.length(); ++pos) {
            this.cellHeight = this.cellHeight * 10 + (text.charAt(pos) - '0');
         }

         text = in.readUTF();
         this.columns = 0;

         for(int pos = 0; pos < text.length(); ++pos) {
            this.columns = this.columns * 10 + (text.charAt(pos) - '0');
         }

         // advance widths are space-separated decimal numbers, one per character
         text = in.readUTF();

         int pos = 0;

         // Each width reads digits up to a space or the end of text, so "5 6 10" gives 5, 6 and
         // 10, and characters past the list get 0.
         for(int index = 0; index < this.charCount; ++index) {
            this.advanceWidths[index] = 0;
            while (pos < text.length()) {
               char ch = text.charAt(pos);
               ++pos;
               if (ch == ' ') {
                  break;
               }

               this.advanceWidths[index] = this.advanceWidths[index] * 10 + (ch - '0');
            }
         }
      } catch (Exception e) {
      }

      // Placed outside the try so it runs even when parsing stopped part way.
      this.unknownIndex = this.charSet.length() - 1;
   }

   public final int getLineHeight() {
      return this.cellHeight + this.lineGap;
   }

   public static final void setGraphics(Graphics g) {
      graphics = g;
   }

   private int getAdvance(char ch) {
      return this.advanceWidths[this.indexOfChar(ch)];
   }

   public final int getStringWidth(String text) {
      int width = 0;

      for(int pos = 0; pos < text.length(); ++pos) {
         // Example: advances 5 and 6 with spacing 2 give 15 for "AB".
         width += this.getAdvance(text.charAt(pos)) + this.charSpacing;
      }

      return width;
   }

   // the last byte of an encoded line stores its width minus 127
   private static int getEncodedWidth(byte[] encoded) {
      // Pairs with encode, which stores width minus 127 in a signed byte, so widths from -1 to 254
      // read back unchanged.
      return encoded[encoded.length - 1] + 127;
   }

   private int indexOfChar(int ch) {
      int index = this.charSet.indexOf(ch);
      return index < 0 ? this.unknownIndex : index;
   }

   public final void drawString(String text, int x, int y, int anchor) {
      this.savedClipX = graphics.getClipX();
      this.savedClipY = graphics.getClipY();
      this.savedClipWidth = graphics.getClipWidth();
      this.savedClipHeight = graphics.getClipHeight();
      // x and y get a fixed nudge before anchoring. Only the horizontal anchor bits HCENTER and
      // RIGHT are honoured.
      y += 3;
      ++x;
      int penX = x;
      if ((anchor & Graphics.HCENTER) != 0) {
         // The measured width includes the trailing spacing, so centred text sits charSpacing/2 px
         // to the left.
         penX = x - this.getStringWidth(text) / 2;
      } else if ((anchor & Graphics.RIGHT) != 0) {
         penX = x - this.getStringWidth(text);
      }

      for(int pos = 0; pos < text.length(); ++pos) {
         int index = this.indexOfChar(text.charAt(pos));
         if (index != this.charSet.length()) {
            int column = index % this.columns;
            int row = index / this.columns;
            // Clips to one glyph cell and shifts the sheet so that cell lands at penX. Example:
            // with 8x10 cells, column 2 and row 1 draw the image at penX-16 and y-10.
            this.setClipRegion(penX, y, this.advanceWidths[index], this.cellHeight);
            graphics.drawImage(this.glyphImage, penX - this.cellWidth * column, y - this.cellHeight * row, Graphics.TOP | Graphics.LEFT);
         }

         penX += this.advanceWidths[index] + this.charSpacing;
      }

      graphics.setClip(this.savedClipX, this.savedClipY, this.savedClipWidth, this.savedClipHeight);
   }

   private void drawBytes(byte[] encoded, int x, int y, int anchor) {
      this.savedClipX = graphics.getClipX();
      this.savedClipY = graphics.getClipY();
      this.savedClipWidth = graphics.getClipWidth();
      this.savedClipHeight = graphics.getClipHeight();
      y += 3;
      ++x;
      int penX = x;
      if ((anchor & Graphics.HCENTER) != 0) {
         // Takes the width from the byte stored by encode instead of measuring again.
         penX = x - getEncodedWidth(encoded) / 2;
      } else if ((anchor & Graphics.RIGHT) != 0) {
         penX = x - getEncodedWidth(encoded);
      }

      // The last byte is the width, not a glyph.
      int length = encoded.length - 1;

      for(int pos = 0; pos < length; ++pos) {
         byte index = encoded[pos];
         // The skipped glyph still advances the pen by its width.
         if (index != this.unknownIndex) {
            int column = index % this.columns;
            int row = index / this.columns;
            this.setClipRegion(penX, y, this.advanceWidths[index], this.cellHeight);
            graphics.drawImage(this.glyphImage, penX - this.cellWidth * column, y - this.cellHeight * row, Graphics.TOP | Graphics.LEFT);
         }

         penX += this.advanceWidths[index] + this.charSpacing;
      }

      graphics.setClip(this.savedClipX, this.savedClipY, this.savedClipWidth, this.savedClipHeight);
   }

   private byte[] encode(String text) {
      byte[] encoded = new byte[text.length() + 1];
      int width = 0;

      for(int pos = 0; pos < text.length(); ++pos) {
         // Indices are stored as bytes and used directly as array indices by drawBytes, so they
         // read back unchanged only up to 127.
         encoded[pos] = (byte)this.indexOfChar(text.charAt(pos));
         width += this.advanceWidths[encoded[pos]] + this.charSpacing;
      }

      encoded[encoded.length - 1] = (byte)(width - 127);
      return encoded;
   }

   // moves the next line of lines[1] into lines[0], leaving the remainder in lines[1]
   private void wrapLine(String[] lines, int maxWidth) {
      int width = 0;
      int breakPos = 0;
      int newline = 0;

      int start;
      // Dropping leading spaces means a breakPos of 0 later can only mean no space was found.
      for(start = 0; start < lines[1].length() && lines[1].charAt(start) == ' '; ++start) {
      }

      lines[1] = lines[1].substring(start);

      int pos;
      // The scan stops at a newline or at the first character that pushes width past maxWidth,
      // with breakPos at the last space seen before that.
      for(pos = 0; pos < lines[1].length(); ++pos) {
         if (lines[1].charAt(pos) == ' ') {
            breakPos = pos;
         }

         if (lines[1].charAt(pos) == '\n') {
            breakPos = pos;
            newline = 1;
            break;
         }

         width += this.advanceWidths[this.indexOfChar(lines[1].charAt(pos))] + this.charSpacing;
         if (width > maxWidth) {
            break;
         }
      }

      // The whole remainder fits on one line.
      if (pos >= lines[1].length()) {
         lines[0] = lines[1];
         lines[1] = "";
      } else if (breakPos == 0 && newline == 0) {
         // no space to break at: cut the word and append a hyphen
         int limit = maxWidth - (this.advanceWidths[this.charSet.indexOf('-')] + this.charSpacing);
         while (width > limit) {
            width -= this.advanceWidths[this.indexOfChar(lines[1].charAt(pos))] + this.charSpacing;
            --pos;
         }

         lines[0] = lines[1].substring(0, pos + 1) + '-';
         lines[1] = lines[1].substring(pos + 1);
      } else {
         // Breaks at the last space or newline and drops that character; a newline at position 0
         // yields an empty line.
         lines[0] = lines[1].substring(0, breakPos);
         lines[1] = lines[1].substring(breakPos + 1);
      }

   }

   public final String[] wrap(String text, int maxWidth) {
      Vector result = new Vector();
      String[] lines = new String[2];
      lines[1] = text;

      // Loops until wrapLine has used up the text, so empty text yields an empty array.
      while(lines[1].length() != 0) {
         this.wrapLine(lines, maxWidth);
         result.addElement(lines[0]);
      }

      String[] wrapped = new String[result.size()];

      for(int pos = 0; pos < wrapped.length; ++pos) {
         wrapped[pos] = (String)result.elementAt(pos);
      }

      return wrapped;
   }

   public final byte[][] wrapEncoded(String text, int maxWidth) {
      String[] lines = this.wrap(text, maxWidth);
      byte[][] encoded = new byte[lines.length][];

      for(int pos = 0; pos < lines.length; ++pos) {
         encoded[pos] = this.encode(lines[pos]);
      }

      return encoded;
   }

   public final void drawLines(byte[][] lines, int x, int areaY, int areaHeight, int scrollY, int anchor, boolean wholeLinesOnly) {
      int startY = areaY + scrollY;
      int areaBottom = areaY + areaHeight;
      int clipX = this.savedClipX = graphics.getClipX();
      int clipY = this.savedClipY = graphics.getClipY();
      int clipWidth = this.savedClipWidth = graphics.getClipWidth();
      int clipHeight = this.savedClipHeight = graphics.getClipHeight();
      int firstLine;
      int bottom;
      int top;
      if (wholeLinesOnly) {
         firstLine = (-scrollY + this.getLineHeight() - 1) / this.getLineHeight();
         bottom = areaBottom;
         top = startY;
      } else {
         // Rounding toward zero and extending the bottom by one line lets partial lines at both
         // edges draw; the same numbers give firstLine 0 and lastLine 71/12 = 5.
         firstLine = -scrollY / this.getLineHeight();
         bottom = areaBottom - startY + this.getLineHeight();
         top = 1;
      }

      int lastLine = (bottom - top) / this.getLineHeight();
      if (firstLine < 0) {
         firstLine = 0;
      }

      int lineY = startY + this.getLineHeight() * firstLine;
      if (lastLine > lines.length) {
         lastLine = lines.length;
      }

      for(int line = firstLine; line < lastLine; ++line) {
         this.drawBytes(lines[line], x, lineY, anchor);
         lineY += this.getLineHeight();
      }

      // Restored from locals because each drawBytes call overwrites the saved clip fields.
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   public static final DataInputStream openStream(InputStream stream) {
      try {
         // Returns null if building the stream throws.
         return new DataInputStream(stream);
      } catch (Exception e) {
         return null;
      }
   }

   private static void closeQuietly(DataInputStream stream) {
      try {
         stream.close();
      } catch (Exception e) {
      }

   }

   private void setClipRegion(int x, int y, int width, int height) {
      int clipX;
      int clipY;
      int clipWidth;
      int clipHeight;
      if (this.clipToArea) {
         // intersect the glyph cell with the saved clip
         clipX = x > this.savedClipX ? x : this.savedClipX;
         clipWidth = this.savedClipX + this.savedClipWidth - clipX;
         int cellRight = x + width - clipX;
         if (clipWidth > cellRight) {
            clipWidth = cellRight;
         }

         clipWidth = clipWidth < 0 ? 0 : clipWidth;
         clipY = y > this.savedClipY ? y : this.savedClipY;
         clipHeight = this.savedClipY + this.savedClipHeight - clipY;
         int cellBottom = y + height - clipY;
         if (clipHeight > cellBottom) {
            clipHeight = cellBottom;
         }

         clipHeight = clipHeight < 0 ? 0 : clipHeight;
      } else {
         clipX = x;
         clipY = y;
         clipWidth = width;
         clipHeight = height;
      }

      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }
}
