/*
 * Sends a command 8 Bundle built from the request's card number, charge amount, fee and payment
 * amount, plus the configured payment method and merchant code. On success the reply collects
 * approval number, phone number, date and amount into CBR_RESP; otherwise toErrorResponse supplies
 * the error fields.
 */
package com.cyritro.pib.smart.cashbee.response;

import android.os.Bundle;

import com.cyritro.pib.smart.cashbee.CashBeeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargePaymentMessage extends BaseMessage {
    public static JSONObject buildResponse(Bundle response) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        if (isSuccess(response)) {
            JSONObject subObject = new JSONObject();
            subObject.put("CBR_APV_NO", response.getString("승인번호"));
            subObject.put("CBR_PH_NO", response.getString("휴대폰번호"));
            // The "거래일자" string is copied as is, with no parsing or reformatting, and "거래금액" falls
            // back to 0 when the Bundle lacks it.
            subObject.put("CBR_DATE", response.getString("거래일자"));
            subObject.put("CBR_AMT", response.getInt("거래금액"));

            jsonObject.put("CBR_ERR_CD", response.getLong("처리결과"));
            jsonObject.put("CBR_ERR_MSG", response.getString("오류메시지"));
            jsonObject.put("CBR_RESP", subObject);
        } else {
            jsonObject = toErrorResponse(response);
        }

        return jsonObject;
    }

	public static Bundle buildBundle(JSONObject jsonObject) throws JSONException {
        final int CHARGE_PAYMENT = 8;

        Bundle bundle = new Bundle();
		
		bundle.putInt("명령", CHARGE_PAYMENT);
        bundle.putString("캐시비카드번호", jsonObject.getString("CBR_CD_NO"));
        // CBR_CH_BAL is placed under "캐시비충전금액", a separate key from the "결제금액" that receives
        // CBR_AMT.
        bundle.putInt("캐시비충전금액", jsonObject.getInt("CBR_CH_BAL"));
        bundle.putInt("충전수수료", jsonObject.getInt("CBR_CH_FEE"));
        bundle.putInt("결제금액", jsonObject.getInt("CBR_AMT"));
        bundle.putString("결제수단", CashBeeConfig.PAYMENT_METHOD);
        bundle.putString("가맹점코드", CashBeeConfig.MERCHANT_CODE);

		return bundle;
	}
}
