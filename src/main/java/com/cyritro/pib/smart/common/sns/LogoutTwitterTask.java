/*
 * Logs out of Twitter in the background. It clears WebView cookies, the in-memory access token and
 * both saved token strings, then shows a success toast and hides the indicator. With both
 * preferences empty, TwitterHelper.isLoggedIn returns false, so the next share starts the login
 * flow again. The task returns true even after an exception, so the toast appears anyway.
 */
package com.cyritro.pib.smart.common.sns;

import android.os.AsyncTask;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.util.ToastHelper;

class LogoutTwitterTask extends AsyncTask<Void, Void, Boolean> {

    final TwitterHelper helper;

    LogoutTwitterTask(TwitterHelper helper) {
        this.helper = helper;
    }

    protected Boolean clearTokens(Void... params) {
        try {
            // clear cookie
            TwitterHelper.clearCookies(helper.activity);

            helper.accessToken = null;
            // clear access token
            ConfigPreferences.setTwitterToken(helper.activity, "");
            ConfigPreferences.setTwitterTokenSecret(helper.activity, "");

        } catch (Exception e) {
            e.printStackTrace();
            helper.hideProgress();
        }
        return true;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return clearTokens(params);
    }

    protected void onLogoutFinished(Boolean result) {
        ToastHelper.show(helper.activity, R.string.toast_message_logout_success);
        helper.hideProgress();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        onLogoutFinished(success);
    }

    @Override
    protected void onPreExecute() {
        helper.showProgress();
    }
}
