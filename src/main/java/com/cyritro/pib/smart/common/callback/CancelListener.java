/*
 * Cancels the owning TransactionRequest when its cancelable loading dialog is cancelled, which
 * stops both pending tasks and hides the progress UI.
 */
package com.cyritro.pib.smart.common.callback;

import android.content.DialogInterface;

import com.cyritro.pib.smart.common.util.DebugLog;

class CancelListener implements DialogInterface.OnCancelListener {
    final TransactionRequest owner;

    CancelListener(TransactionRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DebugLog.debug(TransactionRequest.tag, "onCancel");
        owner.cancel();
    }
}
