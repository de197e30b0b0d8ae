/*
 * Handles the buttons of the valid-customer alert raised from TransferStep1. A positive click with
 * dialogCode 1005 and a non-empty message opens ServerConfig.oneTouchUrl, with the message
 * appended as the withyou query value. A positive click with another code or an empty message
 * backs out of the step, just as the negative button does.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.smart.common.auth.ButtonCallback;

class ValidCustomerDialogListener implements ButtonCallback {
    final TransferStep1 step;
    private final int dialogCode;
    private final String message;

    ValidCustomerDialogListener(TransferStep1 step, int dialogCode, String message) {
        this.step = step;
        this.dialogCode = dialogCode;
        this.message = message;
    }

    @Override
    public void onButtonClick(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (this.dialogCode == 1005) {
                if (!TextUtils.isEmpty(this.message)) {
                    this.step.goWeb(ServerConfig.oneTouchUrl + "?" + "withyou" + "=" + this.message);
                    return;
                }
            }

            this.step.onBackPressed();
        } else {
            this.step.onBackPressed();
        }

    }
}
