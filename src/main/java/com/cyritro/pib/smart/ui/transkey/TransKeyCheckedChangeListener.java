/*
 * Switches the security-card screen between fingerprint and card input when the checkbox changes.
 * Checking sets fingerPrintMode to 1 and starts IC certificate verification, while unchecking sets
 * it to 0, clears fidoReady and shows the card input instead of the fingerprint view. In both
 * cases f() is called on every keypad controller and each present length label is shown with 0.
 */
package com.cyritro.pib.smart.ui.transkey;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.softsecurity.transkey.j;

class TransKeyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final SecurityCardTransKeyActivity activity;

	TransKeyCheckedChangeListener(SecurityCardTransKeyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean action) {
		if (action) {
			activity.fingerPrintMode = 1;
			activity.programmaticFocus = false;
			// Only the controller at currentIndex is examined, and a(false) runs only when its b()
			// returns true.
			j keypad = (j) activity.keypadControllers.get(activity.currentIndex);
			if(keypad.b())
				keypad.a(false);
			activity.requestIcCertVerify(button);
		} else {
			activity.fingerPrintMode = 0;
			activity.fidoReady = false;
			activity.cardInputView.setVisibility(View.VISIBLE);
			activity.fingerView.setVisibility(View.GONE);
		}
		for (int i = 0; i < activity.keypadControllers.size(); i++) {
			((j) activity.keypadControllers.get(i)).f();
			TextView label = (TextView) activity.inputLengthViews.get(i);
			// inputLengthViews may hold null entries, which are skipped; it must have at least as
			// many entries as keypadControllers.
			if (label != null) {
				activity.showInputLength(label, 0);
			}
		}
	}
}
