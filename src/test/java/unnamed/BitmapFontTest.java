/*
 * Checks the shipped font by measuring it and by reading back pixels. It covers string widths and
 * wrapping, and where drawString and drawLines light pixels for each horizontal anchor and for a
 * scrolled, clipped area. Each image starts all black, so any pixel that is not black counts as
 * lit.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import Game.Phone;

public class BitmapFontTest {
   private static BitmapFont font() {
      Phone.start();
      BitmapFont font = new BitmapFont();
      font.load("font", "");
      return font;
   }

   /**
    * Also points BitmapFont at this image's graphics, so the draw calls that follow land on it.
    */
   private static Image blank() {
      Image image = Image.createImage(176, 48);
      Graphics graphics = image.getGraphics();
      graphics.setColor(0);
      graphics.fillRect(0, 0, 176, 48);
      BitmapFont.setGraphics(graphics);
      return image;
   }

   // the runs of lit pixels in a row (height 1) or a column (width 1) of the image
   private static String lit(Image image, int x, int y, int width, int height) {
      int[] pixels = new int[width * height];
      image.getRGB(pixels, 0, width, x, y, width, height);
      String runs = "";
      // The loop goes one past the end so a run that reaches the last pixel is still closed. For
      // example, pixels lit at 3, 4 and 5 give "3-5".
      for(int pos = 0; pos <= pixels.length; ++pos) {
         boolean on = pos < pixels.length && (pixels[pos] & 0xFFFFFF) != 0;
         boolean before = pos > 0 && (pixels[pos - 1] & 0xFFFFFF) != 0;
         if (on && !before) {
            runs += " " + pos;
         } else if (!on && before) {
            runs += "-" + (pos - 1);
         }
      }

      return runs.trim();
   }

   @Test
   public void shippedFontMeasuresAndWraps() {
      BitmapFont font = font();
      // A and B are 7 wide, space 4, 1 is 6, '.' 3, m 8, each with 2 of spacing
      assertEquals(9 + 9 + 6 + 8 + 5 + 10, font.getStringWidth("AB 1.m"));
      // "AB CD" is 9 + 9 + 6 + 9 + 9 = 42 wide, more than 30, so it breaks at the space. A newline
      // forces the break even when the width would fit.
      assertArrayEquals(new String[]{"AB", "CD"}, font.wrap("AB CD", 30));
      assertArrayEquals(new String[]{"AB", "CD"}, font.wrap("AB\nCD", 100));
      // A single word wider than 40 is split, and the first part ends with a hyphen.
      assertArrayEquals(new String[]{"ABC-", "DEF"}, font.wrap("ABCDEF", 40));
   }

   @Test
   public void drawStringHonoursTheHorizontalAnchors() {
      BitmapFont font = font();
      Image image = blank();
      // Drawn LEFT at 10, A lights columns 11 to 17 and B starts 9 further on. The column at 12
      // shows the glyphs lit from 3 to 12.
      font.drawString("AB", 10, 0, Graphics.LEFT);
      assertEquals("11-17 20-26", lit(image, 0, 5, 176, 1));
      assertEquals("3-12", lit(image, 12, 0, 1, 48));
      image = blank();
      // "AB" is 18 wide. HCENTER at 100 starts the text at 91, and A's first lit column is 92.
      // RIGHT at 100 starts it at 82, giving 83.
      font.drawString("AB", 100, 0, Graphics.HCENTER);
      assertEquals("92-98 101-107", lit(image, 0, 5, 176, 1));
      image = blank();
      font.drawString("AB", 100, 0, Graphics.RIGHT);
      assertEquals("83-89 92-98", lit(image, 0, 5, 176, 1));
   }

   @Test
   public void drawLinesDrawsWholeOrPartLinesInTheArea() {
      BitmapFont font = font();
      font.clipToArea = true;
      byte[][] lines = font.wrapEncoded("A\nB\nC", 176);
      // lines are 12 high; scrolled by 6, they start at 6, 18 and 30 with glyphs 3 lower
      Image image = blank();
      // With the last flag true, only a line that lies wholly inside 12 to 36 is drawn. That is B
      // at 18, whose glyph is lit from 21 to 30.
      font.drawLines(lines, 10, 12, 24, -6, Graphics.LEFT, true);
      assertEquals("21-30", lit(image, 12, 0, 1, 48));
      image = blank();
      BitmapFont.graphics.setClip(0, 12, 176, 24);
      // With false, lines that are only partly visible are drawn too, and the clip set here trims
      // them. A keeps its lower part from 12 to 18, and C keeps its top from 33 to 35.
      font.drawLines(lines, 10, 12, 24, -6, Graphics.LEFT, false);
      assertEquals("12-18 21-30 33-35", lit(image, 12, 0, 1, 48));
   }
}
