package com.cyritro.pib.smart.ui.login;

import com.cyritro.smart.common.auth.ButtonCallback;

class IDLoginResultListener implements ButtonCallback {
    /** 로그인 화면 */
    final IDLogin login;
    
    /**
     * 생성자
     */
    IDLoginResultListener(IDLogin login) {
        super();
        this.login = login;
    }
    
    /**
     * 키패드 사용 유효 시간 경과 메시지에 대한 처리를 한다.
     * 만료 처리 타이머를 초기화하고, fetchLoginPageInfo()를 호출한다.
     */
    @Override
    public void onButtonClick(int which) {
        // Runs for any button. It drops the expired timer reference and requests a new keypad key.
        login.timer = null;
        login.fetchLoginPageInfo();
    }
}
