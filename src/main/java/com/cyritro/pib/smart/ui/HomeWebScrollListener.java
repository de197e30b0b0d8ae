/*
 * Ties the home page's bars to the scroll position. At the top, the bottom menu and the top
 * navigation bar both show; scrolled down, both are hidden.
 */
package com.cyritro.pib.smart.ui;

import android.view.View;

import com.cyritro.smart.common.widget.OnScrollChangedListener;

class HomeWebScrollListener implements OnScrollChangedListener {

    final HomeWebFragment host;

    HomeWebScrollListener(HomeWebFragment host) {
        this.host = host;
    }

    @Override
    public void onScrollChanged(int scrollState, int currentY, int totalY, int prevY) {

        // Stored on every call, even when the position has not changed.
        host.scrollPosition = currentY;

        // Only an actual move changes visibility; a negative position matches neither branch and
        // changes nothing.
        if (currentY != prevY) {
            if (host.scrollPosition == 0) {
                host.setBottomMenuShown(true);
                host.topNavigationBar.setVisibility(View.VISIBLE);
            } else if (host.scrollPosition > 0) {
                host.setBottomMenuShown(false);
                host.topNavigationBar.setVisibility(View.GONE);
            }
        }
    }
}
