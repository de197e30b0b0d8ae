package com.cyritro.pib.smart.ui.transfer;

import com.cyritro.smart.common.auth.ButtonCallback;

class EasyActConfirmListener implements ButtonCallback {
    final TransferBaseActivity activity;

    EasyActConfirmListener(TransferBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which) {
        // -1 is the positive button; any other button leaves the user on this screen.
        if (which == -1) {
            this.activity.startEasyAct();
        }

    }
}
