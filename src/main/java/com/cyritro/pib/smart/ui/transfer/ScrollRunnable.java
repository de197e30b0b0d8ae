/*
 * Runs a scroll that TransferBaseActivity.scrollToEndDelayed posts to the main looper after a
 * delay. Waiting lets layout settle, since scrollToEnd compares the measured heights of scrollView
 * and targetView. If the content is not taller than the ScrollView, it does nothing.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.view.View;
import android.widget.ScrollView;

class ScrollRunnable implements Runnable {
    final TransferBaseActivity activity;
    private final boolean smoothScroll;
    private final View targetView;
    private final ScrollView scrollView;

    ScrollRunnable(TransferBaseActivity activity, ScrollView scrollView, View targetView, boolean smoothScroll) {
        this.activity = activity;
        this.scrollView = scrollView;
        this.targetView = targetView;
        this.smoothScroll = smoothScroll;
    }

    @Override
    public void run() {
        this.activity.scrollToEnd(this.scrollView, this.targetView, this.smoothScroll);
    }
}
