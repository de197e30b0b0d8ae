/*
 * Opens the page described by a clicked banner: the view's tag must hold a JSONObject, which is
 * handed to the activity's goPage.
 */
package com.cyritro.pib.smart.ui.account;

import android.view.View;

import org.json.JSONObject;

// 배너 이미지 클릭 시 태그의 정보로 페이지 이동
class ImageClickListener implements View.OnClickListener {
    final ImageCoverPagerAdapter adapter;

    ImageClickListener(ImageCoverPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // A wrong tag type or an error inside goPage is caught and printed instead of propagating.
        try {
            final JSONObject payload = (JSONObject) view.getTag();
            adapter.activity.goPage(payload);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
