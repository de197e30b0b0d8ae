/*
 * Routes the page's JavaScript alert and confirm calls to native dialogs and passes title changes
 * to the owning WebViewFragment. Alerts use a text dialog whose listener confirms the result. A
 * confirm message may be JSON that sets both button labels and the text shown. Both handlers
 * return true, which tells WebView that the dialog is handled here and that a listener will answer
 * the result.
 */
package com.cyritro.pib.smart.ui;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.ButtonType;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogWebChromeClient extends WebChromeClient {

    final WebViewFragment webFragment;

    public DialogWebChromeClient(WebViewFragment webFragment) {
        this.webFragment = webFragment;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertHelper.showTextWithCallback(webFragment.context, message, new AlertOkListener(this, result));
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

        final AlertHelper helper = new AlertHelper(webFragment.context);

        // Only a message containing both braces is parsed as JSON, for example
        // {"MESSAGE":"Delete?","BUTTON1":"Yes","BUTTON2":"No"}. optString returns an empty string
        // for a missing key, so a label or the text can end up blank.
        if(message != null && message.contains("{") && message.contains("}")) {
            try {
                final JSONObject jsonObject = new JSONObject(message);
                final String bt1 = jsonObject.optString("BUTTON1");
                final String bt2 = jsonObject.optString("BUTTON2");
                helper.setButtonLabel(AlertDialog.BUTTON_POSITIVE, bt1);
                helper.setButtonLabel(AlertDialog.BUTTON_NEGATIVE, bt2);
                message = jsonObject.optString("MESSAGE");
            } catch (JSONException e) {
                // not JSON: the raw message is shown
            }
        }

        helper.showTextWithType(message, ButtonType.OK_CANCEL, new ConfirmDialogListener(this, result));

        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The title callback is reused to notify the fragment through onPageCommitVisible with the
        // new title.
        webFragment.onPageCommitVisible(view, title);
    }
}
