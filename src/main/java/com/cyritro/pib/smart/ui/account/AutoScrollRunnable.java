/*
 * Loop that moves the banner pager back and forth while activity.isActive holds, posting each
 * target page to mPageChangeHandler instead of moving the pager itself.
 */
package com.cyritro.pib.smart.ui.account;

// /////////////////////////////////////////////////////////////////////
// 배너 자동 넘김
class AutoScrollRunnable implements Runnable {
	final AccountBankbookCoverActivity activity;

	AutoScrollRunnable(AccountBankbookCoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (activity.isActive) {
			try {
				if (activity.isPaused) {
					// Waits without spinning while the screen is paused or the banner is dragged.
					Thread.sleep(100);
				} else {
					Thread.sleep(activity.slideInterval);
					int position = activity.mBannerPager.getCurrentItem();

					// isBannerDragging serves as the direction flag here: forward at page 0,
					// backward at the last page, and in between forward only when isBannerStopped.
					// With 4 banners at page 3 the flag is false and the next page is 2.
					if(position == activity.mBannerDataList.size()-1) activity.isBannerDragging = false;
					else if(position == 0) activity.isBannerDragging = true;
					else if(activity.isBannerStopped) activity.isBannerDragging =true;
					else activity.isBannerDragging =false;

					if(activity.isBannerDragging){
						position++;
						position = position % activity.mBannerDataList.size();
					}
					else{
						position--;
						position = (position + activity.mBannerDataList.size()) % activity.mBannerDataList.size();					
					}
					
					activity.slideInterval = 5000;

					activity.mPageChangeHandler.sendEmptyMessage(position);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	}
