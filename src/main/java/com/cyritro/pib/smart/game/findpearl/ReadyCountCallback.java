/*
 * Counts counters that finished sliding in and starts mixing once all pearlSet.getCount() of them
 * have arrived.
 */
package com.cyritro.pib.smart.game.findpearl;

class ReadyCountCallback implements Callback {
   int count = 0;
   final FindPearlScene scene;

   ReadyCountCallback(FindPearlScene scene) {
      this.scene = scene;
   }

   @Override
   public void call() {
      ++this.count;
      if(this.count >= this.scene.pearlSet.getCount()) {
         this.scene.startMixing();
      }

   }
}
