/*
 * Forwards a cancel of a CertCopyTask progress dialog to that task's screen through its
 * cancelRequest method.
 */
package com.cyritro.pib.smart.ui.cert;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class CopyCancelListener implements OnCancelListener {
	final CertCopyTask task;

	CopyCancelListener(CertCopyTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.screen.cancelRequest();
	}
}
