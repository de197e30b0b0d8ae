/*
 * Button callback for a confirmation dialog: only the positive button opens the stored string as a
 * URL through DeviceUtils, and every other button does nothing here.
 */
package com.cyritro.pib.smart.ui;

import android.content.DialogInterface;

import com.cyritro.smart.common.auth.ButtonCallback;
import com.cyritro.smart.common.auth.DeviceUtils;

/**
 * 외부 링크 열기 확인 리스너.
 * 확인 시 전달받은 URL 열기.
 */
class PopupOpenUrlListener implements ButtonCallback {

    final PopupBrowserActivity activity;
    /**
     * Holds the string that is passed to openUrl as the URL.
     */
    private final String message;

    PopupOpenUrlListener(PopupBrowserActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onButtonClick(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            DeviceUtils.openUrl(activity.context, message);
        }
    }
}
