package com.cyritro.pib.smart.ui.cert;

import android.content.DialogInterface;

import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.smart.common.auth.ButtonCallback;

class CertListScreenCallback implements ButtonCallback {
    final CertListViewScreen screen;

    CertListScreenCallback(CertListViewScreen certListViewScreen) {
        super();
        this.screen = certListViewScreen;
    }

    @Override
    public void onButtonClick(int which) {
        // From the fifth wrong password on, any button locks the certificate according to login
        // state and returns to main. Otherwise only the positive button retries changePassword.
        if (screen.wrongPasswordCount >= 5) {
            if (LoginSession.getInstance().isLoggedIn()) {
                screen.handleLockLoggedIn();
            } else {
                screen.handleLockLoggedOut();
            }
            screen.returnToMain();
        } else {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    screen.changePassword(screen.subjectRdn, screen.selectedPosition);
                    break;
                default:
                    break;
            }
        }
        return;
    }
}
