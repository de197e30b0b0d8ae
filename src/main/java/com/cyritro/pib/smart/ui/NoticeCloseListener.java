/*
 * Closes the image notice screen on any click on the attached view.
 */
package com.cyritro.pib.smart.ui;

import android.view.View;

class NoticeCloseListener implements View.OnClickListener {

    final ImageNotice host;

    NoticeCloseListener(ImageNotice host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.finish();
    }
}
