package Game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: the game screen is made once, runs in its own thread and is shown.
 */
public final class GameMIDlet extends MIDlet {
   public Game_2 game;

   public final void startApp() {
      if (this.game == null) {
         this.game = new Game_2(Display.getDisplay(this));
         new Thread(this.game).start();
         Display.getDisplay(this).setCurrent(this.game);
      }
   }

   public final void pauseApp() {
   }

   public final void destroyApp(boolean unconditional) {
      this.game.running = false;
   }
}
