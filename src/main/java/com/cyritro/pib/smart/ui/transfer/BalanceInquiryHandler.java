/*
 * Handles the balance reply for TransferStep1. It always hides the step's loading view first. Only
 * on result "0000" does it show subView and fill balanceView and availableView from the response.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.ui.WebBaseActivity;

class BalanceInquiryHandler extends ResultHandler {
    final TransferStep1 step;

    BalanceInquiryHandler(TransferStep1 step, WebBaseActivity activity) {
        super(activity);
        this.step = step;
    }

    @Override
    public void onServiceAction(String action, String resultCode, int code, String extra, JSONObject response) {
        // Loading is hidden before the result check because TransferBaseActivity swallows every
        // touch while loading is shown, so a failed reply must not leave the screen blocked.
        this.step.hideLoading();
        if ("0000".equals(resultCode)) {
            try {
                // Both values are read before any view changes, so a missing key leaves subView
                // and both texts unchanged.
                String balance = response.getString("ACT_BL_15");
                String available = response.getString("WDAVL_AMT_15");
                this.step.subView.setVisibility(View.VISIBLE);
                this.step.balanceView.setText(balance);
                this.step.availableView.setText(available);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
