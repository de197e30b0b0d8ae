/*
 * When the notice image finishes loading, marks the notice on host and hides the loading
 * indicator. Other load events keep the base class behavior.
 */
package com.cyritro.pib.smart.ui;

import android.graphics.Bitmap;
import android.view.View;

class NoticeImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    final ImageNotice host;

    NoticeImageLoadListener(ImageNotice host) {
        this.host = host;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {

        host.noticeDismissed = true;
        host.hideLoading();
    }
}
