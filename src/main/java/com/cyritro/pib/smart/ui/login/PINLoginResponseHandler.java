/*
 * Handles the PINLogin login reply. On "0000" with action code 1007 the response goes to
 * goWebUsingReturnUrl. Otherwise it is loaded into the shared LoginSession, and from those values
 * and the push popup preference PINLogin either runs the push agreement step, shows the push agree
 * dialog, or completes through onLoginResponse. Any other code clears the PIN and reopens the
 * keypad screen, and JSON errors are only logged.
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
 * 핀번호 입력후 처리한다.
 */
class PINLoginResponseHandler extends ResultHandler {
    /** 핀번호 입력 */
    final PINLogin login;
    
    /**
     * 생성자
     */
    PINLoginResponseHandler(PINLogin login, WebBaseActivity activity) {
        super(activity);
        this.login = login;
    }
    
    /**
     * 결과를 처리한다.<br> 
     * 성공인 경우는 푸시 동의 여부에 따라 로그인 완료 처리한다.
     * 실패인 경우는 핀번호를 초기화하고, 보안키패드 화면을 띄운다.
     */
    @Override
    public void onServiceAction(String pageId, String returnCd, final int actionCd, final String returnUrl, JSONObject response) {
        // Both toString(2) and getInt can throw JSONException. The catch only logs, so no further
        // step runs for that reply.
        try {
            DebugLog.debug(PINLogin.logTag, "onReceive, pageId:" + pageId + ", returnCd:" + returnCd +
                ",actionCd:" + actionCd + ", returnUrl:" + returnUrl + ", response:" + 
                ((response == null)? "" : response.toString(2)));
            if ("0000".equals(returnCd)) {
               // Code 1007 skips loading the session and passes the response on as a one-element
               // array.
               if(actionCd == 1007) {
                   login.goWebUsingReturnUrl(returnUrl, new JSONObject[]{response});
               } else {
                    // 로그인 성공
                    LoginSession loginSession = LoginSession.getInstance();
                    // Loading comes first because every check below reads the session.
                    loginSession.loadFromJson(response);
                    // PUSH서비스 체크
                    if(!"PUSH0000".equals(loginSession.getPushStatus())) {
                        // The push step needs all of these: a status other than "PUSH0000",
                        // SmartEnabled "Y", Is2chLoginYn not "Y", and a visible popup. For
                        // example, Is2chLoginYn "Y" goes to onLoginResponse whatever the rest are.
                        if("Y".equals(loginSession.getSmartEnabled()) && !"Y".equals(loginSession.getIs2chLoginYn()))  {
                            if(ConfigPreferences.isPushPopupVisibility(this.login.context)){
                                if("T".equals(loginSession.getArmSvcAgrYn()) && response.has("ARM_SVC_AGR_ACTION")) {
                                    // ARM_SVC_AGR_ACTION is read only when present; otherwise the
                                    // push agree dialog is shown. optString gives "" for a missing
                                    // ARM_SVC_AGR_URL.
                                    final int armSvcAgrAction = response.getInt("ARM_SVC_AGR_ACTION");
                                    final String armSvcAgrUrl = response.optString("ARM_SVC_AGR_URL");
                                    // The action value and URL read above are passed to PINLogin
                                    // unchanged, together with the original actionCd and
                                    // returnUrl.
                                    login.processPushAgreeYn(actionCd, returnUrl, armSvcAgrAction, armSvcAgrUrl);
                                }else{
                                    // 푸시 동의 팝업 메시지 창.
                                    login.showPushAgreeDialog(actionCd, returnUrl);
                                }
                            }else{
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
                // 로그인 실패.
                //  - PIN번호 초기화하고, 키패드 화면을 호출한다.
                login.clearPin();
                // The PIN is cleared first so that the keypad screen opens for a fresh entry.
                login.launchTranskeyScreen();
            }
        } catch (JSONException e) {
            DebugLog.errorWithThrowable(PINLogin.logTag, e.getMessage(), e);
        }
    }
}
