/*
 * WebView that, after the normal scroll handling, tells an optional listener each scroll's
 * vertical offset, previous offset, content height and a position state.
 */
package com.cyritro.smart.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView that reports its vertical scrolling to a listener. */
public class WRWebView extends WebView {
    private OnScrollChangedListener onScrollChangedListener;

    public WRWebView(Context context) {
        super(context);
    }

    public WRWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            int total = computeVerticalScrollRange();
            // State is 0 at or above the top, 2 once the visible bottom reaches the content
            // height, and 1 otherwise; for example, height 1000 and content 3000 give 2 at offset
            // 2000 and 1 at offset 500.
            int state = t <= 0 ? 0 : t + getHeight() >= total ? 2 : 1;
            onScrollChangedListener.onScrollChanged(state, t, total, oldt);
        }
    }
}
