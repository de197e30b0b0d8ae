/*
 * Fires when the correct shell's reveal ends and records the round as found.
 */
package com.cyritro.pib.smart.game.findpearl;

class ShowPearlCallback implements Callback {
   final FindPearlScene scene;

   ShowPearlCallback(FindPearlScene scene) {
      this.scene = scene;
   }

   @Override
   public void call() {
      this.scene.finishRound(true);
   }
}
