/*
 * Framed sprite used as a tappable button: frame 0 shows it enabled, frame 1 pressed and frame 2
 * disabled. A numeric id tells the scene's accept which button fired, and tryPress ignores repeat
 * presses while pressed is set.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.graphics.Bitmap;

public class DialogButton extends FrameSprite {
   SpriteListener clickListener;
   private int buttonId;
   private boolean enabled;
   boolean pressed;

   public DialogButton(GameEngine engine, Bitmap bitmap, Point2 origin, float srcX, float srcY, float width, float height, int columns, int rows) {
      super(engine, bitmap, origin, srcX, srcY, width, height, columns, rows);
      this.enabled = true;
      this.pressed = false;
   }

   public static DialogButton create(GameEngine engine, Bitmap bitmap, Point2 origin, float srcX, float srcY, float width, float height, int columns, int rows) {
      return new DialogButton(engine, bitmap, origin, srcX, srcY, width, height, columns, rows);
   }

   public int getButtonId() {
      return this.buttonId;
   }

   public void setClickListener(SpriteListener clickListener) {
      this.clickListener = clickListener;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
      // Frame 1 is left for the pressed look that tryPress sets.
      this.setFrame(this.enabled?0:2);
   }

   @Override
   public boolean contains(TouchEvent event) {
      // A disabled button reports no hit, so the scene's touch loop moves on to other sprites.
      return !this.enabled?false:super.contains(event);
   }

   public void setButtonId(int buttonId) {
      this.buttonId = buttonId;
   }

   // Returns true if the button was already pressed.
   public boolean tryPress() {
      // The first press shows frame 1 and runs a 100 pause tween ending in FinishCallback; while
      // pressed stays true, later calls change nothing.
      boolean alreadyPressed = true;
      if(!this.pressed) {
         this.pressed = true;
         this.setFrame(1);
         this.runTween(PauseTween.create(100.0F, new FinishCallback(this)));
         alreadyPressed = false;
      }

      return alreadyPressed;
   }
}
