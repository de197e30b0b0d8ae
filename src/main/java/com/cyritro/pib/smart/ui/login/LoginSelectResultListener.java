package com.cyritro.pib.smart.ui.login;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * Runs after the V3 alert: code 101 (not installed) closes the app, any other code returns home,
 * whichever button was pressed.
 */
class LoginSelectResultListener implements ButtonCallback {
    /** 로그인 선택 화면 */
    final LoginSelect login;
    
    /** V3 결과 코드 */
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
     * V3 결과 코드에 따라 앱을 종료하거나 홈으로 이동한다.
     */
    @Override
    public void onButtonClick(int which) {
        // Only code 101 closes the app. Every other code returns home.
        if(code == 101) {
            login.finishApp();
        } else {
            login.goHome();
        }
    }
}
