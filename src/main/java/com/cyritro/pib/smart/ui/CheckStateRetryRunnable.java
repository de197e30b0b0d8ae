/*
 * Reloads each side panel of the main activity that is still empty, so a panel is reloaded only if
 * it has no URL and is not already loading.
 */
package com.cyritro.pib.smart.ui;

/**
 * sideBarFragment와 categoryMenuFragment의 loading 상태를 확인
 */
class CheckStateRetryRunnable implements Runnable {
	final MainActivity activity;

	CheckStateRetryRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A panel that has a URL or is mid-load is left alone.
		if (activity.sideBarFragment.getUrl() == null && !activity.sideBarFragment.isLoading()) {
			activity.loadSideBarPage();
		}

		if (activity.categoryMenuFragment.getUrl() == null && !activity.categoryMenuFragment.isLoading()) {
			activity.loadCategoryMenuPage();
		}
	}
}
