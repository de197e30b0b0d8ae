/*
 * Builds the Bundle for command code 1 and maps its result back to JSON, where a successful reply
 * carries only the "잔액" value as CBR_CD_BAL.
 */
package com.cyritro.pib.smart.cashbee.response;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceMessage extends BaseMessage {
    public static JSONObject buildResponse(Bundle response) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        if (isSuccess(response)) {
            JSONObject subObject = new JSONObject();
            subObject.put("CBR_CD_BAL", response.getInt("잔액"));

            jsonObject.put("CBR_ERR_CD", response.getLong("처리결과"));
            jsonObject.put("CBR_ERR_MSG", response.getString("오류메시지"));
            jsonObject.put("CBR_RESP", subObject);
        } else {
            jsonObject = toErrorResponse(response);
        }

        return jsonObject;
    }

    public static Bundle buildBundle(JSONObject jsonObject) {
        final int BALANCE = 1;
        
        Bundle bundle = new Bundle();

        // The Bundle holds only fixed values, command 1 and "UI" set to 1, so its content is the
        // same for any JSON passed in.
        bundle.putInt("명령", BALANCE);
        bundle.putInt("UI", 1);

        return bundle;
    }
}
