/*
 * Requests card details with command code 6 and the configured merchant code, then flattens a
 * successful result Bundle into ten CBR_ fields under CBR_RESP. A failed result goes through
 * toErrorResponse and carries no card fields.
 */
package com.cyritro.pib.smart.cashbee.response;

import android.os.Bundle;

import com.cyritro.pib.smart.cashbee.CashBeeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInfoMessage extends BaseMessage {
    public static JSONObject buildResponse(Bundle response) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        if (isSuccess(response)) {
            JSONObject subObject = new JSONObject();
            // Bundle.getString yields null for an absent key, and JSONObject.put with a null value
            // removes the mapping, so a missing "ICCID" or approval number leaves that CBR_ key
            // out.
            subObject.put("CBR_USIM_ID", response.getString("ICCID"));
            subObject.put("CBR_CD_NO", response.getString("캐시비카드번호"));
            // The int reads give 0 when absent, so CBR_CD_BAL and the flag and amount fields are
            // present on every success.
            subObject.put("CBR_CD_BAL", response.getInt("잔액"));
            subObject.put("CBR_AG_FLAG", response.getInt("약관동의여부"));
            subObject.put("CBR_CH_FLAG", response.getInt("충전복구여부"));
            subObject.put("CBR_CH_BAL", response.getInt("충전복구금액"));
            subObject.put("CBR_CH_APV_NO", response.getString("충전복구승인번호"));
            subObject.put("CBR_RE_FLAG", response.getInt("환불복구여부"));
            subObject.put("CBR_RE_BAL", response.getInt("환불복구금액"));
            subObject.put("CBR_RE_APV_NO", response.getString("환불복구승인번호"));

            jsonObject.put("CBR_ERR_CD", response.getLong("처리결과"));
            jsonObject.put("CBR_ERR_MSG", response.getString("오류메시지"));
            jsonObject.put("CBR_RESP", subObject);
        } else {
            jsonObject = toErrorResponse(response);
        }

        return jsonObject;
    }

	public static Bundle buildBundle(JSONObject jsonObject) {
        final int CARD_INFO = 6;

        Bundle bundle = new Bundle();
		
		bundle.putInt("명령", CARD_INFO);
        bundle.putString("가맹점코드", CashBeeConfig.MERCHANT_CODE);

		return bundle;
	}
}
