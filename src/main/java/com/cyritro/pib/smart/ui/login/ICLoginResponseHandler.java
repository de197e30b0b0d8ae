/*
 * Handles the ICLogin login reply. On "0000" with action code 1007 it hands the response to
 * goWebUsingReturnUrl. Otherwise it loads the response into the shared LoginSession and picks one
 * next step from it: the push agreement step, the push notice dialog, or handleLoginResult
 * directly. Any other return code closes ICLogin, and JSON errors are only logged.
 */
package com.cyritro.pib.smart.ui.login;

import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그인 후 처리한다.
 */
class ICLoginResponseHandler extends ResultHandler {
    /** 로그인 화면 */
    final ICLogin login;
    
    /**
     * 생성자
     */
    ICLoginResponseHandler(ICLogin login, WebBaseActivity activity) {
        super(activity);
        this.login = login;
    }
    
    /**
     * 결과를 처리한다.<br> 
     * 성공인 경우는 푸시 동의 여부에 따라 로그인 완료 처리한다.
     * 성공이 아닌 경우는 로그인 화면을 종료하고, 이전 화면으로 돌아간다.
     */
    @Override
    public void onServiceAction(String pageId, String returnCd, final int actionCd, 
            final String returnUrl, JSONObject response) {
        // Both toString(2) and getInt can throw JSONException. The catch only logs, so no next
        // step runs for that reply.
        try {
            // 로그인 응답.
            DebugLog.debug(ICLogin.TAG, "onReceive, pageId:" + pageId + ", returnCd:" + returnCd +
                ",actionCd:" + actionCd + ", returnUrl:" + returnUrl + ", response:" + 
                ((response == null)? "" : response.toString(2)));
            if ("0000".equals(returnCd)) {
               // Code 1007 skips loading the session, and the response is passed on as a
               // one-element array.
               if(actionCd == 1007) {
                   // 전달 받은 returnUrl로 넘어간다.
                   login.goWebUsingReturnUrl(returnUrl, new JSONObject[]{response});
                } else {
                    // 로그인 성공
                    LoginSession loginSession = LoginSession.getInstance();
                    // The session must be loaded first, because every check below reads from it.
                    loginSession.loadFromJson(response);
                    // PUSH서비스 체크
                    if(!"PUSH0000".equals(loginSession.getPushStatus())) {
                        // A dialog or agreement step is reached only when push status is not
                        // "PUSH0000", SmartEnabled is "Y", Is2chLoginYn is not "Y", and the popup
                        // is still visible in ConfigPreferences. For example, status "PUSH0000"
                        // goes straight to handleLoginResult whatever the other values are.
                        if("Y".equals(loginSession.getSmartEnabled()) && !"Y".equals(loginSession.getIs2chLoginYn()))  {
                            if(ConfigPreferences.isPushPopupVisibility(this.login.context)) {
                                // ARM_SVC_AGR_ACTION is read only when present; otherwise the
                                // notice dialog is shown. optString gives "" for a missing URL.
                                if("T".equals(loginSession.getArmSvcAgrYn()) && response.has("ARM_SVC_AGR_ACTION")) {
                                    final int armSvcAgrAction = response.getInt("ARM_SVC_AGR_ACTION");
                                    final String armSvcAgrUrl = response.optString("ARM_SVC_AGR_URL");
                                    login.processPushAgreeYn(actionCd, returnUrl, armSvcAgrAction,armSvcAgrUrl);
                                }else{
                                    // Reached when ArmSvcAgrYn is not "T" or the response lacks
                                    // ARM_SVC_AGR_ACTION.
                                    login.showPushNoticeDialog(actionCd, returnUrl);
                                }
                            } else {
                                login.handleLoginResult(actionCd, returnUrl);
                            }
                        } else {
                            login.handleLoginResult(actionCd, returnUrl);
                        }
                    } else {
                        login.handleLoginResult(actionCd, returnUrl);
                    }
                }
            } else {
                // 로그인 실패 시 화면을 종료한다.
                login.finish();
            }
        } catch (JSONException e) {
            DebugLog.errorWithThrowable(ICLogin.TAG, e.getMessage(), e);
        }
    }
}
