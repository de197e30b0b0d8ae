/*
 * Checks both main-screen panels and starts loading any panel that has no URL yet and is not
 * currently loading.
 */
package com.cyritro.pib.smart.ui;

/**
 * sideBarFragment와 categoryMenuFragment의 loading 상태를 확인
 */
class CheckStateRunnable implements Runnable {
	final MainActivity activity;

	CheckStateRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The two checks are independent, so one run may reload both panels.
		if (activity.sideBarFragment.getUrl() == null && !activity.sideBarFragment.isLoading()) {
			activity.loadSideBarPage();
		}

		if (activity.categoryMenuFragment.getUrl() == null && !activity.categoryMenuFragment.isLoading()) {
			activity.loadCategoryMenuPage();
		}
	}
}
