/*
 * Converts a command 7 request into a Bundle with the card number, the CBR_BAL amount under "잔액"
 * and the configured merchant code, and converts the result back into JSON. Success yields phone
 * number, approval number, date and amount under CBR_RESP.
 */
package com.cyritro.pib.smart.cashbee.response;

import android.os.Bundle;

import com.cyritro.pib.smart.cashbee.CashBeeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneChargeMessage extends BaseMessage {
    public static JSONObject buildResponse(Bundle response) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        if (isSuccess(response)) {
            JSONObject subObject = new JSONObject();
            subObject.put("CBR_PH_NO", response.getString("휴대폰번호"));
            subObject.put("CBR_APV_NO", response.getString("승인번호"));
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
        final int PHONE_CHARGE = 7;

        Bundle bundle = new Bundle();

        bundle.putInt("명령", PHONE_CHARGE);
        bundle.putString("캐시비카드번호", jsonObject.getString("CBR_CD_NO"));
        // The request key is CBR_BAL, unlike the CBR_CD_BAL used in replies. getInt throws
        // JSONException if the value is missing or not numeric, while a numeric string such as
        // "5000" is accepted.
        bundle.putInt("잔액", jsonObject.getInt("CBR_BAL"));
        bundle.putString("가맹점코드", CashBeeConfig.MERCHANT_CODE);

        return bundle;
    }
}
