/*
 * Button callback for the alert shown by ToastRunnable; button presses are ignored.
 */
package com.cyritro.pib.smart.game.findpearl;

import com.cyritro.smart.common.auth.ButtonCallback;

class ToastDoneListener implements ButtonCallback {
   final ToastRunnable owner;

   ToastDoneListener(ToastRunnable owner) {
      this.owner = owner;
   }

   @Override
   public void onButtonClick(int which) {
   }
}
