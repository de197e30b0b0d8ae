package com.cyritro.pib.smart.ui.account;

import android.support.v4.view.ViewPager;

/**
 * A page indicator bound to a ViewPager; it takes the pager's page-change callbacks and passes them
 * on to the listener given with setOnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
