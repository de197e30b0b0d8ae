package com.cyritro.pib.smart.ui.login;

import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to a push-agreement request made after PIN login. Code and message are the
 * original login result used for completion.
 */
class PINLoginPushHandler extends ResultHandler {
    
    /** 핀번호 입력 */
    final PINLogin    login;
    
    /** 동작중 수행한 작업에 따라 처리할 요청 */
    private final int    code;
    
    /** 동작중 수행한 작업에 따라 제공할 반환 값 */
    private final String message;
    
    /**
     * 생성자
     */
    PINLoginPushHandler(PINLogin login, WebBaseActivity activity, int code, String message) {
        super(activity);
        this.login = login;
        this.code = code;
        this.message = message;
    }
    
    /**
     * 푸시 동의 결과를 저장하고 로그인 완료 처리한다.
     * 실패인 경우에도 로그인 완료 처리한다.
     */
    @Override
    public void onServiceAction(String pageId, String returnCd, int actionCd, String returnUrl, JSONObject response) {
        // A reply other than "0000" still completes login with the saved values, so a failed
        // agreement request does not hold login back.
        if ("0000".equals(returnCd)) {
            try {                
                // STATUS and PSH_SVC_AGR_YN are both required. getString throws when either is
                // absent, and the catch prints the trace and completes login.
                String pushStatus = response.getString("STATUS");
                String pushAgrYn = response.getString("PSH_SVC_AGR_YN");
                // Settings are saved only for STATUS "PUSH0000" with PSH_SVC_AGR_YN "T" or
                // "F". Other values complete login without saving them.
                if("PUSH0000".equals(pushStatus)){
                    if("T".equals(pushAgrYn)){//PUSH동의
                        LoginSession.getInstance().setPshSvcAgrYn("T");
                        ConfigPreferences.setPushPopupSetting(login.context, true);
                        // 푸시 관련 설정을 모두 켠다.
                        ConfigPreferences.setPushSoundSetting(login.context, true);
                        ConfigPreferences.setPushVibrationSetting(login.context, true);
                        login.onLoginResponse(code, message);
                    }else if("F".equals(pushAgrYn)){//PUSH동의 해지
                        // A withdrawal only updates the session flag. The stored push settings
                        // keep their current values.
                        LoginSession.getInstance().setPshSvcAgrYn("F");
                        login.onLoginResponse(code, message);
                    }else{
                        login.onLoginResponse(code, message);
                    }
                }else{
                    login.onLoginResponse(code, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                login.onLoginResponse(code, message);
            }
        } else {
            login.onLoginResponse(code, message);
        }
    }
}
