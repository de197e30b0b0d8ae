/*
 * Counter sprite with a small number badge in its bottom-right corner. Its frame follows its state
 * (0 found, 1 missed, 2 current, 3 unplayed), the badge's frame follows pearlNumber, and the badge
 * is drawn only for numbers of 0 or more.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class PearlSprite extends FrameSprite {
   private FrameSprite hintSprite;
   private int pearlNumber = -1;
   private int state = 3;

   public PearlSprite(GameEngine engine, Bitmap bitmap, Point2 origin, float srcX, float srcY, float width, float height, int frames) {
      super(engine, bitmap, origin, srcX, srcY, width, height, frames);
      this.initHintSprite(engine, bitmap);
   }

   private void initHintSprite(GameEngine engine, Bitmap bitmap) {
      // Frame 3 matches the starting state 3.
      this.setFrame(3);
      // The badge has 5 frames; takeNextPearl sets count - 1, which is 2 to 4 for counts of 3 to
      // 5.
      this.hintSprite = FrameSprite.create(engine, bitmap, Point2.zero(), 900.0F, 464.0F, 22.0F, 32.0F, 5);
   }

   public static PearlSprite create(GameEngine engine, Bitmap bitmap, Point2 origin, float srcX, float srcY, float width, float height, int frames) {
      return new PearlSprite(engine, bitmap, origin, srcX, srcY, width, height, frames);
   }

   // Keeps the number badge at the bottom right corner.
   @Override
   public void setPosition(float x, float y) {
      super.setPosition(x, y);
      // hintSprite is null until initHintSprite runs after the superclass constructor, so a call
      // during construction only moves the sprite.
      if(this.hintSprite != null) {
         // Worked example: a sprite at (100, 50) sized 125 by 104 with a 22 by 32 badge puts the
         // badge at (203, 122).
         this.hintSprite.setPosition(Point2.at(x + this.getWidth() - this.hintSprite.getWidth(), y + this.getHeight() - this.hintSprite.getHeight()));
      }

   }

   @Override
   public void draw(Canvas canvas) {
      super.draw(canvas);
      if(this.hintSprite != null && this.hintSprite.isVisible() && this.pearlNumber > -1) {
         this.hintSprite.draw(canvas);
      }

   }

   public void setPearlNumber(int pearlNumber) {
      this.pearlNumber = pearlNumber;
      this.hintSprite.setFrame(this.pearlNumber);
   }

   public int getPearlNumber() {
      return this.pearlNumber;
   }

   public boolean isFound() {
      return this.state == 0;
   }

   public void setState(int state) {
      this.state = state;
      this.setFrame(state);
      // A missed round forces number 0, so the badge shows frame 0 and not the round's number.
      if(state == 1) {
         this.setPearlNumber(0);
      }

   }
}
