/*
 * Forwards data-listener results to the flip activity. An int result reports success with that
 * value, and any object result reports failure with 0.
 */
package com.cyritro.pib.smart.ui.account;

class FlipCallbackAdapter implements ResultCallback {
    final AccountBankbookFlipActivity activity;

    FlipCallbackAdapter(AccountBankbookFlipActivity owner) {
        activity = owner;
    }

    @Override
    public void onIntResult(int result) {
        activity.showInquiryResult(true, result);
    }

    @Override
    public void onObjectResult(Object obj) {
        activity.showInquiryResult(false, 0);
    }
}
