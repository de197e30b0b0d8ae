/*
 * Handles the server's reply to a memo request. On success it shows an alert, and once the alert
 * is acknowledged MemoConfirmCallback notifies the popup's callback and dismisses the popup.
 */
package com.cyritro.pib.smart.ui.popup;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;

import org.json.JSONObject;

class MemoResponseCallback extends ResultHandler {
    final MemoRequestTask task;
    private final boolean isDelete;
    private final String memo;


    MemoResponseCallback(MemoRequestTask task1, WebBaseActivity activity, boolean isDelete, String memo1) {

        super(activity);
        task = task1;
        this.isDelete = isDelete;
        memo = memo1;
    }

    @Override
    public void onServiceAction(String action, String result, int linkSeq, String message, JSONObject json) {

        // Only result code "0000" is handled; for any other code this method does nothing.
        if ("0000".equals(result)) {
            DebugLog.debug(AccountMemoPopupFragment.LOG_TAG, "process success!");
            // The alert text depends on the delete flag passed down from MemoRequestTask.
            int inRes = isDelete ? R.string.bankbook_account_popup_add_memo_delete_inq : R.string.bankbook_account_popup_add_memo_success_inq;
            AlertHelper.showMessageWithCallback(task.popup.host, inRes, new MemoConfirmCallback(this, isDelete, memo));
        }
    }
}
