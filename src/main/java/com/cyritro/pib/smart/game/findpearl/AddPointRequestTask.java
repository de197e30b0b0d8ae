/*
 * Reports a muffin change to the server. On the UI thread it builds a JSON body with the change
 * type and amount, then sends transaction STCNT0019. AddPointResponseCallback handles the reply.
 */
package com.cyritro.pib.smart.game.findpearl;

import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

class AddPointRequestTask implements Runnable {

    final GameMainActivity activity;
    private final String type;
    private final int points;

    AddPointRequestTask(GameMainActivity activity, String type, int points) {
        this.activity = activity;
        this.type = type;
        this.points = points;
    }

    @Override
    public void run() {
        JSONObject body = new JSONObject();
        try {
            body.put("TYPE", type);
            // The amount is sent as a decimal string, so -1 goes out as "-1".
            body.put("ADD_POINT", points + "");
        } catch (JSONException e) {
            DebugLog.errorWithThrowable(activity.logTag, e.getMessage(), e);
        }

        TransactionRequest request = new TransactionRequest(activity);
        request.request("STCNT0019", body,
                new AddPointResponseCallback(this,activity));
    }
}
