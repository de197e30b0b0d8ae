/*
 * Dialog button callback that finishes the owning activity through finishWithResult for every
 * button index except -1, which leaves it open.
 */
package com.cyritro.pib.smart.cashbee.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

class AgreeWebCloseListener implements ButtonCallback {
	final CashBeeAgreeWebActivity activity;
	
	AgreeWebCloseListener(CashBeeAgreeWebActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onButtonClick(int buttonIndex) {
		if (-1 != buttonIndex) {
			activity.finishWithResult();
		}
	}
}
