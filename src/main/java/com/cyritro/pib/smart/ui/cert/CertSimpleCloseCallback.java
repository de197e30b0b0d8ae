/*
 * Any button on the alert finishes the activity that owns the simple certificate list screen.
 */
package com.cyritro.pib.smart.ui.cert;

import com.cyritro.smart.common.auth.ButtonCallback;

class CertSimpleCloseCallback implements ButtonCallback {

    final CertSimpleListScreen screen;

    CertSimpleCloseCallback(CertSimpleListScreen certSimpleListScreen) {
        super();
        this.screen = certSimpleListScreen;
    }

    @Override
    public void onButtonClick(int which) {
        screen.activity.finish();
        return;
    }
}
