package com.cyritro.pib.smart.game.findpearl;

/**
 * count is never reset, so each slideInMenu needs a new instance.
 */
class IntroCountCallback implements Callback {
   int count = 0;
   final FindPearlScene scene;

   IntroCountCallback(FindPearlScene scene) {
      this.scene = scene;
   }

   // Called once for each of the two sliding buttons.
   @Override
   public void call() {
      ++this.count;
      if(this.count >= 2) {
         this.scene.startShuffle();
      }

   }
}
