package com.cyritro.pib.smart.ui;

import android.content.DialogInterface;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * 팝업 닫기 확인 리스너.
 * "확인" 클릭 시 대기 중인 데이터로 showNewCertPasswordDialog 호출.
 */
class PopupWebCloseListener implements ButtonCallback {

    final PopupWebActivity activity;

    PopupWebCloseListener(PopupWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.showNewCertPasswordDialog(activity.pendingJson);
        }
    }
}
