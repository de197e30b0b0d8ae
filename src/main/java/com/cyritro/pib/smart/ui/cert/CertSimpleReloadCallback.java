/*
 * Any button leaves principal-select mode and reloads the certificate screen; the flag is cleared
 * first so that the refresh already sees it off.
 */
package com.cyritro.pib.smart.ui.cert;

import com.cyritro.smart.common.auth.ButtonCallback;

class CertSimpleReloadCallback implements ButtonCallback {
    final CertSimpleListScreen screen;

    CertSimpleReloadCallback(CertSimpleListScreen certSimpleListScreen) {
        super();
        this.screen = certSimpleListScreen;
    }

    @Override
    public void onButtonClick(int which) {
        screen.principalSelectMode = false;
        screen.refreshCertScreen();
        return;
    }
}
