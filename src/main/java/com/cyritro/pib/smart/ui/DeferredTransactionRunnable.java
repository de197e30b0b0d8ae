/*
 * Shows the category menu fragment and commits a fragment transaction that was prepared earlier
 * and handed in.
 */
package com.cyritro.pib.smart.ui;

/**
 * categoryMenuFragment에 대한 Transaction을 수행하는 Runnable 구현체
 */
class DeferredTransactionRunnable implements Runnable {
	final MainActivity activity;

	private final android.support.v4.app.FragmentTransaction transaction;

	DeferredTransactionRunnable(MainActivity activity, android.support.v4.app.FragmentTransaction transaction) {
		this.activity = activity;
		this.transaction = transaction;
	}

	@Override
	public void run() {
		transaction.show(activity.categoryMenuFragment);
		// A FragmentTransaction can be committed only once, so this runnable must not be run
		// twice.
		transaction.commit();
	}
}
