/*
 * Reports watch connection results to the web page. On success it calls the named JavaScript
 * function with both texts as single-quoted strings. On a connection error it shows an OK/Cancel
 * alert handled by a WatchErrorDialogListener, which holds the same connector and the failed
 * action.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.watch.WatchConnector;
import com.cyritro.pib.smart.common.watch.WatchListener;
import com.cyritro.smart.common.auth.AlertHelper;

class WatchCallback implements WatchListener {
	final WebViewFragment owner;
	private final String watchCallbackName;
	private final WatchConnector watcher;
	WatchCallback(WebViewFragment owner, String callback, WatchConnector connector) {
		this.owner = owner;
        this.watchCallbackName = callback;
        this.watcher = connector;
	} // end of constructor

	@Override
	public void onConnected(String text1, String text2) {
		// Each text passes through escapeJsString before quoting, giving a call such as
		// cb('a','b').
		String param1 = "'" + PopupBrowserActivity.escapeJsString(text1) + "'";
		String param2 = "'" + PopupBrowserActivity.escapeJsString(text2) + "'";
        owner.callJavascript(watchCallbackName + "(" + param1 + "," + param2 + ")");
	} // end of onConnected()
	

	@Override
	public void onConnectError(int action, String errCode) {
        AlertHelper.showOkCancelWithCallback(owner.context,
        		R.string.watch_alert_msg_3, new WatchErrorDialogListener(this, watcher, action));
	} // end of onConnectError()
} // end of inner class
