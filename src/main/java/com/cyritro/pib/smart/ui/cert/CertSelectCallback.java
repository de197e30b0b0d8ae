/*
 * Handles the removal prompt for one certificate, holding the subject RDN and list position chosen
 * when the prompt was built. The positive button fetches that entry from the screen's repository
 * and removes it; any other button does nothing.
 */
package com.cyritro.pib.smart.ui.cert;

import android.content.DialogInterface;

import com.cyritro.smart.common.auth.ButtonCallback;

class CertSelectCallback implements ButtonCallback {

	final CertListViewScreen screen;

	private final String subjectRdn;
	private final int selectedPosition;

	CertSelectCallback(final CertListViewScreen screen, final String subjectRdn, final int selectedPosition) {
		this.screen = screen;

		this.subjectRdn = subjectRdn;
		this.selectedPosition = selectedPosition;
	}

	@Override
	public void onButtonClick(int buttonId) {
		switch (buttonId) {
			case DialogInterface.BUTTON_POSITIVE:
				// The positive button runs the removal directly on the calling thread.
				com.nortevia.xecure.setup.FieldLabels cert = screen.certRepo.getCertEntry(screen.mediaId, subjectRdn, selectedPosition);
				new CertRemoveTask(this, cert).run();
				break;
			default:
				break;
		}
		return;
	}
}
