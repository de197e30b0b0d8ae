/*
 * Button callback that fetches the V3Manager instance into the activity's channelManager field,
 * stops it, and then finishes the activity, ignoring the button id.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.pib.smart.common.security.V3Manager;
import com.cyritro.smart.common.auth.ButtonCallback;

class SaveAndFinishCallback implements ButtonCallback {

	final RCWidgetActivity activity;

	SaveAndFinishCallback(RCWidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int id) {
		activity.channelManager = V3Manager.getInstance(activity.context);
		activity.channelManager.stop();

		activity.finish();
	}
}
