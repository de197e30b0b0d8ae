/*
 * Hides host.bottomView while the soft keyboard seems to be open and shows it otherwise, checking
 * on every global layout pass.
 */
package com.cyritro.pib.smart.ui;

import android.view.View;
import android.view.ViewTreeObserver;

class HomeWebKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final HomeWebFragment host;

    private final View contentView;

    HomeWebKeyboardListener(HomeWebFragment host, View contentView) {
        this.host = host;
        this.contentView = contentView;
    }

    @Override
    public void onGlobalLayout() {
        // A gap over 100 pixels between root and content height counts as the keyboard being up;
        // for example, 1920 - 1100 = 820 hides the bar.
        int heightDiff = contentView.getRootView().getHeight() - contentView.getHeight();
        if (heightDiff > 100) {
            host.bottomView.setVisibility(View.INVISIBLE);
        } else {
            host.bottomView.setVisibility(View.VISIBLE);
        }
    }
}
