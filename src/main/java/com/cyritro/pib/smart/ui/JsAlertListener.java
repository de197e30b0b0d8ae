/*
 * Answers a page's JavaScript alert by confirming its pending JsResult whenever any dialog button
 * is pressed, so the page script resumes; the button index is ignored.
 */
package com.cyritro.pib.smart.ui;

import android.webkit.JsResult;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * JavaScript alert() 리스너.
 * 확인(OK) 클릭 시 JsResult.confirm() 호출.
 */
class JsAlertListener implements ButtonCallback {

    final PopupChromeClient owner;
    private final JsResult result;

    JsAlertListener(PopupChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onButtonClick(int which) {
        result.confirm();
    }
}
