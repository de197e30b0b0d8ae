/*
 * Handles the IDLogin login reply. On "0000" with action code 1007 it hands the response to
 * goWebUsingReturnUrl. Otherwise it loads the response into the shared LoginSession and, from
 * those values and the push popup preference, either runs the push agreement step, shows the push
 * agree dialog, or calls handleLoginResult. Any other code clears the password and keeps the
 * screen open, and code SCLGN0005_17 also reveals the birth date input. JSON errors are only
 * logged.
 */
package com.cyritro.pib.smart.ui.login;

import android.view.View;

import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

class IDLoginResponseHandler extends ResultHandler {
    
    /** 로그인 화면 */
    final IDLogin login;
    
    /**
     * 생성자
     */
    IDLoginResponseHandler(IDLogin login, WebBaseActivity activity) {
        super(activity);
        this.login = login;
    }
    
    /**
     * 결과를 처리한다.<br> 
     * 성공인 경우는 푸시 동의 여부에 따라 로그인 완료 처리한다.
     * 실패인 경우는 비밀번호를 초기화하고, SCLGN0005_17 오류이면 생년월일 입력 영역을 보여준다.
     */
    @Override
    public void onServiceAction(String pageId, String returnCd, final int actionCd, final String returnUrl, JSONObject response) {
        // Both toString(2) and getInt can throw JSONException. The catch only logs, so no further
        // step runs for that reply.
        try {
            // 로그인 응답.
            DebugLog.debug(IDLogin.TAG, "onReceive, pageId:" + pageId + ", returnCd:" + returnCd +
                ",actionCd:" + actionCd + ", returnUrl:" + returnUrl + ", response:" + 
                ((response == null)? "" : response.toString(2)));
            if ("0000".equals(returnCd)) {
               // Code 1007 skips loading the session and passes the response on as a one-element
               // array.
               if(actionCd == 1007) {
                   // 전달 받은 returnUrl로 넘어간다.
                   login.goWebUsingReturnUrl(returnUrl, new JSONObject[]{response});
                } else {
                    // 로그인 성공
                    LoginSession loginSession = LoginSession.getInstance();
                    // Loading must come before the checks below, because they all read the
                    // session.
                    loginSession.loadFromJson(response);
                    // A push step is reached only when the push status is not "PUSH0000",
                    // SmartEnabled is "Y", Is2chLoginYn is not "Y", and the popup is visible. If
                    // any one check fails, handleLoginResult is called with actionCd and
                    // returnUrl.
                    if(!"PUSH0000".equals(loginSession.getPushStatus())) {
                        if("Y".equals(loginSession.getSmartEnabled()) && !"Y".equals(loginSession.getIs2chLoginYn()))  {
                            if(ConfigPreferences.isPushPopupVisibility(this.login.context)) {
                                if("T".equals(loginSession.getArmSvcAgrYn()) && response.has("ARM_SVC_AGR_ACTION")) {
                                    // ARM_SVC_AGR_ACTION is read only when present; otherwise the
                                    // push agree dialog is shown. optString gives "" for a missing
                                    // ARM_SVC_AGR_URL.
                                    final int armSvcAgrAction = response.getInt("ARM_SVC_AGR_ACTION");
                                    final String armSvcAgrUrl = response.optString("ARM_SVC_AGR_URL");
                                    login.processPushAgreeYn(actionCd, returnUrl, armSvcAgrAction, armSvcAgrUrl);
                                }else{
                                    // Reached when ArmSvcAgrYn is not "T" or ARM_SVC_AGR_ACTION is
                                    // absent.
                                    login.showPushAgreeDialog(actionCd, returnUrl);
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
                // 로그인 실패
                login.resetPassword();
                // resetPassword runs for every failure code, and only SCLGN0005_17 adds the birth
                // date input.
                if("SCLGN0005_17".equals(returnCd)) {
                    // 생년월일 입력 영역을 보이게 하고, 재로그인 상태로 둔다.
                    this.login.birthDateLayout.setVisibility(View.VISIBLE);

                    this.login.twoErrReLogin = true;
                }
            }
        } catch (JSONException e) {
            DebugLog.errorWithThrowable(IDLogin.TAG, e.getMessage(), e);
        }
    }
}
