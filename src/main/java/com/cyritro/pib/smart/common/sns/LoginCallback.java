/*
 * Receives Facebook session state changes after a login request and saves the access token to
 * ConfigPreferences whenever one is present, which is the value FacebookHelper.isLoggedIn checks.
 * If a share was waiting, it posts the kept message and link.
 */
package com.cyritro.pib.smart.common.sns;

import android.text.TextUtils;

import com.facebook.Session;
import com.facebook.SessionState;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.util.DebugLog;

class LoginCallback implements Session.StatusCallback {

    final FacebookHelper helper;

    LoginCallback(FacebookHelper helper) {
        this.helper = helper;
    }

    /**
     * 페이스북 로그인 성공시 세션 발급
     */
    @Override
    public void call(Session session, SessionState state, Exception exception) {
        String facebookToken = session.getAccessToken();
        DebugLog.debug(FacebookHelper.TAG, "Facebook accessToken exists = " + !TextUtils.isEmpty(facebookToken));
        // When the token is empty, nothing is saved and no post is retried.
        if (!TextUtils.isEmpty(facebookToken)) {
            ConfigPreferences.setFacebookToken(helper.activity, facebookToken);
            if (helper.shouldPublish) {
                // The flag is cleared before share is called, so later callbacks that carry a
                // token do not post a second time.
                helper.shouldPublish = false;
                // A null fragment is passed, which also resets the helper's fragment field.
                helper.share(null, helper.message, helper.link);
            }
        }
    }

}
