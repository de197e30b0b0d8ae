/*
 * Serves the loaded banner ImageViews from mBannerDataList as pager pages, counting pages by
 * mBannerInfoList; ImageLoadListener installs it only once the data list has caught up with the
 * info list, so each counted position has a view.
 */
package com.cyritro.pib.smart.ui.account;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** 배너 페이저 어댑터 */
class ImageCoverPagerAdapter extends PagerAdapter {
    final AccountBankbookCoverActivity activity;

    ImageCoverPagerAdapter(AccountBankbookCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.mBannerInfoList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = (View) activity.mBannerDataList.get(position);
        // Each instantiation attaches a new ImageClickListener, which reads the banner target from
        // the view tag.
        v.setOnClickListener(new ImageClickListener(this));

        container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }
}
