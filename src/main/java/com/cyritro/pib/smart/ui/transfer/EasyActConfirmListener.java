package com.cyritro.pib.smart.ui.transfer;

import android.content.DialogInterface;

import com.cyritro.smart.common.auth.ButtonCallback;

class EasyActConfirmListener implements ButtonCallback {
    final TransferBaseActivity activity;

    EasyActConfirmListener(TransferBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which) {
        // Only the positive button calls startEasyAct; any other button leaves the user on this screen.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.activity.startEasyAct();
        }

    }
}
