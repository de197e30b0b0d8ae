/*
 * Opens the category menu for the pending action's message, then clears the action and hides the
 * loading indicator.
 */
package com.cyritro.pib.smart.ui;

/**
 * 보류된 동작을 수행한 뒤 로딩을 숨김
 */
class RestoreRunnable implements Runnable {
	final MainActivity activity;

	RestoreRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// pendingAction must be non-null when this runs, because its message is read before it is
		// cleared.
		activity.openCategoryMenu(activity.pendingAction.message);
		activity.pendingAction = null;
		activity.hideLoading();
	}
}
