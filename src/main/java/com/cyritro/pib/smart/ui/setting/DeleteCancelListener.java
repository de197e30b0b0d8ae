/*
 * Cancels the owning delete task, allowing its thread to be interrupted, when the user backs out
 * of its progress dialog.
 */
package com.cyritro.pib.smart.ui.setting;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnCancelListener {
	final DeleteQrListTask task;

	DeleteCancelListener(DeleteQrListTask deleteQrListTask) {
		task = deleteQrListTask;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}

}
