/*
 * A callback that clears its button's pressed state, shows frame 0, then passes the button to its
 * click listener if one is set.
 */
package com.cyritro.pib.smart.game.findpearl;

class FinishCallback implements Callback {

	final DialogButton owner;

	FinishCallback(DialogButton owner) {
		this.owner = owner;
	}

	@Override
	public void call() {
		owner.pressed = false;
		owner.setFrame(0);

		if (owner.clickListener != null) {
			owner.clickListener.accept(owner);
		}
	}

}
