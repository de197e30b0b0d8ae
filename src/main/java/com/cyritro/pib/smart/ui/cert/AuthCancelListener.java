/*
 * Forwards a cancel of the auth-number progress dialog of a RegNumAuthTask to its screen's
 * cancelRequest.
 */
package com.cyritro.pib.smart.ui.cert;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class AuthCancelListener implements OnCancelListener {
	final RegNumAuthTask task;

	AuthCancelListener(RegNumAuthTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.screen.cancelRequest();
	}
}
