/*
 * Cancelling the export progress dialog cancels the export task with interruption, so AsyncTask
 * delivers onCancelled instead of onPostExecute.
 */
package com.cyritro.pib.smart.ui.cert;

import android.content.DialogInterface;

class ExportCertCancelCallback implements DialogInterface.OnCancelListener {
	final ExportCertTask task;

	ExportCertCancelCallback(ExportCertTask dialogcancellistener) {
		super();
		this.task = dialogcancellistener;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {

		this.task.cancel(true);
	}
}
