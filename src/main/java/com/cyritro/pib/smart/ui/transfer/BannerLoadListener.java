/*
 * Receives the outcome of the security banner download started by SecurityNotiDialogFragment
 * through ImageLoader.displayImage. Loading-started is not overridden, so the bar keeps whatever
 * state the layout gave it until one of these callbacks runs.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Hides the progress bar once the banner has loaded, failed or been cancelled.
 */
class BannerLoadListener extends SimpleImageLoadingListener {
    final SecurityNotiDialogFragment fragment;
    /**
     * The dialog's spinner. Nothing in this class makes it visible again, so one finished load
     * leaves it hidden for the life of the view.
     */
    private final ProgressBar progressBar;

    BannerLoadListener(SecurityNotiDialogFragment fragment, ProgressBar progressBar) {
        super();
        this.fragment = fragment;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        this.progressBar.setVisibility(View.INVISIBLE);
    }
}
