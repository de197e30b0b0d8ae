/*
 * Holds the Twitter login screen for the WebView interface registered as HTMLOUT.
 */
package com.cyritro.pib.smart.common.sns;

class HtmlOutBridge {

    final SnsPopupTwitterLogin activity;

    HtmlOutBridge(SnsPopupTwitterLogin snsPopupTwitterLogin) {
        this.activity = snsPopupTwitterLogin;
    }
}
