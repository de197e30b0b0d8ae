/*
 * Handles the watch connection error alert. The positive button retries with watcher.connect(0),
 * the same call that starts a connection in WebViewFragment. Any other button sends the failed
 * action number to the page as onReceivedErrorMessage(action).
 */
package com.cyritro.pib.smart.ui;

import android.app.AlertDialog;

import com.cyritro.pib.smart.common.watch.WatchConnector;
import com.cyritro.smart.common.auth.ButtonCallback;

class WatchErrorDialogListener implements ButtonCallback {
	final WatchCallback parent;
	private final WatchConnector watcher;
	private final int action;
	WatchErrorDialogListener(WatchCallback parent, WatchConnector watext, int action) {
		this.parent = parent;
        this.watcher = watext;
        this.action = action;
	} // end of constructor

	@Override
	public void onButtonClick(int buttonId) {
		if (buttonId == AlertDialog.BUTTON_POSITIVE) {
            watcher.connect(0);
		} else {
            String code = "onReceivedErrorMessage";
            parent.owner.callJavascript(code + "(" + action + ")");
		}
	} // end of onButtonClick()
} // end of inner class
