/*
 * For any button, the PINLogin activity's timer is set to null and then requestCommonInfo is
 * called.
 */
package com.cyritro.pib.smart.ui.login;

import com.cyritro.smart.common.auth.ButtonCallback;

class PinLoginDismissCallback implements ButtonCallback {
    final PINLogin activity;

    PinLoginDismissCallback(PINLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int whichButton) {
        activity.timer = null;
        activity.requestCommonInfo();
    }
}
