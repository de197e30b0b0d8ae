package com.cyritro.smart.common.widget;

/** Told by {@link WRWebView} each time its page scrolls vertically. */
public interface OnScrollChangedListener {
    /**
     * @param scrollState 0 at the top, 2 at the bottom, 1 in between
     * @param currentY    the new vertical offset
     * @param totalY      the height of the whole page
     * @param prevY       the previous vertical offset
     */
    void onScrollChanged(int scrollState, int currentY, int totalY, int prevY);
}
