/*
 * Keeps host.scrollOffset in step with the page's scroll position. The bottom menu shows only at
 * the top and is hidden once scrolled down.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.widget.OnScrollChangedListener;

class ScrollStateListener implements OnScrollChangedListener {

    final GeneralWebFragment host;

    ScrollStateListener(GeneralWebFragment host) {
        this.host = host;
    }

    @Override
    public void onScrollChanged(int scrollState, int currentY, int totalY, int prevY) {

        host.scrollOffset = currentY;

        // An unchanged or negative position leaves the menu as it is.
        if (currentY != prevY) {
            if (host.scrollOffset == 0) {
                host.setBottomMenuVisible(true);
            } else if (host.scrollOffset > 0) {
                host.setBottomMenuVisible(false);
            }
        }
    }
}
