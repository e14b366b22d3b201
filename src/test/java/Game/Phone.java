package Game;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per JVM as the emulator does, with the record stores in memory, and waits
 * until it shows a screen.
 */
public final class Phone {
   public static GameMIDlet midlet;

   public static synchronized GameMIDlet start() {
      if (midlet == null) {
         System.setProperty("java.awt.headless", "true");
         Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "Game.GameMIDlet"});
         midlet = (GameMIDlet)MIDletBridge.getCurrentMIDlet();
         // the display shows a screen on its event thread, a little later
         for(int wait = 0; wait < 100 && Display.getDisplay(midlet).getCurrent() == null; ++wait) {
            try {
               Thread.sleep(50);
            } catch (InterruptedException e) {
            }
         }
      }

      return midlet;
   }
}
