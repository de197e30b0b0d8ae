/*
 * Builds the command 9 Bundle from a JSON request holding card number, charge amount, fee, payment
 * amount and approval number, and adds the configured payment method and merchant code. On success
 * the reply maps the returned "승인번호" to CBR_APV_NO.
 */
package com.cyritro.pib.smart.cashbee.response;

import android.os.Bundle;

import com.cyritro.pib.smart.cashbee.CashBeeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeCancelMessage extends BaseMessage {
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
        final int CHARGE_CANCEL = 9;

        Bundle bundle = new Bundle();
		
		bundle.putInt("명령", CHARGE_CANCEL);
        // Each of the five request fields is required: getString and getInt throw JSONException
        // when the key is absent, and getInt also throws when the value cannot be read as a
        // number, for example "abc" for CBR_CH_FEE.
        bundle.putString("캐시비카드번호", jsonObject.getString("CBR_CD_NO"));
        bundle.putInt("캐시비충전금액", jsonObject.getInt("CBR_CH_BAL"));
        bundle.putInt("충전수수료", jsonObject.getInt("CBR_CH_FEE"));
        bundle.putInt("결제금액", jsonObject.getInt("CBR_AMT"));
        bundle.putString("승인번호", jsonObject.getString("CBR_APV_NO"));
        bundle.putString("결제수단", CashBeeConfig.PAYMENT_METHOD);
        bundle.putString("가맹점코드", CashBeeConfig.MERCHANT_CODE);

		return bundle;
	}
}
