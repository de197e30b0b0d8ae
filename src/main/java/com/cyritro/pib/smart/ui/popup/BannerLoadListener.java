/*
 * Listener for loading the personalization banner image that hides the banner's progress bar when
 * the load finishes, fails or is cancelled.
 */
package com.cyritro.pib.smart.ui.popup;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import com.nostra13.universalimageloader.core.assist.FailReason;

class BannerLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    final PersonalizationPopup popup;
    private final ProgressBar progressBar;

    BannerLoadListener(PersonalizationPopup popup, ProgressBar progressBar) {

        this.popup = popup;
        this.progressBar = progressBar;
    }

    /**
     * All three end states set the spinner to INVISIBLE, so it goes away whatever the outcome and
     * its layout space stays in place.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        progressBar.setVisibility(View.INVISIBLE);
    }
}
