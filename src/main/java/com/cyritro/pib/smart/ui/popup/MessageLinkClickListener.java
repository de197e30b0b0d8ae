/*
 * Tap handler for the personalization message that turns an action link into page navigation on
 * the host activity.
 */
package com.cyritro.pib.smart.ui.popup;

import android.text.TextUtils;
import android.view.View;

import com.cyritro.pib.smart.common.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

class MessageLinkClickListener implements View.OnClickListener {
    final PersonalizationPopup popup;
    private final String messageLink;


    MessageLinkClickListener(PersonalizationPopup popup, String messageLink1) {
        this.popup = popup;
        messageLink = messageLink1;
    }

    public void onClick(View v) {
        DebugLog.debug(PersonalizationPopup.TAG, "messageLink = " + messageLink);

        // Links that are null, empty or shorter than the prefix are ignored.
        if (messageLink != null && !TextUtils.isEmpty(messageLink)
                && messageLink.length() >= "iwebaction:".length()) {
            // Removes as many leading characters as the prefix has, so "iwebaction:{...}" becomes
            // "{...}", which must parse as a JSON object.
            String params = messageLink.substring("iwebaction:".length());
            try {
                popup.activity.goPage(new JSONObject(params));
            } catch (JSONException e) {
                // If the params do not parse, the error is only printed and no page opens.
                e.printStackTrace();
            }
        }
    }
}
