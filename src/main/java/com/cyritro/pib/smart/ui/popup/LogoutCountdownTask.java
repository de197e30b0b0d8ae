/*
 * Runs once a second on AutoLogoutInfoFragment's Timer thread. It works out how many seconds are
 * left in the session and either posts a countdown update to the UI thread or dismisses the
 * dialog. A logged-out session also dismisses the dialog.
 */
package com.cyritro.pib.smart.ui.popup;

import android.os.SystemClock;

import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.security2.LoginSession;

import java.util.TimerTask;

class LogoutCountdownTask extends TimerTask {
    final AutoLogoutInfoFragment fragment;

    LogoutCountdownTask(AutoLogoutInfoFragment fragment1) {
        super();
        fragment = fragment1;
    }

    public void run() {
        LoginSession session = LoginSession.getInstance();
        if (session.isLoggedIn()) {
            long currentTime = SystemClock.elapsedRealtime() / 1000;
            long loginTime = session.getLastLoginTime() / 1000;
            long gap = currentTime - loginTime;
            // Example: sessionTime 10 gives 600 s. With 580 s since login, 20 are left and the
            // text updates; with 500 s, 100 are left, which is over 30, so the dialog closes.
            int remainTime = AppConfig.getInstance().sessionTime * 60 - (int) gap;
            if (remainTime < 0 || remainTime > 30) {
                // closed
                fragment.dismiss();
            } else {
                // update time
                fragment.activity.runOnUiThread(new RemainTimeUpdater(this, remainTime));
            }
        } else {
            // closed
            fragment.dismiss();
        }
    }
}
