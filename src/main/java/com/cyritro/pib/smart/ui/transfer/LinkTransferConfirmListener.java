package com.cyritro.pib.smart.ui.transfer;

import android.content.DialogInterface;

import com.cyritro.smart.common.auth.ButtonCallback;

class LinkTransferConfirmListener implements ButtonCallback {
    final TransferBaseActivity activity;

    LinkTransferConfirmListener(TransferBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which) {
        // Only the positive button stores the setting and opens the link transfer page.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.activity.openLinkTransfer();
        }

    }
}
