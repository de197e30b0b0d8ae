/*
 * After the export success alert, any button calls onBackPressed on the screen's activity.
 */
package com.cyritro.pib.smart.ui.cert;

import com.cyritro.smart.common.auth.ButtonCallback;

class ExportCertDoneCallback implements ButtonCallback {

	final ExportCertTask task;

	ExportCertDoneCallback(ExportCertTask subtask) {
		this.task = subtask;
	}

	@Override
	public void onButtonClick(int buttonId) {
		task.screen.activity.onBackPressed();
		return;
	}
}
