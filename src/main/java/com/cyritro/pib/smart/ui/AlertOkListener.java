/*
 * Confirms a JavaScript alert's JsResult when any button of the alert dialog is pressed. The
 * button value is ignored.
 */
package com.cyritro.pib.smart.ui;

import android.webkit.JsResult;

import com.cyritro.smart.common.auth.ButtonCallback;

class AlertOkListener implements ButtonCallback {
    final DialogWebChromeClient chromeClient;
    private final JsResult jsResult;

    AlertOkListener(DialogWebChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        jsResult = result;
    }

    @Override
    public void onButtonClick(int which) {
        // Confirming answers the page script, which stays blocked on the alert until its result is
        // answered.
        jsResult.confirm();
    }
};
