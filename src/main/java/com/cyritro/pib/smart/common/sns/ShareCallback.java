/*
 * Reports the outcome of a Facebook feed post as a toast and then hides the loading indicator.
 */
package com.cyritro.pib.smart.common.sns;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.ToastHelper;
import com.cyritro.pib.smart.ui.WebBaseActivity;

class ShareCallback implements Request.Callback {

    final FacebookHelper helper;

    ShareCallback(FacebookHelper instance) {
        this.helper = instance;
    }

    @Override
    public void onCompleted(Response response) {

        DebugLog.debug(FacebookHelper.TAG, "post() : " + response);
        FacebookRequestError error = response.getError();

        if (error != null) {
            DebugLog.error(FacebookHelper.TAG, "FaceBook Share error : " + error);


            // Error code 506 has its own message. Any other error shows the generic text followed
            // by the code and message, so code 100 with "Invalid parameter" becomes the generic
            // text plus "(100:Invalid parameter)".
            if (error.getErrorCode() == 506) {
                ToastHelper.show(helper.activity, R.string.toast_message_facebook_send_fail_506);
            } else {
                ToastHelper.show(helper.activity, helper.activity.getString(R.string.toast_message_facebook_send_fail) + "(" + error.getErrorCode() + ":" + error.getErrorMessage() + ")");
            }

        } else {
            // On success the activity must be a WebBaseActivity, or this cast throws
            // ClassCastException.
            ToastHelper.show((WebBaseActivity) helper.activity, R.string.toast_message_facebook_send_success);
        }
        helper.hideProgress();
    }
}
