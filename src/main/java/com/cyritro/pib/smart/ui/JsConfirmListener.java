/*
 * Maps the dialog button pressed for a JavaScript confirm onto its pending JsResult: negative
 * cancels and positive confirms, so the page's confirm() returns false or true.
 */
package com.cyritro.pib.smart.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * JavaScript confirm() 리스너.
 * 확인(OK) 클릭 시 JsResult.confirm(), 취소(Cancel) 클릭 시 JsResult.cancel() 호출.
 */
class JsConfirmListener implements ButtonCallback {

    final PopupChromeClient owner;
    private final JsResult result;

    JsConfirmListener(PopupChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onButtonClick(int which) {
        // Any other button index, such as neutral, matches no case and leaves the JsResult
        // unresolved.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE: // Cancel
                result.cancel();
                break;
            case DialogInterface.BUTTON_POSITIVE: // OK
                result.confirm();
                break;
        }
    }
}
