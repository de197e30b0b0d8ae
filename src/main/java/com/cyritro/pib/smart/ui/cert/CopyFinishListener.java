/*
 * Used for the copy-success alert, where a click on any button finishes the screen's activity.
 */
package com.cyritro.pib.smart.ui.cert;

import com.cyritro.smart.common.auth.ButtonCallback;

class CopyFinishListener implements ButtonCallback {
	final CertCopyTask task;

	CopyFinishListener(CertCopyTask task) {
		this.task = task;
	}

	@Override
	public void onButtonClick(int which) {
		task.screen.activity.finish();
	}
}
