/*
 * Hides host.bottomView while the soft keyboard seems to be open and shows it again otherwise,
 * rechecking on every global layout pass of the content view.
 */
package com.cyritro.pib.smart.ui;

import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final GeneralWebFragment host;

    private final View contentView;

    KeyboardVisibilityListener(GeneralWebFragment host, View contentView) {
        this.host = host;
        this.contentView = contentView;
    }

    @Override
    public void onGlobalLayout() {
        // A gap over 100 pixels counts as the keyboard being up; for example, 1920 - 1100 = 820
        // hides the bar.
        int heightDiff = contentView.getRootView().getHeight() - contentView.getHeight();
        if (heightDiff > 100) {
            host.bottomView.setVisibility(View.INVISIBLE);
        } else {
            host.bottomView.setVisibility(View.VISIBLE);
        }
    }
}
