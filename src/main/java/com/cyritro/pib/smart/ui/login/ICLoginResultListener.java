package com.cyritro.pib.smart.ui.login;

import android.content.DialogInterface;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * Callback for a login alert. Only the positive button opens the OTP install screen. All other
 * buttons do nothing.
 */
class ICLoginResultListener implements ButtonCallback {
    /** 로그인 화면 */
    final ICLogin login;
    
    /**
     * 생성자
     */
    ICLoginResultListener(ICLogin login) {
        super();
        this.login = login;
    }
    
    /**
     * 확인 버튼을 누르면 OTP 설치 화면을 띄운다.
     */
    @Override
    public void onButtonClick(int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            login.startOtpInstall();  // OTP 설치화면 호출
        }
    }
}
