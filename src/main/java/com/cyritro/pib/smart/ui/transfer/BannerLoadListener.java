package com.cyritro.pib.smart.ui.transfer;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Hides the progress bar once the banner has loaded.
 */
class BannerLoadListener extends SimpleImageLoadingListener {
    final SecurityNotiDialogFragment fragment;
    private final ProgressBar progressBar;

    BannerLoadListener(SecurityNotiDialogFragment fragment, ProgressBar progressBar) {
        super();
        this.fragment = fragment;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Only success hides it; on failure or cancel the inherited empty callbacks leave the bar
        // visible.
        this.progressBar.setVisibility(View.INVISIBLE);
    }
}
