/*
 * Counts finished grow-in tweens of one layout, and when all count shells have arrived, has the
 * scene choose and flash the pearl shell.
 */
package com.cyritro.pib.smart.game.findpearl;

class PearlRevealCallback implements Callback {
   int revealed;
   private final int count;
   final FindPearlScene scene;

   PearlRevealCallback(FindPearlScene scene, int count) {
      this.scene = scene;
      this.count = count;
      this.revealed = 0;
   }

   @Override
   public void call() {
      ++this.revealed;
      if(this.revealed >= this.count) {
         this.scene.showPearlAt(this.count);
      }

   }
}
