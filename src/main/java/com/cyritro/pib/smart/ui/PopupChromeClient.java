/*
 * Replaces WebView's built-in JavaScript alert and confirm dialogs with the app's AlertHelper
 * dialogs on the popup activity's context, handing each pending JsResult to a listener that
 * resolves it on a button press.
 */
package com.cyritro.pib.smart.ui;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cyritro.smart.common.auth.AlertHelper;

/**
 * 팝업 WebChromeClient.
 * JavaScript alert/confirm 처리 + 커스텀 다이얼로그 연동.
 */
class PopupChromeClient extends WebChromeClient {

    final PopupBrowserActivity activity;

    PopupChromeClient(PopupBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertHelper.showTextWithCallback(activity.context, message, new JsAlertListener(this, result));
        // Returning true tells WebView the dialog is handled here, so the listener must later
        // resolve the result.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        AlertHelper.showTextOkCancel(activity.context, message, new JsConfirmListener(this, result));
        return true;
    }
}
