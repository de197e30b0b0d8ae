/*
 * Calls setMode(true) once the fade-in animation finishes, so the mode changes after the animation
 * rather than at its start; start and repeat events are ignored.
 */
package com.cyritro.pib.smart.ui.account;

import android.view.animation.Animation;

class FadeInAnimationListener implements Animation.AnimationListener {
	final AccountBankbookCoverActivity activity;

	FadeInAnimationListener(AccountBankbookCoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.setMode(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	}
