/*
 * Handles the server-time reply for ICLogin. On "0000" it stores "/" plus SERVER_TIME in ICLogin's
 * transKey, puts the encoded hash of that key and a request flag into the OTP manager's
 * parameters, and sends message 1, showing an alert if sending fails. Any other code only shows an
 * alert.
 */
package com.cyritro.pib.smart.ui.login;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SERVER TIME 키값 요청 서비스에 대한 수신처리를 한다.
 */
class ICLoginCertTimeHandler extends ResultHandler {
    /** 로그인 화면 */
    final ICLogin login;
    
    /**
     * 생성자
     */
    ICLoginCertTimeHandler(ICLogin login, WebBaseActivity activity) {
        super(activity);
        this.login = login;
    }
    
    /** 
     * otp 기기 대기 화면 호출 또는 결과 처리를 한다.
     */
    @Override
    public void onServiceAction(String pageId, String returnCd, int actionCd, String returnUrl,
            JSONObject response) {
        if ("0000".equals(returnCd)) {
            try {
                // transKey is shared state on ICLogin. A SERVER_TIME of "12345" is stored as
                // "/12345", and that string is what gets hashed below.
                login.transKey = "/" + response.getString("SERVER_TIME");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            JSONObject jsonParam = new JSONObject();
            try {
                // SERVER TIME 키값을 해시하여 서명값으로 사용
                jsonParam.put("IC_CERT_SIGN_VALUE", com.nortevia.xecure.setup.Base64Util.encode(com.nortevia.xecure.setup.ResourceSetup.hashSha256Euckr(login.transKey)));
                jsonParam.put("REQ_IC_CERT_YN", "Y");
            } catch(JSONException e){
            }
            // The parameters must be set before sendMessage so that the message carries them.
            login.otpManager.setParams(jsonParam);
            // A false result ends the flow here, with only the alert shown and no retry.
            boolean result = login.otpManager.sendMessage(1);
            if (!result) { // 기기 등록이 되어 있지 않음. 
                AlertHelper.showMessage(login.context, R.string.string_need_smart_otp_bind_for_login);
            }
        } else {
            AlertHelper.showMessage(login.context, R.string.string_no_server_time_value);
        }
    }
}
