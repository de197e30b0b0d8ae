/*
 * Answers the branch-out notice shown by OutAccountListHandler. The positive button opens
 * ServerConfig.baseUrl plus step.branchOutRegUrl, and any other button continues with the already
 * parsed account list.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.content.DialogInterface;

import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.smart.common.auth.ButtonCallback;

class BranchOutDialogListener implements ButtonCallback {
    final OutAccountListHandler handler;

    BranchOutDialogListener(OutAccountListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onButtonClick(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.handler.step.goWeb(ServerConfig.baseUrl + this.handler.step.branchOutRegUrl);
        } else {
            this.handler.step.onAccountListReady();
        }

    }
}
