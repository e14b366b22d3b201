/*
 * Drives a Game_2 by calling keyPressed, paint and update directly, without its run thread, to
 * check effect lifetimes, particle spawning, the creation sound and the popup's two plays. Each
 * test builds a fresh game on the display of the shared emulated MIDlet from Phone.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

public class EffectsTest {
   private static Game_2 newGame() {
      return new Game_2(Display.getDisplay(Phone.start()));
   }

   private static void paint(Game_2 game) {
      game.paint(Image.createImage(176, 208).getGraphics());
   }

   @Test
   public void effectThrowsParticlesAndIsDroppedAfterItsFrames() {
      Game_2 game = newGame();
      game.keyPressed(Canvas.KEY_NUM1);
      Effect effect = (Effect)game.effects.elementAt(0);
      assertEquals(0, effect.imageIndex);
      paint(game);
      // Effect 0 in state 0 spawns 2 particles on each paint.
      assertEquals(2, game.particles.size());
      // Effect 0's strip has 8 frames, so update drops it once age passes 8 + 5 = 13. After 13
      // ticks it is still kept at age 13, and the 14th tick removes it.
      for(int tick = 0; tick < 13; ++tick) {
         game.update();
      }

      assertEquals(13, effect.age);
      assertEquals(1, game.effects.size());
      game.update();
      assertEquals(0, game.effects.size());
   }

   @Test
   public void effectIsDroppedPastTheLeftEdge() {
      Game_2 game = newGame();
      game.keyPressed(Canvas.KEY_NUM3);
      ((Effect)game.effects.elementAt(0)).posX = -62;
      // Each tick scrolls the effect by 2. From -62 it reaches -64, which is not below -64, so it
      // is kept; the next tick takes it to -66 and drops it.
      game.update();
      assertEquals(1, game.effects.size());
      game.update();
      assertEquals(0, game.effects.size());
   }

   @Test
   public void soundPlaysOnlyWhenFlagThreeIsSet() {
      Game_2 game = newGame();
      game.saveData.flags[3] = 0;
      game.keyPressed(Canvas.KEY_NUM2);
      // With the flag at 0 the Effect constructor prepares no sound, so the fresh SoundPlayer
      // still holds no player for index 1.
      assertNull(game.soundPlayer.players[1]);
      game.saveData.flags[3] = 1;
      game.keyPressed(Canvas.KEY_NUM2);
      assertEquals(Player.STARTED, game.soundPlayer.players[1].getState());
   }

   @Test
   public void popupFinishesAfterPlayingTwiceAndIsDropped() {
      Game_2 game = newGame();
      game.keyPressed(Canvas.KEY_NUM5);
      // The popup strip has 6 frames and frameIndex starts at -1. Paints 1 to 6 show frames 0 to
      // 5, paint 7 wraps with loops 1, paints 8 to 12 show frames 1 to 5, and paint 13 wraps with
      // loops 2.
      for(int paint = 0; paint < 12; ++paint) {
         paint(game);
      }

      assertFalse(game.popupFinished);
      paint(game);
      assertTrue(game.popupFinished);
      // update clears the popup once popupFinished is set.
      game.update();
      assertNull(game.popup);
   }
}
