/*
 * Closing-screen button: hides the start board and calls resumeGame, reaching the scene through
 * its owner chain.
 */
package com.cyritro.pib.smart.game.findpearl;

class ShowMessageDoneListener implements SpriteListener {
   final ShowMessageCallback owner;

   ShowMessageDoneListener(ShowMessageCallback owner) {
      this.owner = owner;
   }

   @Override
   public void accept(DialogButton button) {
      this.owner.owner.scene.startButton.hide();
      this.owner.owner.scene.resumeGame();
   }
}
