/*
 * Handles the reply that starts certificate login from LoginSelect. On "0000" it starts
 * CertSimpleListScreen for a result, passing the data to sign and LoginSelect's login parameters.
 * Any other code closes LoginSelect.
 */
package com.cyritro.pib.smart.ui.login;

import android.content.Intent;

import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.cert.CertSimpleListScreen;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 인증서 로그인 전처리
 */
class LoginSelectCertHandler extends ResultHandler {
    /** 로그인 화면 */
    final LoginSelect login;
    
    /**
     * 생성자
     */
    LoginSelectCertHandler(LoginSelect login, WebBaseActivity activity) {
        super(activity);
        this.login = login;
    }
    
    /**
     * 성공인 경우 전자서명 목록 화면으로 넘어간다.
     * 실패인 경우는 로그인 화면을 종료한다.
     */
    @Override
    public void onServiceAction(String pageId, String returnCd, int actionCd, String returnUrl, JSONObject response) {
        if ("0000".equals(returnCd)) {
            try {
                // SERVER_TIME gets a leading slash, so "12345" becomes "/12345". A missing key
                // throws, and the catch only prints the trace, so no screen starts.
                String tempTranskey = "/" + response.getString("SERVER_TIME");
                Intent intent = new Intent(login.context, CertSimpleListScreen.class);
                intent.putExtra("extra_cert_list_type", 2);
                intent.putExtra("extra_data_for_cert_sign", tempTranskey);
                // The list screen receives LoginSelect's jsonParam under the same extra key that
                // ICLogin uses.
                intent.putExtra("extra_login_json_param", login.jsonParam);
                intent.putExtra("extra_only_login", login.onlyLogin);
                intent.putExtra("extra_target_native_page", login.targetNativePage);
                // 기존 화면을 모두 종료한다.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 1000 comes back with the result to LoginSelect's onActivityResult.
                login.startActivityForResult(intent, 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            login.finish();
        }
    }
}
