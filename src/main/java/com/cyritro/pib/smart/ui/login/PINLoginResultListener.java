package com.cyritro.pib.smart.ui.login;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * 버튼 선택 후 보안키패드 화면을 띄운다.
 */
class PINLoginResultListener implements ButtonCallback {
    /** 핀번호 입력 */
    final PINLogin login;
    
    /**
     * 생성자
     */
    PINLoginResultListener(PINLogin login) {
        super(); 
        this.login = login;
    } 
    
    /**
     * 보안 키패드 입력을 위한 화면을 연다.
     */
    @Override
    public void onButtonClick(int which) {
        // Whatever button value arrives, the secure keypad screen is opened again.
        login.launchTranskeyScreen();
    }
}
