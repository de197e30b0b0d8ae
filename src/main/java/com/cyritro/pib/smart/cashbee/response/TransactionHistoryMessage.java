/*
 * Requests history with command code 12 and the merchant code, then turns a successful result into
 * card summary fields plus two lists. The Bundle delivers each list as JSON array text;
 * buildResponse parses it, renames each entry's Korean keys to CBR_ names and stores the lists as
 * CBR_USE_LIST and CBR_TC_LIST. Failed results go through toErrorResponse.
 */
package com.cyritro.pib.smart.cashbee.response;

import android.os.Bundle;

import com.cyritro.pib.smart.cashbee.CashBeeConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionHistoryMessage extends BaseMessage {
    public static JSONObject buildResponse(Bundle response) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        if (isSuccess(response)) {
            JSONObject subObject = new JSONObject();
            subObject.put("CBR_CD_NO", response.getString("캐시비카드번호"));
            subObject.put("CBR_CD_BAL", response.getInt("잔액"));
            subObject.put("CBR_AG_FLAG", response.getInt("약관동의여부"));
            // CBR_USE_CNT and CBR_TC_CNT come from their own Bundle ints, not from the parsed
            // array lengths, so they can differ from the list sizes.
            subObject.put("CBR_USE_CNT", response.getInt("최근거래개수"));
            subObject.put("CBR_TC_CNT", response.getInt("교통거래개수"));

            JSONArray useArray;
            {
                String useHistoryArrayString = response.getString("최근거래내역");
                // A null or empty string becomes an empty list; any other text must parse as a
                // JSON array, or the JSONArray constructor throws JSONException and no reply is
                // built.
                if(useHistoryArrayString != null && !"".equals(useHistoryArrayString))
                    useArray = new JSONArray(useHistoryArrayString);
                else
                    useArray = new JSONArray();
            }

            JSONArray newUseArray = new JSONArray();
            for (int i = 0; i < useArray.length(); i++) {
                JSONObject useHistory = new JSONObject();
                {
                    // Each element must be an object with all three keys, or getJSONObject or
                    // getString throws; getString also turns numbers into text, so an amount of
                    // 1000 is written as "1000".
                    JSONObject useObject = useArray.getJSONObject(i);
                    JSONObject newUseObject = new JSONObject();
                    newUseObject.put("CBR_USE_TYPE", useObject.getString("거래구분"));
                    newUseObject.put("CBR_USE_BAL", useObject.getString("거래금액"));
                    newUseObject.put("CBR_TOT_BAL", useObject.getString("거래후잔액"));
                    // Entries keep their positions, so element i of the parsed array becomes
                    // element i of CBR_USE_LIST.
                    newUseArray.put(i, newUseObject);
                }
            }
            subObject.put("CBR_USE_LIST", newUseArray);

            JSONArray tcArray;
            {
                String tcHistoryArrayString = response.getString("교통거래내역");
                if(tcHistoryArrayString != null && !"".equals(tcHistoryArrayString))
                    tcArray = new JSONArray(tcHistoryArrayString);
                else
                    tcArray = new JSONArray();
            }

            JSONArray newTcArray = new JSONArray();
            for (int i = 0; i < tcArray.length(); i++) {
                JSONObject tcHistory = new JSONObject();
                {
                    // Traffic entries follow the same rules with five keys; text holding two
                    // objects gives a CBR_TC_LIST of two objects, each with all five CBR_TC_
                    // fields.
                    JSONObject tcObject = tcArray.getJSONObject(i);
                    JSONObject newTcObject = new JSONObject();
                    newTcObject.put("CBR_TC_TYPE", tcObject.getString("승하차구분"));
                    newTcObject.put("CBR_TC_HOW", tcObject.getString("교통수단"));
                    newTcObject.put("CBR_TC_NAME", tcObject.getString("정류장명"));
                    newTcObject.put("CBR_TC_TIME", tcObject.getString("이용시간"));
                    newTcObject.put("CBR_TC_BAL", tcObject.getString("이용금액"));
                    newTcArray.put(i, newTcObject);
                }
            }
            subObject.put("CBR_TC_LIST", newTcArray);



            jsonObject.put("CBR_ERR_CD", response.getLong("처리결과"));
            jsonObject.put("CBR_ERR_MSG", response.getString("오류메시지"));
            jsonObject.put("CBR_RESP", subObject);
        } else {
            jsonObject = toErrorResponse(response);
        }

        return jsonObject;
    }

    public static Bundle buildBundle(JSONObject jsonObject) {
        final int TRANSACTION_HISTORY = 12;

        Bundle bundle = new Bundle();

        bundle.putInt("명령", TRANSACTION_HISTORY);
        bundle.putString("가맹점코드", CashBeeConfig.MERCHANT_CODE);

        return bundle;
    }
}
