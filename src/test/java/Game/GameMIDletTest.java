/*
 * Checks what starting the MIDlet leaves behind: the game as the current screen with its strips
 * measured, and the records in the ArtRecord store.
 */
package Game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class GameMIDletTest {
   @Test
   public void startShowsTheGameAndMakesTheStore() throws Exception {
      GameMIDlet midlet = Phone.start();
      Game_2 game = (Game_2)Display.getDisplay(midlet).getCurrent();
      // Effect 0 has 8 frames, effect 2 frames are 16 px square, and the popup strip holds 6
      // frames of 27 px.
      assertEquals(8, game.effectFrameCounts[0]);
      assertEquals(16, game.effectFrameWidths[2]);
      assertEquals(6, game.popupImage.getWidth() / 27);
      RecordStore store = RecordStore.openRecordStore("ArtRecord", false);
      // Record 1 holds 2, the same value ArtRecordStoreTest expects after a reset.
      assertArrayEquals(new byte[]{2}, store.getRecord(1));
      assertArrayEquals(new byte[]{1, 1, 0, 1}, store.getRecord(8));
      assertTrue(new String(store.getRecord(9)).matches("[0-9]{25}"));
      store.closeRecordStore();
   }
}
