/*
 * On click, uses the clicked view's tag as a JSONObject to open that page through host and then
 * closes the notice.
 */
package com.cyritro.pib.smart.ui;

import android.view.View;

import org.json.JSONObject;

class NoticeItemClickListener implements View.OnClickListener {

    final ImageNotice host;

    NoticeItemClickListener(ImageNotice host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // A tag of another type, or a failing goPage, is only printed and the notice stays open.
        try {
            JSONObject noticeItem = (JSONObject) v.getTag();
            host.goPage(noticeItem);
            host.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
