package com.cyritro.pib.smart.ui;

import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.DecryptCallback;

/**
 * 데이터 암호화 완료 콜백 리스너.
 *
 * 암호화 결과를 JavaScript 콜백 함수로 전달.
 */
class PopupEncryptionListener implements DecryptCallback {

    final PopupBrowserActivity activity;

    PopupEncryptionListener(PopupBrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * 암호화 완료 콜백.
     * 암호화 결과를 JavaScript 콜백 함수의 인자로 전달.
     * null인 경우 에러 메시지 표시.
     */
    @Override
    public void onDecrypted(String encrypted) {
        activity.hideLoading();

        if (encrypted == null) {
            AlertHelper.showText(activity.context,
                    "데이터 암호화 도중 오류가 발생했습니다.");
            return;
        }

        DebugLog.debug(activity.tagName,
                "onEncryptionCompleted, encrypted : [" + encrypted + "]");
        activity.callJavascript(activity.callbackFunction + "('" + encrypted + "')");
    }
}
