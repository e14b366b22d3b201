/*
 * Short-lived sprite effect owned by a Game_2 instance. update scrolls it left at the owner's
 * scroll speed and ages it, returning false once it is more than 64 px past the left edge or has
 * outlived its frames, while paint draws it. State 0 shows one frame of an image strip picked by
 * age and spawns particles on each paint. State 1 is a popup that bobs, plays the owner's popup
 * strip twice and then sets the owner's popupFinished flag. Sizes, images and frame counts come
 * from owner arrays indexed by imageIndex.
 */
package Game;

import javax.microedition.lcdui.Graphics;

public final class Effect {
   public int posX;
   public int posY;
   public int imageIndex;
   public int age;
   public int state;

   private final Game_2 owner;

   public Effect(Game_2 owner, int posX, int posY, int imageIndex, int age, int state) {
      this.owner = owner;
      frameIndex = -1;
      loops = 0;
      bobOffset = 0;
      goingUp = true;
      this.posX = posX;
      this.posY = posY;
      this.imageIndex = imageIndex;
      this.age = age;
      this.state = state;
      // A sound starts only when the owner's flags[3] is 1, the effect is not in state 1, and
      // imageIndex is 0 or 1.
      if (this.owner.saveData.flags[3] == 1 && this.state != 1) {
         if (this.imageIndex == 0 || this.imageIndex == 1) {
            this.owner.soundPlayer.prepare(1, false);
            this.owner.soundPlayer.start(1);
         }
      }
   }

   public final boolean update() {
      this.posX -= this.owner.scrollSpeed;
      if (this.posX < -64) {
         return false;
      } else {
         ++this.age;
         // An effect lasts five updates beyond the owner's frame count for its image.
         if (this.age > this.owner.effectFrameCounts[this.imageIndex] + 5) {
            return false;
         }

         return true;
      }
   }

   public final void paint(Graphics graphics) {
      switch (this.state) {
         // animated effect frame taken from a horizontal strip
         case 0:
            graphics.setClip(this.posX - this.owner.effectFrameWidths[this.imageIndex] / 2, this.posY - this.owner.effectFrameHeights[this.imageIndex] / 2, this.owner.effectFrameWidths[this.imageIndex], this.owner.effectFrameHeights[this.imageIndex]);
            // A negative starting age delays drawing while update counts it up to zero.
            if (this.age >= 0) {
               // Shifts the strip left by age frame widths so the clip shows one frame. Example:
               // 32 px frames at age 3 shift the image 96 px.
               graphics.drawImage(this.owner.effectImages[this.imageIndex], -this.age * this.owner.effectFrameWidths[this.imageIndex] + this.posX - this.owner.effectFrameWidths[this.imageIndex] / 2, this.posY + this.owner.offsetY - this.owner.effectFrameHeights[this.imageIndex] / 2, Graphics.TOP | Graphics.LEFT);
            }

            // Resets the clip to a fixed 176 by 208 area before particles are spawned.
            graphics.setClip(0, 0, 176, 208);
            // Every branch returns, so case 0 never falls through into the popup case.
            switch (this.imageIndex) {
               case 0:
                  this.owner.spawnParticles(this.posX, this.posY, 1, 0, 2, 6);
                  return;
               case 1:
                  this.owner.spawnParticles(this.posX, this.posY, 1, 0, 2, 6);
                  return;
               case 2:
                  this.owner.spawnParticles(this.posX, this.posY, 0, 0, 1, 4);
                  return;
               case 3:
                  this.owner.spawnParticles(this.posX, this.posY, 0, 1, 1, 4);
                  return;
               default:
                  return;
            }
         // popup that rises, falls back and plays its strip twice
         case 1:
            // The offset climbs 5 per paint until it passes 25, reaching 30, and then falls 5 per
            // paint; goingUp is never set back, so it keeps falling.
            if (this.bobOffset > 25) {
               this.goingUp = false;
            }

            if (this.goingUp) {
               this.bobOffset += 5;
            } else {
               this.bobOffset -= 5;
            }

            ++this.frameIndex;
            // The frame count is the strip width divided by 27 px, so a 135 px strip gives frames
            // 0 to 4. frameIndex starts at -1, so the first paint shows frame 0.
            if (this.frameIndex > this.owner.popupImage.getWidth() / 27 - 1) {
               this.frameIndex = 0;
               ++this.loops;
               if (this.loops >= 2) {
                  this.frameIndex = 0;
                  this.owner.popupFinished = true;
               }
            }

            graphics.setClip(this.owner.popupX, this.owner.popupY - this.bobOffset, 27, 41);
            graphics.drawImage(this.owner.popupImage, -(27 * this.frameIndex) + this.owner.popupX, this.owner.popupY - this.bobOffset, Graphics.TOP | Graphics.LEFT);
      }

   }

   /**
    * Popup animation state, advanced only by paint in state 1.
    */
   public int frameIndex;
   public int loops;
   public int bobOffset;
   public boolean goingUp;
}
