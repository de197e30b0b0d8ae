/*
 * Handles the button on the V3 alert from sendRequest: code 101 finishes the app, and any other
 * code sends the activity home. When the request's context is not a WebBaseActivity, nothing
 * happens.
 */
package com.cyritro.pib.smart.common.callback;

import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.ButtonCallback;

class V3ErrorListener implements ButtonCallback {
    final TransactionRequest request;
    private final int errorCode;

    V3ErrorListener(TransactionRequest request, int errorCode) {
        this.request = request;
        this.errorCode = errorCode;
    }

    @Override
    public void onButtonClick(int which) {
        if (request.context instanceof WebBaseActivity) {
            WebBaseActivity activity = (WebBaseActivity) request.context;
            if (errorCode == 101) {
                activity.finishApp();
            } else {
                activity.goHome();
            }
        }
    }
}
