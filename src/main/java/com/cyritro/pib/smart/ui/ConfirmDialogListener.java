/*
 * Answers a JavaScript confirm dialog: the positive button confirms the JsResult and the negative
 * button cancels it.
 */
package com.cyritro.pib.smart.ui;

import android.app.AlertDialog;
import android.webkit.JsResult;

import com.cyritro.smart.common.auth.ButtonCallback;

class ConfirmDialogListener implements ButtonCallback {
    final DialogWebChromeClient chromeClient;
    private final JsResult jsResult;

    ConfirmDialogListener(DialogWebChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        jsResult = result;
    }

    @Override
    public void onButtonClick(int which) {
        // Any other button value, such as neutral, leaves the result unanswered.
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                jsResult.confirm();
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                jsResult.cancel();
                break;
        }
    }
};
