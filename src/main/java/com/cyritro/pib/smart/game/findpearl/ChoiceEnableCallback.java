/*
 * Tween-end callback that moves the scene into CHOICE, so choosePearl accepts a touched shell.
 */
package com.cyritro.pib.smart.game.findpearl;

class ChoiceEnableCallback implements Callback {
   final FindPearlScene scene;

   ChoiceEnableCallback(FindPearlScene scene) {
      this.scene = scene;
   }

   @Override
   public void call() {
      this.scene.sceneState = SceneState.CHOICE;
   }
}
