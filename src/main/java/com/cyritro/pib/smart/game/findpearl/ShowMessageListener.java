/*
 * Retry-screen button: when every counter is found, it sends onFinish and shows the closing screen
 * after a 100 pause on the board; otherwise it goes straight to resumeGame.
 */
package com.cyritro.pib.smart.game.findpearl;

class ShowMessageListener implements SpriteListener {
   final FindPearlScene scene;

   ShowMessageListener(FindPearlScene scene) {
      this.scene = scene;
   }

   @Override
   public void accept(DialogButton button) {
      this.scene.startButton.hide();
      if(this.scene.pearlSet.allFound()) {
         if(this.scene.listener != null) {
            this.scene.listener.onFinish();
         }

         this.scene.startButton.runTween(PauseTween.create(100.0F, new ShowMessageCallback(this)));
      } else {
         this.scene.resumeGame();
      }

   }
}
