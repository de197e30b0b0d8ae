/*
 * Runnable that empties one PIN box and sets its background to bg_pin_full.
 */
package com.cyritro.pib.smart.ui.transkey;

import com.cyritro.pib.smart.R;

class SecurityCardPinClearTask implements Runnable {

	private final int pinIndex;
	final SecurityCardTransKeyActivity activity;

	SecurityCardPinClearTask(SecurityCardTransKeyActivity activity, int pinIndex) {
		this.activity = activity;
		this.pinIndex = pinIndex;
	}

	@Override
	public void run() {
		// pinIndex counts from 1, so pinIndex 1 clears pinBoxes[0].
		activity.pinBoxes[pinIndex - 1].setText("");
		activity.pinBoxes[pinIndex - 1].setBackgroundResource(R.drawable.bg_pin_full);
	}
}
