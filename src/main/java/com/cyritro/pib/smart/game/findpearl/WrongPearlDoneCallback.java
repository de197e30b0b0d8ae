/*
 * Completion callback for the wrong-pick reveal tween; it takes no action.
 */
package com.cyritro.pib.smart.game.findpearl;

class WrongPearlDoneCallback implements Callback {
   final WrongPearlCallback owner;

   WrongPearlDoneCallback(WrongPearlCallback owner) {
      this.owner = owner;
   }

   @Override
   public void call() {
   }
}
