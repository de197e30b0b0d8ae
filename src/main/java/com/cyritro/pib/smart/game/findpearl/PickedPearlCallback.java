/*
 * Runs when the tagged shell's flash ends: sets MIX and starts the 20-swap mix from that shell's
 * index.
 */
package com.cyritro.pib.smart.game.findpearl;

class PickedPearlCallback implements Callback {
   private final PearlSprite2 pearl;
   final FindPearlScene scene;

   PickedPearlCallback(FindPearlScene scene, PearlSprite2 pearl) {
      this.scene = scene;
      this.pearl = pearl;
   }

   @Override
   public void call() {
      this.scene.sceneState = SceneState.MIX;
      this.scene.onPickPearl(this.pearl);
   }
}
