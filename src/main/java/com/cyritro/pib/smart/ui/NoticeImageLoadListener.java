package com.cyritro.pib.smart.ui;

import android.graphics.Bitmap;
import android.view.View;

class NoticeImageLoadListener extends com.d.a.b.f.c {

    final ImageNotice host;

    NoticeImageLoadListener(ImageNotice host) {
        this.host = host;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedBitmap) {

        host.noticeDismissed = true;
        host.hideLoading();
    }
}
