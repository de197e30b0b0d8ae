/*
 * Receives the reply to PersonalizationPopup.requestPersonalInfo. On return code "0000" it stores
 * the response as popup.userInfo before calling showPopup, because creating the popup's view reads
 * userInfo. With any other code the popup is not shown.
 */
package com.cyritro.pib.smart.ui.popup;

import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

class PersonalizationCallback extends ResultHandler {
    final PersonalizationPopup popup;

    PersonalizationCallback(PersonalizationPopup popup, WebBaseActivity activity) {
        super(activity);
        this.popup = popup;

    }

    @Override
    public void onServiceAction(String pageId, String returnCode, int actionCode, String url, JSONObject params) {
        try {
            // toString(2) pretty-prints the response and can throw JSONException, which is logged.
            // A null response is logged as empty text.
            DebugLog.debug(PersonalizationPopup.TAG, new StringBuilder("onReceive, pageId:").append(pageId).append(", returnCd:").append(returnCode).append(",actionCd:").append(actionCode).append(", returnUrl:").append(url).append(", response:").append(params == null ? "" : params.toString(2)).toString());
            if ("0000".equals(returnCode)) {
                popup.userInfo = params;
                popup.showPopup(popup.activity);
            }
        } catch (JSONException e) {
            DebugLog.errorWithThrowable(PersonalizationPopup.TAG, e.getMessage(), e);
        }
    }
}
