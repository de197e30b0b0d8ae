package com.cyritro.pib.smart.ui.login;

import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import java.util.Timer;

import org.json.JSONObject;

class IDLoginTimeoutHandler extends ResultHandler {
    /** 로그인 화면 */
    final IDLogin login;
    
    /**
     * 생성자
     */
    IDLoginTimeoutHandler(IDLogin login, WebBaseActivity activity) {
        super(activity);
        this.login = login;
    }
    
    /** 
     * 결과를 처리한다.<br> 
     * 성공인 경우는 보안키패드 키값을 저장하고, 세션 시간(분) 후 만료 처리할 타이머를 설정한다.
     * 실패인 경우는 로그인 화면을 종료한다.
     */
    @Override
    public void onServiceAction(String pageId, String returnCd, int actionCd, String returnUrl, JSONObject response) {
        if ("0000".equals(returnCd)) {
            // 보안키패드 키값 저장
            login.secureKey = response.optString("SEC_KEYPAD_KEYVAL");
            
            // 세션 시간 경과 후 만료 처리
            login.timer = new Timer();
            // sessionTime is in minutes, e.g. 10 gives 10 * 1000 * 60 = 600000 ms. The task runs
            // once after that delay.
            login.timer.schedule(new IDLoginTimerTask(this), AppConfig.getInstance().sessionTime * 1000 * 60);
        } else {
            // Any code other than "0000" closes this login screen, and no timer is started.
            login.finish();
        }
    }
}
