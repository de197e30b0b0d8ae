package com.cyritro.pib.smart.ui.account;

import android.support.v4.view.ViewPager;

/**
 * Declares no members; everything comes from ViewPager.OnPageChangeListener.
 */
public interface PagerPageListener extends ViewPager.OnPageChangeListener {
}
