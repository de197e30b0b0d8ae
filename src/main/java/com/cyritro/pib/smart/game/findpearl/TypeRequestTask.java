/*
 * Sends the player-state request. On the UI thread it builds a JSON body holding only the type,
 * posts transaction STCNT0019, and lets TypeResponseCallback set up the game from the reply.
 */
package com.cyritro.pib.smart.game.findpearl;

import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

class TypeRequestTask implements Runnable {

    final GameMainActivity activity;
    private final String type;

    TypeRequestTask(GameMainActivity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        JSONObject body = new JSONObject();

        try {
            body.put("TYPE", type);
        } catch (JSONException e) {
            DebugLog.errorWithThrowable(activity.logTag, e.getMessage(), e);
        }

        TransactionRequest request = new TransactionRequest(activity);
        // AddPointRequestTask uses the same transaction id; the bodies differ only in the TYPE
        // value and its extra ADD_POINT field.
        request.request("STCNT0019", body,
                new TypeResponseCallback(this, activity));
    }
}
