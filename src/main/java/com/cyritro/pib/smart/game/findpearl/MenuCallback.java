/*
 * Right button of the dialog menu: hides the menu so touches reach the board again.
 */
package com.cyritro.pib.smart.game.findpearl;

class MenuCallback implements SpriteListener {
   final FindPearlScene scene;

   MenuCallback(FindPearlScene scene) {
      this.scene = scene;
   }

   @Override
   public void accept(DialogButton button) {
      this.scene.dialogMenu.hide();
   }
}
