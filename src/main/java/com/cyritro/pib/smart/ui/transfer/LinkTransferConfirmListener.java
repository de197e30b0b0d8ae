package com.cyritro.pib.smart.ui.transfer;

import com.cyritro.smart.common.auth.ButtonCallback;

class LinkTransferConfirmListener implements ButtonCallback {
    final TransferBaseActivity activity;

    LinkTransferConfirmListener(TransferBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which) {
        // Only the positive button (-1) stores the setting and opens the link transfer page.
        if (which == -1) {
            this.activity.openLinkTransfer();
        }

    }
}
