/*
 * Left button of the dialog menu; it only forwards onReset to the scene's listener, if one is set,
 * and leaves the menu open.
 */
package com.cyritro.pib.smart.game.findpearl;

class ResetListener implements SpriteListener {
   final FindPearlScene scene;

   ResetListener(FindPearlScene scene) {
      this.scene = scene;
   }

   @Override
   public void accept(DialogButton button) {
      if(this.scene.listener != null) {
         this.scene.listener.onReset();
      }

   }
}
