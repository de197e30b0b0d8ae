/*
 * Builds a command 10 Bundle carrying the card number and approval number from the request,
 * together with the configured merchant code and payment method. On success it reads "충전복구승인번호"
 * back from the result Bundle as CBR_CH_APV_NO, the name CardInfoMessage uses for that value.
 */
package com.cyritro.pib.smart.cashbee.response;

import android.os.Bundle;

import com.cyritro.pib.smart.cashbee.CashBeeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeRecoveryMessage extends BaseMessage {
    public static JSONObject buildResponse(Bundle response) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        if (isSuccess(response)) {
            JSONObject subObject = new JSONObject();
            subObject.put("CBR_CH_APV_NO", response.getString("충전복구승인번호"));

            jsonObject.put("CBR_ERR_CD", response.getLong("처리결과"));
            jsonObject.put("CBR_ERR_MSG", response.getString("오류메시지"));
            jsonObject.put("CBR_RESP", subObject);
        } else {
            jsonObject = toErrorResponse(response);
        }

        return jsonObject;
    }

	public static Bundle buildBundle(JSONObject jsonObject) throws JSONException {
        final int CHARGE_RECOVERY = 10;

        Bundle bundle = new Bundle();
		
		bundle.putInt("명령", CHARGE_RECOVERY);
        bundle.putString("캐시비카드번호", jsonObject.getString("CBR_CD_NO"));
        // CBR_CH_APV_NO is required: a request without it makes getString throw JSONException
        // before any Bundle is returned.
        bundle.putString("충전복구승인번호", jsonObject.getString("CBR_CH_APV_NO"));
        bundle.putString("가맹점코드", CashBeeConfig.MERCHANT_CODE);
        bundle.putString("결제수단", CashBeeConfig.PAYMENT_METHOD);

		return bundle;
	}
}
