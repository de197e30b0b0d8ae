/*
 * Keeps the auto-scroll state in step with the banner pager: dragging pauses AutoScrollRunnable,
 * settling resumes it and records the direction hint, and each selected page updates the arrow
 * buttons.
 */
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
				int position = activity.mBannerPager.getCurrentItem();
				// bannerPosition holds the last idle position. Landing on 0, or moving past that
				// position, sets isBannerStopped so auto-scroll keeps going forward.
				if(position==0 || position>activity.bannerPosition){
					activity.isBannerStopped = true;
				}
				else{
					activity.isBannerStopped =false;
				}

				activity.bannerPosition = position;
				activity.isPaused = false;
				break;

			case ViewPager.SCROLL_STATE_DRAGGING:
				// Pausing makes the scroll loop idle, and the 10000 interval delays the first
				// automatic move after release to 10 seconds; AutoScrollRunnable then resets it to
				// 5000.
				activity.isPaused = true;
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
		// The first page selects only the left arrow, the last page only the right, and middle
		// pages both.
		if(nPosition<=0){
			activity.mArrowRightBtn.setSelected(false);
			activity.mArrowLeftBtn.setSelected(true);
		}
		else if(nPosition>=activity.mBannerInfoList.size()-1){
			activity.mArrowRightBtn.setSelected(true);
			activity.mArrowLeftBtn.setSelected(false);
		}
		else{
			activity.mArrowRightBtn.setSelected(true);
			activity.mArrowLeftBtn.setSelected(true);
		}
	}

}
