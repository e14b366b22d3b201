package Game;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.ArtRecordStore;
import unnamed.BitmapFont;
import unnamed.SoundPlayer;

/**
 * The game screen: a 176x208 field that scrolls left, ticking about 20 times a second. Keys 1 to 4
 * set off effects 0 to 3 in the middle, 5 the popup. The run's score grows each tick. Fire ends
 * the run, asks for a name and shows the score table, which up and down scroll and fire leaves.
 */
public final class Game_2 extends Canvas implements Runnable, CommandListener {
   public SoundPlayer soundPlayer = new SoundPlayer();
   public Image[] effectImages = new Image[4];
   public int[] effectFrameWidths = new int[4];
   public int[] effectFrameHeights = new int[4];
   public int[] effectFrameCounts = new int[4];
   public Image popupImage;
   public int popupX = 74;
   public int popupY = 84;
   public boolean popupFinished;
   public Effect popup;
   public Vector effects = new Vector();
   // each particle is {x, y, x step, y step, gravity, colour, ticks left}
   public Vector particles = new Vector();
   public Random random = new Random(System.currentTimeMillis());
   public int scrollSpeed = 2;
   public int offsetY = 0;
   public BitmapFont font = new BitmapFont();
   public int score;
   // 0 is the run, 1 asks for the name, 2 shows the score table
   public int mode;
   public byte[][] tableLines;
   public int tableScroll;
   public TextBox nameBox;
   public Command okCommand = new Command("OK", Command.OK, 1);
   public Display display;
   public boolean running = true;

   public ArtRecordStore saveData = new ArtRecordStore();

   public Game_2(Display display) {
      this.display = display;
      this.setFullScreenMode(true);
      this.saveData.load();
      this.font.load("font", "");
      this.font.clipToArea = true;

      for(int index = 0; index < 4; ++index) {
         try {
            this.effectImages[index] = Image.createImage("/effect" + index + ".png");
            // Frames are square, so a frame is as wide as the strip is high.
            this.effectFrameWidths[index] = this.effectImages[index].getHeight();
            this.effectFrameHeights[index] = this.effectImages[index].getHeight();
            this.effectFrameCounts[index] = this.effectImages[index].getWidth() / this.effectFrameWidths[index];
         } catch (Exception e) {
            System.out.println("load effect: " + e);
         }
      }

      try {
         this.popupImage = Image.createImage("/popup.png");
      } catch (Exception e) {
         System.out.println("load popup: " + e);
      }
   }

   public final void run() {
      while(this.running) {
         this.update();
         this.repaint();

         try {
            Thread.sleep(50);
         } catch (Exception e) {
         }
      }
   }

   /**
    * One tick: effects and particles move and age and the spent ones are dropped, a finished popup
    * goes, and during a run the score grows.
    */
   public final synchronized void update() {
      for(int pos = this.effects.size() - 1; pos >= 0; --pos) {
         if (!((Effect)this.effects.elementAt(pos)).update()) {
            this.effects.removeElementAt(pos);
         }
      }

      for(int pos = this.particles.size() - 1; pos >= 0; --pos) {
         int[] particle = (int[])this.particles.elementAt(pos);
         particle[0] += particle[2] - this.scrollSpeed;
         particle[1] += particle[3];
         particle[3] += particle[4];
         if (--particle[6] <= 0) {
            this.particles.removeElementAt(pos);
         }
      }

      if (this.popupFinished) {
         this.popup = null;
      }

      if (this.mode == 0) {
         this.score += this.scrollSpeed;
      }
   }

   /**
    * Adds count particles at x, y that live 6 ticks, each moving by a random step from -speed to
    * speed on both axes. Gravity is added to the vertical step each tick.
    */
   public final void spawnParticles(int x, int y, int gravity, int colour, int count, int speed) {
      for(int pos = 0; pos < count; ++pos) {
         this.particles.addElement(new int[]{x, y, this.random.nextInt() % (speed + 1), this.random.nextInt() % (speed + 1), gravity, colour == 0 ? 0xFFCC00 : 0x66CCFF, 6});
      }
   }

   public final synchronized void paint(Graphics graphics) {
      graphics.setClip(0, 0, 176, 208);
      graphics.setColor(0);
      graphics.fillRect(0, 0, 176, 208);

      for(int pos = 0; pos < this.effects.size(); ++pos) {
         ((Effect)this.effects.elementAt(pos)).paint(graphics);
      }

      for(int pos = 0; pos < this.particles.size(); ++pos) {
         int[] particle = (int[])this.particles.elementAt(pos);
         graphics.setColor(particle[5]);
         graphics.fillRect(particle[0], particle[1], 2, 2);
      }

      if (this.popup != null) {
         this.popup.paint(graphics);
         graphics.setClip(0, 0, 176, 208);
      }

      BitmapFont.setGraphics(graphics);
      if (this.mode == 2) {
         this.font.drawString("SCORES", 88, 10, Graphics.HCENTER);
         // The lines are cut where they scroll past the area under the title.
         graphics.setClip(0, 30, 176, 178);
         this.font.drawLines(this.tableLines, 88, 30, 178, this.tableScroll, Graphics.HCENTER, false);
      } else {
         this.font.drawString("" + this.score, 174, 2, Graphics.RIGHT);
      }
   }

   protected final void keyPressed(int keyCode) {
      int action = this.getGameAction(keyCode);
      if (this.mode == 0 && keyCode >= KEY_NUM1 && keyCode <= KEY_NUM4) {
         this.effects.addElement(new Effect(this, 88, 104, keyCode - KEY_NUM1, 0, 0));
      } else if (this.mode == 0 && keyCode == KEY_NUM5) {
         this.popupFinished = false;
         this.popup = new Effect(this, this.popupX, this.popupY, 0, 0, 1);
      } else if (this.mode == 0 && action == FIRE) {
         this.mode = 1;
         this.nameBox = new TextBox("Name", "", 7, TextField.ANY);
         this.nameBox.addCommand(this.okCommand);
         this.nameBox.setCommandListener(this);
         this.display.setCurrent(this.nameBox);
      } else if (this.mode == 2 && action == FIRE) {
         this.score = 0;
         this.mode = 0;
      } else if (this.mode == 2 && action == UP) {
         this.tableScroll += this.font.getLineHeight();
      } else if (this.mode == 2 && action == DOWN) {
         this.tableScroll -= this.font.getLineHeight();
      }
   }

   /**
    * OK on the name: the score goes in the table with the name as 7 bytes padded with zeros, and
    * the table's lines "N. NAME SCORE" are made to be shown.
    */
   public final void commandAction(Command command, Displayable displayable) {
      byte[] entry = new byte[7];
      byte[] name = this.nameBox.getString().getBytes();
      System.arraycopy(name, 0, entry, 0, name.length < 7 ? name.length : 7);
      this.saveData.addEntry(this.score, entry);
      String text = "";

      for(int slot = 0; slot < 5; ++slot) {
         int length = 0;
         while(length < 7 && this.saveData.slots[slot][length] != 0) {
            ++length;
         }

         text = text + (slot + 1) + ". " + new String(this.saveData.slots[slot], 0, length) + " " + this.saveData.scores[slot] + "\n";
      }

      this.tableLines = this.font.wrapEncoded(text, 176);
      this.tableScroll = 0;
      this.mode = 2;
      this.display.setCurrent(this);
   }
}
