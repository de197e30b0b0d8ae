/*
 * Collects banner images as they finish loading and creates the pager adapter once enough have
 * arrived.
 */
package com.cyritro.pib.smart.ui.account;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 배너 이미지 로드가 끝나면 목록에 추가하고,
 * 모든 배너가 로드되면 페이저 어댑터를 설정함
 */
class ImageLoadListener extends SimpleImageLoadingListener {

    private final ImageView imageView;
    final AccountBankbookCoverActivity activity;

    ImageLoadListener(AccountBankbookCoverActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {

        // Views are appended in completion order, which may differ from mBannerInfoList order.
        activity.mBannerDataList.add(imageView);
        // With 3 banner infos, the third completion makes 3 <= 3 and installs the adapter; any
        // later completion replaces it again.
        if (activity.mBannerInfoList.size() <= activity.mBannerDataList.size()) {
            activity.mBannerPager.setAdapter(new ImageCoverPagerAdapter(activity));
        }
    }
}
