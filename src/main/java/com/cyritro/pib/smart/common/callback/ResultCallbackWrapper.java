/*
 * Wraps a caller's ResultCallback so that the owning request hides its loading dialog and progress
 * view before the result is passed on.
 */
package com.cyritro.pib.smart.common.callback;

import com.cyritro.smart.common.network.ResultCallback;
import com.cyritro.smart.common.network.RequestResult;

class ResultCallbackWrapper implements ResultCallback {
    final TransactionRequest owner;
    private ResultCallback callback;

    public ResultCallbackWrapper(TransactionRequest owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(String transactionCode, RequestResult result) {
        // hide loading
        owner.hideLoading();
        owner.hideProgressView();

        // A null caller callback is allowed: the UI is still cleaned up and the result is dropped.
        if (callback != null) {
            callback.onResult(transactionCode, result);
        }
    }
}
