package com.cyritro.smart.common;

import com.cyritro.pib.smart.R;

/** The styleable attributes of the library's views, as the app's resources declare them. */
public final class StyleableRes {
  public static final int[] SlidingLayout = R.styleable.SlidingLayout;
  public static final int SlidingLayout_swipeEnabled = R.styleable.SlidingLayout_swipeEnabled;
  public static final int SlidingLayout_frameWidth = R.styleable.SlidingLayout_frameWidth;
  public static final int SlidingLayout_enabledScroll = R.styleable.SlidingLayout_enabledScroll;
  public static final int SlidingLayout_animationDuration = R.styleable.SlidingLayout_animationDuration;
}
