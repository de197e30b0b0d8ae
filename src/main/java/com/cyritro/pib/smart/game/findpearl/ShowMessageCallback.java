/*
 * After the 100 pause, turns the start board into the closing screen with score 3 and level 1,
 * whose button leads to resumeGame.
 */
package com.cyritro.pib.smart.game.findpearl;

class ShowMessageCallback implements Callback {
   final ShowMessageListener owner;

   ShowMessageCallback(ShowMessageListener owner) {
      this.owner = owner;
   }

   @Override
   public void call() {
      this.owner.scene.startButton.setScore(3);
      this.owner.scene.startButton.setLevel(1);
      this.owner.scene.startButton.refreshContent(new ShowMessageDoneListener(this));
   }
}
