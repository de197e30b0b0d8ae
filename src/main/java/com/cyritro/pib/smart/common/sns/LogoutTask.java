/*
 * Clears the Facebook session and the saved token in the background. It shows the loading
 * indicator before the work and a logout-success toast after it. runLogout returns true even when
 * clearSession throws, so the success toast appears in both cases.
 */
package com.cyritro.pib.smart.common.sns;

import android.os.AsyncTask;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.util.ToastHelper;

class LogoutTask extends AsyncTask<Void, Void, Boolean> {

    final FacebookHelper helper;

    LogoutTask(FacebookHelper facebookHelper) {
        this.helper = facebookHelper;
    }

    protected Boolean runLogout(Void... params) {
        try {
            helper.clearSession();
        } catch (Exception e) {
            e.printStackTrace();
            helper.hideProgress();
        }
        return true;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return runLogout(params);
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
