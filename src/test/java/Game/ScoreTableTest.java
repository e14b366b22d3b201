/*
 * Plays a run to its end by hand (ticks, fire, the name box, OK), then checks the saved entry, the
 * table lines, scrolling and the return to a run.
 */
package Game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScoreTableTest {
   @Test
   public void fireAsksForTheNameAndTheTableHoldsItWithTheScore() throws Exception {
      Display display = Display.getDisplay(Phone.start());
      // Deleting the store first means no earlier scores share the table with this one.
      RecordStore.deleteRecordStore("ArtRecord");
      Game_2 game = new Game_2(display);
      // Five ticks at scroll speed 2 give a score of 10. The tick after fire adds nothing because
      // mode is then 1.
      for(int tick = 0; tick < 5; ++tick) {
         game.update();
      }

      game.keyPressed(game.getKeyCode(Canvas.FIRE));
      game.update();
      game.nameBox.setString("ANNA");
      game.commandAction(game.okCommand, game.nameBox);
      assertEquals(10, game.saveData.scores[0]);
      assertArrayEquals(new byte[]{'A', 'N', 'N', 'A', 0, 0, 0}, game.saveData.slots[0]);
      assertArrayEquals(game.font.wrapEncoded("1. ANNA 10", 176)[0], game.tableLines[0]);
      // The table always has five slots, so it wraps to five lines here.
      assertEquals(5, game.tableLines.length);
      game.keyPressed(game.getKeyCode(Canvas.DOWN));
      // DOWN subtracts one line height, which is 12 for this font.
      assertEquals(-12, game.tableScroll);
      game.keyPressed(game.getKeyCode(Canvas.FIRE));
      assertEquals(0, game.score);
      // commandAction made this test's game current, so the MIDlet's own game is shown again.
      display.setCurrent(Phone.midlet.game);
   }
}
