package com.cyritro.pib.smart.game.findpearl;

/**
 * Needs a new instance for every swap, as count is never reset.
 */
class SwapDoneCallback implements Callback {
   int count;
   final FindPearlScene scene;

   SwapDoneCallback(FindPearlScene scene) {
      this.scene = scene;
      this.count = 0;
   }

   // Called once per swapped sprite; the next swap starts after both have arrived.
   @Override
   public void call() {
      ++this.count;
      if(this.count > 1) {
         this.scene.handlePick(null);
      }

   }
}
