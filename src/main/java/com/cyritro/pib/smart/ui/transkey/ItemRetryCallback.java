/*
 * Alert button callback that refocuses the stored entry with its input cleared, whichever button
 * is pressed.
 */
package com.cyritro.pib.smart.ui.transkey;

import com.cyritro.smart.common.auth.ButtonCallback;

class ItemRetryCallback implements ButtonCallback {

	private final int itemIndex;
	final CustomTransKeyActivity activity;

	ItemRetryCallback(CustomTransKeyActivity activity, int itemIndex) {
		this.activity = activity;
		this.itemIndex = itemIndex;
	}

	@Override
	public void onButtonClick(int which) {
		activity.focusItem(itemIndex, true);
	}
}
