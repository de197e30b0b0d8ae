package com.cyritro.pib.smart.ui.popup;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

class BannerLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    final PersonalizationPopup popup;
    private final ProgressBar progressBar;

    BannerLoadListener(PersonalizationPopup popup, ProgressBar progressBar) {

        this.popup = popup;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(View.INVISIBLE);
    }
}
