/*
 * Dialog button callback that, on the positive button only, logs and opens ServerConfig.baseUrl
 * plus AccountDataManager.branchOutRegUrl through goWeb; any other button leaves the screen
 * unchanged.
 */
package com.cyritro.pib.smart.ui.account;

import android.content.DialogInterface;

import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AccountDataManager;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.smart.common.auth.ButtonCallback;

class DialogOkListener implements ButtonCallback{
    final AccountBankbookCoverActivity activity;

    DialogOkListener(AccountBankbookCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {

            DebugLog.debug(activity.tagName, "BankBook BUTTON_OK");
            activity.goWeb(ServerConfig.baseUrl + AccountDataManager.branchOutRegUrl);
        }
    }
}
