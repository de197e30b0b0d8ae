/*
 * Handles the server reply to a point change. It logs the whole reply. When the return code is
 * "0000", it copies GAME_COUNT from the response into the activity and into its scene, so the
 * scene shows the server's count.
 */
package com.cyritro.pib.smart.game.findpearl;

import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

class AddPointResponseCallback extends ResultHandler {
    /**
     * The sending task, used here only to reach its activity.
     */
    final AddPointRequestTask parent;

	AddPointResponseCallback(AddPointRequestTask parent, WebBaseActivity activity){
		super(activity);
        this.parent = parent;
	}

	@Override
	public void onServiceAction(String pageId, String returnCode, int actionCode, String returnUrl,
			JSONObject response) {
		try {
            DebugLog.debug(parent.activity.logTag, "onReceive, "
					+ "pageId:" + pageId
					+ ", returnCd:" + returnCode
					+ ",actionCd:" + actionCode
					+ ", returnUrl:" + returnUrl
					+ ", response:" + (response == null ? "" : response.toString(2)));

			if ("0000".equals(returnCode)) {
                // Throws JSONException if GAME_COUNT is absent; the catch below only logs it, so
                // the previous count stays in place.
                parent.activity.gameCount = response.getInt("GAME_COUNT");
                parent.activity.controller.setGameCount(parent.activity.gameCount);

                DebugLog.error(parent.activity.logTag, "process success!");
            }
        } catch (JSONException e) {
            DebugLog.errorWithThrowable(parent.activity.logTag, e.getMessage(), e);
        }
    }
}
