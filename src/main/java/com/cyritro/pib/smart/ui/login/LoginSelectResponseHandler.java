/*
 * Handles the LoginSelect login reply. On "0000" with action code 1007 the response goes to
 * goWebUsingReturnUrl. Otherwise it is loaded into the shared LoginSession, and from those values
 * and the push popup preference LoginSelect either runs the push agreement step, shows the push
 * agree dialog, or completes through onLoginResponse. Any other code closes LoginSelect, and JSON
 * errors are only logged.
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
class LoginSelectResponseHandler extends ResultHandler {
    /** 로그인 화면 */
    final LoginSelect login;
    
    /**
     * 생성자
     */
    LoginSelectResponseHandler(LoginSelect login, WebBaseActivity activity) {
        super(activity);
        this.login = login;
    }
    
    /**
     * 결과를 처리한다.<br> 
     * 성공인 경우는 푸시 동의 여부에 따라 로그인 완료 처리한다.
     * 실패인 경우는 로그인 화면을 종료한다.
     */
    @Override
    public void onServiceAction(String pageId, String returnCd, final int actionCd, final String returnUrl, JSONObject response) {
        try {

            // Both toString(2) and the later getInt can throw JSONException. The catch only logs,
            // so no further step runs for that reply.
            DebugLog.debug(LoginSelect.logTag, "onReceive, pageId:" + pageId + ", returnCd:" + returnCd +
                ",actionCd:" + actionCd + ", returnUrl:" + returnUrl + ", response:" + 
                ((response == null)? "" : response.toString(2)));

            if ("0000".equals(returnCd)) {
               // Code 1007 skips loading the session and passes the response on as a one-element
               // array.
               if(actionCd == 1007) {                       
                   login.goWebUsingReturnUrl(returnUrl, new JSONObject[]{response});
               } else {
                    LoginSession loginSession = LoginSession.getInstance();
                    // Loading comes first because every check below reads the session.
                    loginSession.loadFromJson(response);
                    // PUSH서비스 체크
                    if(!"PUSH0000".equals(loginSession.getPushStatus())) {
                        // For example, a push status other than "PUSH0000", SmartEnabled "Y",
                        // Is2chLoginYn "N" and a visible popup together reach the push step.
                        // Changing any one of these, such as Is2chLoginYn to "Y", calls
                        // onLoginResponse instead.
                        if("Y".equals(loginSession.getSmartEnabled()) && !"Y".equals(loginSession.getIs2chLoginYn()))  {
                            if(ConfigPreferences.isPushPopupVisibility(this.login.context)) {
                                // ARM_SVC_AGR_ACTION is read only when present; otherwise the push
                                // agree dialog is shown. optString gives "" for a missing URL.
                                if("T".equals(loginSession.getArmSvcAgrYn()) && response.has("ARM_SVC_AGR_ACTION")){
                                    final int armSvcAgrAction = response.getInt("ARM_SVC_AGR_ACTION");
                                    final String armSvcAgrUrl = response.optString("ARM_SVC_AGR_URL");
                                    login.processPushAgreeYn(actionCd, returnUrl, armSvcAgrAction,armSvcAgrUrl);
                                }else{
                                    // Reached when ArmSvcAgrYn is not "T" or ARM_SVC_AGR_ACTION is
                                    // missing.
                                    login.showPushAgreeDialog(actionCd,  returnUrl);
                                }
                            } else {
                                login.onLoginResponse(actionCd, returnUrl);
                            }
                        } else {
                            login.onLoginResponse(actionCd, returnUrl);
                        }
                    } else {
                        login.onLoginResponse(actionCd, returnUrl);
                    }
                }
            } else {
                // 로그인 실패 시 화면을 종료한다.
                login.finish();
            }
        } catch (JSONException e) {
            DebugLog.errorWithThrowable(LoginSelect.logTag, e.getMessage(), e);
        }
    }
}
