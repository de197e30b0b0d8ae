/*
 * Handles the buttons of a dialog that offers to open an external app link. Every button first
 * calls onReceivedMoveStep1() on the page, and only the positive button also opens app.url with
 * ACTION_VIEW.
 */
package com.cyritro.pib.smart.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.cyritro.pib.smart.common.model.AppInfo;
import com.cyritro.smart.common.auth.ButtonCallback;

class AppLinkDialogListener implements ButtonCallback {
	final WebViewFragment owner;
	private final AppInfo app;
	AppLinkDialogListener(WebViewFragment owner, AppInfo app) {
		this.owner = owner;
        this.app = app;
	} // end of constructor

	@Override
	public void onButtonClick(int buttonId) {
		if (buttonId == AlertDialog.BUTTON_POSITIVE) {
            owner.callJavascript("onReceivedMoveStep1()");

            Intent browens = new Intent(Intent.ACTION_VIEW, Uri.parse(app.url));
            // NEW_TASK with CLEAR_TOP starts the viewer in a task of its own and clears any
            // activities above an existing instance of it.
            browens.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            owner.context.startActivity(browens);

		} else {
            owner.callJavascript("onReceivedMoveStep1()");
		}
	} // end of onButtonClick()
} // end of inner class
