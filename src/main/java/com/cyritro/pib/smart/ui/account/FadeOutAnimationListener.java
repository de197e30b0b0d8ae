/*
 * Counterpart of the fade-in listener: calls setMode(false) when the fade-out animation ends, with
 * start and repeat events left unused.
 */
package com.cyritro.pib.smart.ui.account;

import android.view.animation.Animation;

// /////////////////////////////////////////////////////////////////////
class FadeOutAnimationListener implements Animation.AnimationListener {
	final AccountBankbookCoverActivity activity;

	FadeOutAnimationListener(AccountBankbookCoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.setMode(false);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
