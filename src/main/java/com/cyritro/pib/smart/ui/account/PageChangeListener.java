package com.cyritro.pib.smart.ui.account;

import android.support.v4.view.ViewPager;

// /////////////////////////////////////////////////////////////////////
// 페이지 이벤트 리스너
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final AccountBankbookCoverActivity activity;

	PageChangeListener(AccountBankbookCoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state){
			case ViewPager.SCROLL_STATE_IDLE:
				int position = activity.bannerPager.getCurrentItem();
				// unusedCounter holds the last idle position. Landing on 0, or moving past that
				// position, sets unusedFlag so auto-scroll keeps going forward.
				if(position==0 || position>activity.unusedCounter){
					activity.unusedFlag = true;
				}
				else{
					activity.unusedFlag =false;
				}

				activity.unusedCounter = position;
				// Auto-scroll resumes only when scrolling settles.
				activity.isPaused = false;
				break;

			case ViewPager.SCROLL_STATE_DRAGGING:
				activity.isPaused = true;
				// After a drag, the next automatic step waits 10 seconds instead of the usual 5.
				activity.slideInterval = 10000;

				break;

			default:
				break;
		}

	}

	@Override
	public void onPageScrolled(int nPosition, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int nPosition) {
		// The first page selects only the left arrow and the last page only the right arrow. A
		// single banner counts as the first page.
		if(nPosition<=0){
			activity.rightArrowButton.setSelected(false);
			activity.leftArrowButton.setSelected(true);
		}
		else if(nPosition>=activity.bannerItems.size()-1){
			activity.rightArrowButton.setSelected(true);
			activity.leftArrowButton.setSelected(false);
		}
		else{
			activity.rightArrowButton.setSelected(true);
			activity.leftArrowButton.setSelected(true);
		}
	}

}
