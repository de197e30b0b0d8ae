/*
 * Cancels the linked copy task with interruption when its progress dialog is cancelled.
 */
package com.cyritro.pib.smart.ui.cert;

import android.content.DialogInterface;

class CertCopyCancelListener implements DialogInterface.OnCancelListener {
	final CertCopyTask2 topTaskInst;
	CertCopyCancelListener(CertCopyTask2 task) {
		topTaskInst = task;
		
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		topTaskInst.cancel(true);
	}
}
