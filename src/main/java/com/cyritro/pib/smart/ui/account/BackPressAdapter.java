/*
 * Button callback that treats a press of any button, whatever its number, as a back press on the
 * owning bankbook flip activity.
 */
package com.cyritro.pib.smart.ui.account;

import com.cyritro.smart.common.auth.ButtonCallback;

class BackPressAdapter implements ButtonCallback {
    final AccountBankbookFlipActivity activity;

    BackPressAdapter(AccountBankbookFlipActivity owner) {
        activity = owner;
    }

    @Override
    public void onButtonClick(int button) {
        activity.onBackPressed();
    }
}
