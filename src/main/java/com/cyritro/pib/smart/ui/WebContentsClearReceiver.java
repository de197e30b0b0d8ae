/*
 * Blanks host's web contents with about:blank when an "action_web_contents_clear" broadcast
 * arrives.
 */
package com.cyritro.pib.smart.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WebContentsClearReceiver extends BroadcastReceiver {

    final GeneralWebFragment host;

    WebContentsClearReceiver(GeneralWebFragment host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Comparing from the constant side means an intent without an action is simply ignored.
        if ("action_web_contents_clear".equals(action)) {
            host.loadUrl("about:blank");
        }
    }
}
