/*
 * Confirm handler on the start board: hides the board, then resetBoard brings back the buttons and
 * the result panel.
 */
package com.cyritro.pib.smart.game.findpearl;

class ReadyDoneListener implements SpriteListener {
   final FindPearlScene scene;

   ReadyDoneListener(FindPearlScene scene) {
      this.scene = scene;
   }

   @Override
   public void accept(DialogButton button) {
      this.scene.startButton.hide();
      this.scene.resetBoard();
   }
}
