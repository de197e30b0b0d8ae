package com.cyritro.pib.smart.ui.login;

import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the push agreement lookup and resumes login with the stored request code and action name.
 * A result other than "0000" also resumes login, so a failed lookup does not block the user.
 */
class PushAgreementCallback extends ResultHandler {
    final LoginSelect activity;
    private final int requestCode;
    private final String actionName;

    PushAgreementCallback(LoginSelect activity, WebBaseActivity act, int requestCode, String actionName) {
        super(act);
        this.activity = activity;
        this.requestCode = requestCode;
        this.actionName = actionName;
    }

    @Override
    public void onServiceAction(String trxCode, String result, int retCode, String retMessage, JSONObject body) {
        if ("0000".equals(result)) {
            try {
                String pushServiceStatus = body.getString("STATUS");    // 푸시 서비스 상태값
                String pushServiceAgreement = body.getString("PSH_SVC_AGR_YN");    // 푸시 서비스 약관 동의여부

                // On a "0000" result, settings are saved only for status "PUSH0000" with agreement
                // "T" or "F". Any other status or agreement value, or a JSON error, resumes login
                // without saving them.
                if ("PUSH0000".equals(pushServiceStatus)) { // 푸시 정상
                    if ("T".equals(pushServiceAgreement)) { // 동의처리
                        LoginSession.getInstance().setPshSvcAgrYn("T");
                        // Agreeing turns popup, sound and vibration alerts on before login
                        // resumes.
                        ConfigPreferences.setPushPopupSetting(activity.context, true);     // 기본 팝업 알림 설정
                        ConfigPreferences.setPushSoundSetting(activity.context, true);     // 기본 소리 알림 설정
                        ConfigPreferences.setPushVibrationSetting(activity.context, true);    // 기본 진동 설정

                        activity.onLoginResponse(requestCode, actionName);

                    } else if ("F".equals(pushServiceAgreement)) {  // 미동의 처리
                        LoginSession.getInstance().setPshSvcAgrYn("F");
                        activity.onLoginResponse(requestCode, actionName);
                    } else {
                        activity.onLoginResponse(requestCode, actionName);
                    }
                } else {
                    activity.onLoginResponse(requestCode, actionName);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                activity.onLoginResponse(requestCode, actionName);
            }
        } else {
            activity.onLoginResponse(requestCode, actionName);
        }
    }
}
