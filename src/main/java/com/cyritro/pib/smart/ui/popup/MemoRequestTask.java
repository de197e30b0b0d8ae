/*
 * Builds and sends the request that saves or deletes a memo for AccountMemoPopupFragment, reading
 * the account fields and the chosen gbCode from the popup. The server's reply goes to
 * MemoResponseCallback, which gets the same delete flag and memo text so it can choose the result
 * message.
 */
package com.cyritro.pib.smart.ui.popup;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.smart.common.auth.AlertHelper;

import org.json.JSONException;
import org.json.JSONObject;

class MemoRequestTask implements Runnable {

    final AccountMemoPopupFragment popup;
    /**
     * When true, the memo type and memo text are both sent as empty strings instead of gbCode and
     * memo.
     */
    private final boolean isDelete;
    private final String memo;


    MemoRequestTask(AccountMemoPopupFragment popup1, boolean b, String s) {
        this.popup = popup1;
        this.isDelete = b;
        this.memo = s;
    }

    public void run() {
        JSONObject request = new JSONObject();

        try {

            request.put("INQ_ACNO_15", popup.accountNumber);
            // Dots are removed from popup.accountBranch, so "12.34" is sent as "1234". This field,
            // accountExtra and accountDetail must be non-null, because replace is called on each
            // of them.
            request.put("TRN_DT", popup.accountBranch.replace(".", ""));
            request.put("TRNO", popup.accountCurrency);
            if (isDelete) {
                request.put("WOORI_MEMO_GUBUN", "");
                request.put("WOORI_MEMO", "");
            } else {
                request.put("WOORI_MEMO_GUBUN", popup.gbCode);
                request.put("WOORI_MEMO", memo);
            }
            // Thousands separators are removed, so "1,000" is sent as "1000".
            request.put("PAY_AMT", popup.accountExtra.replace(",", ""));
            request.put("RCV_AMT", popup.accountDetail.replace(",", ""));

            DebugLog.debug(AccountMemoPopupFragment.LOG_TAG, "Inquiry : TRNO=" + popup.accountBranch + ", gb=" + popup.gbCode + ", memo=" + memo);
            DebugLog.debug(AccountMemoPopupFragment.LOG_TAG, "Request : " + request.toString(2));

            new TransactionRequest(popup.host).request("SPINQ0024", request, new MemoResponseCallback(this, popup.host, isDelete, memo));
        } catch (JSONException e) {
            DebugLog.errorWithThrowable(AccountMemoPopupFragment.LOG_TAG, e.getMessage(), e);
            AlertHelper.showMessageWithCallback(popup.host, R.string.bankbook_account_popup_add_memo_fail, null);
        }
    }
}
