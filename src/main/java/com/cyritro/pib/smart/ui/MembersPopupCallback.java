/*
 * Handles the service response for a members action. It logs the response and hides the main
 * activity's loading indicator. On return code 0000 it opens PopupBrowserActivity with the URL
 * from the response and the title from the original action data, then sends the activity home.
 */
package com.cyritro.pib.smart.ui;

import android.content.Intent;

import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

class MembersPopupCallback extends ResultHandler {

    final WebViewFragment webFragment;
    private final JSONObject actionData;

    MembersPopupCallback(WebViewFragment webFragment, WebBaseActivity activity, JSONObject actionData) {
        super(activity);
        this.webFragment = webFragment;
        this.actionData = actionData;
    }

    @Override
    public void onServiceAction(String from, String returnCode, int wasResult,
                                String id, JSONObject param) {
        try {
            // toString(2) pretty-prints with a two-space indent; a null param is logged as empty
            // text.
            DebugLog.debug(webFragment.className, "onReceive, pageId:" + from
                    + ", returnCd:" + returnCode
                    + ",actionCd:" + wasResult
                    + ", returnUrl:" + id
                    + ", response:"
                    + (param == null ? "" : param.toString(2)));
            ((MainActivity) webFragment.activity).hideLoading();
            // For any other return code nothing opens, and the loading indicator has already been
            // hidden.
            if ("0000".equals(returnCode)) {
                String url = param.getString("W_MEMBERS_URL");
                // TITLE is read from the ACTION_PARAM object of the action that started the
                // request, not from the response. A missing key throws JSONException, and no popup
                // opens.
                String title = actionData.getJSONObject("ACTION_PARAM").getString("TITLE");
                Intent i = new Intent(webFragment.context, PopupBrowserActivity.class);
                i.putExtra("extra_url", url);
                i.putExtra("extra_title", title);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                webFragment.startActivity(i);

                // goHome runs right after the popup activity is started.
                webFragment.activity.goHome();
            }
        } catch (JSONException e) {
            // A missing W_MEMBERS_URL or TITLE ends up here, after loading has already been
            // hidden.
            DebugLog.errorWithThrowable(webFragment.className, e.getMessage(), e);
        }
    }
}
