package com.cyritro.pib.smart.ui.account;

import android.os.Handler;
import android.os.Message;

/**
 * Moves the banner pager, with smooth scrolling, to the page index that AutoScrollRunnable sends
 * as the message's what value.
 */
class PageChangeHandler extends Handler {
	final AccountBankbookCoverActivity activity;

	PageChangeHandler(AccountBankbookCoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.mBannerPager.setCurrentItem(msg.what, true);
		super.handleMessage(msg);	 
	}
	}
