/*
 * Runs after the wrong shell stops shaking: records the miss first, then reveals the real pearl
 * with the same 500 arc, frame and spin tween a correct pick uses.
 */
package com.cyritro.pib.smart.game.findpearl;

class WrongPearlCallback implements Callback {
   private final Sprite pearl;
   final FindPearlScene scene;

   WrongPearlCallback(FindPearlScene scene, Sprite pearl) {
      this.scene = scene;
      this.pearl = pearl;
   }

   @Override
   public void call() {
      this.scene.finishRound(false);
      this.pearl.runTween(ParallelAction.create(new WrongPearlDoneCallback(this), RelativeArcMove.create(500.0F, this.pearl.getPosition(), -this.pearl.getHeight(), 1), FrameTween.of(500.0F), RotateBy.create(500.0F, 360.0F)));
   }
}
