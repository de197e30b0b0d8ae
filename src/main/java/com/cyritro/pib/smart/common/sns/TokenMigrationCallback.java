/*
 * Status callback for opening a session with a token taken from ConfigPreferences. It only logs
 * whether the session holds an access token and changes no state.
 */
package com.cyritro.pib.smart.common.sns;

import android.text.TextUtils;

import com.facebook.Session;
import com.facebook.SessionState;
import com.cyritro.pib.smart.common.util.DebugLog;

class TokenMigrationCallback implements Session.StatusCallback {

    final FacebookHelper helper;

    TokenMigrationCallback(FacebookHelper instance) {
        this.helper = instance;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        DebugLog.debug(FacebookHelper.TAG, "migrated token call() : " + !TextUtils.isEmpty(session.getAccessToken()));
    }

}
