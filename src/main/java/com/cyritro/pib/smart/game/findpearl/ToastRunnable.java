/*
 * Posted to the UI thread by showToast; shows the string resource in an alert on the scene's
 * context, with a callback that takes no action.
 */
package com.cyritro.pib.smart.game.findpearl;

import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.ButtonCallback;

class ToastRunnable implements Runnable {
   final FindPearlScene scene;
   private final int message;

   ToastRunnable(FindPearlScene scene, int message) {
      this.scene = scene;
      this.message = message;
   }

   @Override
   public void run() {
      ButtonCallback callback = new ToastDoneListener(this);
      AlertHelper.showMessageWithCallback(this.scene.context, this.message, callback);
   }
}
