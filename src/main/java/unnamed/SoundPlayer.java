package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the MIDI sounds /sound<index>.mid. Each index keeps the last player prepared for it.
 */
public final class SoundPlayer {
   public Player[] players = new Player[2];

   /**
    * Makes a new player ready to start, playing once or looping, and closes the one it replaces.
    */
   public final void prepare(int index, boolean loop) {
      try {
         Player player = Manager.createPlayer(getClass().getResourceAsStream("/sound" + index + ".mid"), "audio/midi");
         player.realize();
         player.prefetch();
         player.setLoopCount(loop ? -1 : 1);
         if (this.players[index] != null) {
            this.players[index].close();
         }

         this.players[index] = player;
      } catch (Exception e) {
         System.out.println("prepare sound: " + e);
      }
   }

   public final void start(int index) {
      try {
         this.players[index].start();
      } catch (Exception e) {
         System.out.println("start sound: " + e);
      }
   }
}
