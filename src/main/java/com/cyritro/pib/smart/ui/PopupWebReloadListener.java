package com.cyritro.pib.smart.ui;

import android.content.DialogInterface;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * 팝업 다이얼로그 리스너.
 * "확인" 클릭 시 대기 중인 데이터로 showNewCertPasswordForm 호출.
 */
class PopupWebReloadListener implements ButtonCallback {

    final PopupWebActivity activity;

    PopupWebReloadListener(PopupWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.showNewCertPasswordForm(activity.pendingJson);
        }
    }
}
