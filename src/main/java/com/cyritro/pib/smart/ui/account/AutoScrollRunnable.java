package com.cyritro.pib.smart.ui.account;

// /////////////////////////////////////////////////////////////////////
// 배너 자동 넘김
class AutoScrollRunnable implements Runnable {
	final AccountBankbookCoverActivity activity;

	AutoScrollRunnable(AccountBankbookCoverActivity activity) {
		this.activity = activity;
	}

	/**
	 * Loops until isActive is cleared. The pager is moved through the handler, not from this loop.
	 */
	@Override
	public void run() {
		while (activity.isActive) {
			try {
				if (activity.isPaused) {

				} else {
					Thread.sleep(activity.slideInterval);
					int position = activity.bannerPager.getCurrentItem();

					// Banners go back and forth. With 4 banners the order is 0,1,2,3,2,1,0,1 and
					// so on.
					if(position == activity.bannerList.size()-1) activity.isCacheEnabled = false;
					else if(position == 0) activity.isCacheEnabled = true;
					else if(activity.unusedFlag) activity.isCacheEnabled =true;
					else activity.isCacheEnabled =false;

					// Forward from the last index wraps to 0, and backward from 0 wraps to size−1.
					// For example, (−1+4)%4 gives 3.
					if(activity.isCacheEnabled){
						position++;
						position = position % activity.bannerList.size();
					}
					else{
						position--;
						position = (position + activity.bannerList.size()) % activity.bannerList.size();					
					}
					
					// Resets the 10-second pause set by a drag back to 5 seconds.
					activity.slideInterval = 5000;

					activity.handler.sendEmptyMessage(position);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	}
