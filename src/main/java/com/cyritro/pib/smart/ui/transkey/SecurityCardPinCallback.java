/*
 * PIN dialog callback that either locks out or lets the user retry, depending on the failure
 * count.
 */
package com.cyritro.pib.smart.ui.transkey;

import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.smart.common.auth.ButtonCallback;

class SecurityCardPinCallback implements ButtonCallback {

	final SecurityCardTransKeyActivity activity;

	SecurityCardPinCallback(SecurityCardTransKeyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int which) {
		// At five or more wrong passwords, the lock handler matching the login state runs and the
		// screen closes; below five, the current item is selected again and cleared.
		if (activity.wrongPasswordCount >= 5) {
			if (LoginSession.getInstance().isLoggedIn()) {
				activity.handleLockLoggedIn();
			} else {
				activity.handleLockLoggedOut();
			}

			activity.finish();
		} else {
			activity.selectItem(activity.currentIndex, true);
		}
	}
}
