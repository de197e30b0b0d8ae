package com.cyritro.pib.smart.ui.login;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * The reset type decides which reset screen opens, whichever button was pressed.
 */
class LoginSelectResultListener implements ButtonCallback {
    /** 로그인 선택 화면 */
    final LoginSelect login;
    
    /** 재설정 유형 */
    private final int code;
    
    /**
     * 생성자
     */
    LoginSelectResultListener(LoginSelect login, int code) {
        super(); 
        this.login = login;
        this.code = code;
    } 
    
    /**
     * 유형에 따라 핀번호 또는 인증서를 재설정할 수 있게 화면을 호출한다.
     */
    @Override
    public void onButtonClick(int which) {
        // Only code 101 opens PIN reset. Every other code opens certificate reset.
        if(code == 101) {
            // 핀번호 재설정 화면 호출
            login.showPinResetScreen();
        } else {
            login.showCertResetScreen(); // 인증서 재설정 화면 호출.
        }
    }
}
