/*
 * Checks the two-way translation between a page's card request JSON and the Bundle exchanged with
 * the card issuer's app. BaseMessage splits a request into its code and its CBR_REQU body.
 * ChargePaymentMessage.buildBundle turns that body into the issuer's keys and adds the merchant
 * and payment-method values from CashBeeConfig. buildResponse goes the other way: it wraps the
 * issuer's result code, message and fields in the envelope the page reads.
 */
package com.cyritro.pib.smart.cashbee.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.cyritro.pib.smart.cashbee.CashBeeConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashBeeMessageTest {
    @Test
    public void chargeRequestBecomesCardAppBundleWithBankCodes() throws Exception {
        JSONObject request = new JSONObject("{\"CBR_CODE\":\"CBR0008\",\"CBR_REQU\":{\"CBR_CD_NO\":\"1040001031113127\","
                + "\"CBR_CH_BAL\":10000,\"CBR_CH_FEE\":0,\"CBR_AMT\":10000}}");

        Bundle bundle = ChargePaymentMessage.buildBundle(BaseMessage.getRequest(request));

        assertEquals("CBR0008", BaseMessage.getCode(request));
        // Only the CBR_REQU body reaches buildBundle, yet the bundle carries command 8 and the
        // amount 10000 from this request.
        assertEquals(8, bundle.getInt("명령"));
        assertEquals(10000, bundle.getInt("결제금액"));
        assertEquals(CashBeeConfig.MERCHANT_CODE, bundle.getString("가맹점코드"));
        assertEquals(CashBeeConfig.PAYMENT_METHOD, bundle.getString("결제수단"));
    }

    @Test
    public void cardAppAnswerBecomesPageJson() throws Exception {
        Bundle answer = new Bundle();
        answer.putLong("처리결과", 1);
        answer.putString("오류메시지", "정상");
        answer.putString("승인번호", "A1");
        answer.putInt("거래금액", 10000);

        // Result 1 with approval number A1 and amount 10000 becomes CBR_ERR_CD 1, and CBR_RESP
        // holds CBR_APV_NO and CBR_AMT.
        JSONObject json = ChargePaymentMessage.buildResponse(answer);

        assertEquals(1, json.getLong("CBR_ERR_CD"));
        assertEquals("A1", json.getJSONObject("CBR_RESP").getString("CBR_APV_NO"));
        assertEquals(10000, json.getJSONObject("CBR_RESP").getInt("CBR_AMT"));
    }

    @Test
    public void failedAnswerGivesErrorEnvelopeWithEmptyResponse() throws Exception {
        Bundle answer = new Bundle();
        answer.putLong("처리결과", 3);
        answer.putString("오류메시지", "잔액 부족");

        JSONObject json = ChargePaymentMessage.buildResponse(answer);

        assertEquals(3, json.getLong("CBR_ERR_CD"));
        assertEquals("잔액 부족", json.getString("CBR_ERR_MSG"));
        // A failed result, 3 here, copies the message to CBR_ERR_MSG and still gives a CBR_RESP
        // object, but one with no keys.
        assertFalse(json.getJSONObject("CBR_RESP").keys().hasNext());
    }

    @Test(expected = JSONException.class)
    public void chargeWithoutAmountIsRejected() throws Exception {
        // The body lacks CBR_AMT, so buildBundle throws JSONException instead of returning a
        // bundle.
        ChargePaymentMessage.buildBundle(new JSONObject("{\"CBR_CD_NO\":\"1\",\"CBR_CH_BAL\":1,\"CBR_CH_FEE\":0}"));
    }
}
