/*
 * Translates a cancel request between JSON keyed by CBR_ names and a Bundle keyed by Korean names,
 * under command code 13. On success, buildResponse puts the returned "승인번호" into CBR_RESP;
 * otherwise it hands the Bundle to toErrorResponse.
 */
package com.cyritro.pib.smart.cashbee.response;

import android.os.Bundle;

import com.cyritro.pib.smart.cashbee.CashBeeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalCancelMessage extends BaseMessage {
    public static JSONObject buildResponse(Bundle response) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        if (isSuccess(response)) {
            JSONObject subObject = new JSONObject();
            subObject.put("CBR_APV_NO", response.getString("승인번호"));

            jsonObject.put("CBR_ERR_CD", response.getLong("처리결과"));
            jsonObject.put("CBR_ERR_MSG", response.getString("오류메시지"));
            jsonObject.put("CBR_RESP", subObject);
        } else {
            jsonObject = toErrorResponse(response);
        }

        return jsonObject;
    }

    public static Bundle buildBundle(JSONObject jsonObject) throws JSONException {
        final int APPROVAL_CANCEL = 13;

        Bundle bundle = new Bundle();

        bundle.putInt("명령", APPROVAL_CANCEL);
        // getString throws JSONException when CBR_CD_NO or CBR_APV_NO is missing, so an incomplete
        // request yields no Bundle.
        bundle.putString("캐시비카드번호", jsonObject.getString("CBR_CD_NO"));
        bundle.putString("승인번호", jsonObject.getString("CBR_APV_NO"));
        bundle.putString("가맹점코드", CashBeeConfig.MERCHANT_CODE);

        return bundle;
    }
}
