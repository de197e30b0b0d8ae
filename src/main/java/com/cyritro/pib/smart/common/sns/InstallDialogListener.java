/*
 * Handles the button chosen in the KakaoTalk install prompt. Only the positive button opens the
 * store page through the helper; any other button does nothing.
 */
package com.cyritro.pib.smart.common.sns;

import android.content.DialogInterface;

import com.cyritro.smart.common.auth.ButtonCallback;

class InstallDialogListener implements ButtonCallback {

    final KakaoShareHelper helper;

    InstallDialogListener(KakaoShareHelper kakaoShareHelper) {
        this.helper = kakaoShareHelper;
    }

    @Override
    public void onButtonClick(int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) { // ok
            helper.openKakaoStore();
        }
    }

}
