/*
 * Pager adapter that shows one AccountItemView per entry of items, each built for tabType and
 * bound to the AccountInfo at its position; items must be non-null and hold AccountInfo objects.
 */
package com.cyritro.pib.smart.ui.account;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyritro.pib.smart.common.model.AccountInfo;

import java.util.ArrayList;

public class SummaryPagerAdapter extends PagerAdapter {

    private Activity activity;

    private String tabType;
    private ArrayList items; // 리스트 아이템

    /**
     * Holds the most recently instantiated page, which is not necessarily the page on screen.
     */
    private AccountItemView currentView;

    public SummaryPagerAdapter(Activity activity, String tabType, ArrayList items) {
        this.activity = activity;
        this.tabType = tabType;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    // /////////////////////////////////////////////////////////////////
    // ViewPager 관련
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        currentView = new AccountItemView(activity, tabType);
        currentView.bindAccount((AccountInfo)items.get(position), position);

        container.addView(currentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        return currentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // A null object is never a match; any other object is cast to AccountItemView and matched
        // by the view its getView returns.
        return o != null && ((AccountItemView) o).getView() == v;
    }

}
