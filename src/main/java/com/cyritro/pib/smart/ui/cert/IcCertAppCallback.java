package com.cyritro.pib.smart.ui.cert;

import com.cyritro.smart.common.auth.ButtonCallback;
import com.cyritro.smart.common.auth.DeviceUtils;

/**
 * After the "install the OTP app" notice, opens the OTP app or its store page.
 */
class IcCertAppCallback implements ButtonCallback {

    final CertSimpleListScreen screen;

    IcCertAppCallback(CertSimpleListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onButtonClick(int which) {
        DeviceUtils.launchAppOrStore(screen.context, "com.cyritro.otp.smart", "market://details?id=com.cyritro.otp.smart");
    }
}
