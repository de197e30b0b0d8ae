/*
 * Board handler after a round: hides the board, then shows the retry screen when every round is
 * played, or else resets the board for the next one.
 */
package com.cyritro.pib.smart.game.findpearl;

class RetryListener implements SpriteListener {
   final FindPearlScene scene;

   RetryListener(FindPearlScene scene) {
      this.scene = scene;
   }

   @Override
   public void accept(DialogButton button) {
      this.scene.startButton.hide();
      if(this.scene.pearlSet.isDone()) {
         this.scene.showRetry();
      } else {
         this.scene.resetBoard();
      }

   }
}
