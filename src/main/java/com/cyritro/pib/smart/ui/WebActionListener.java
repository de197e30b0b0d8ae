/*
 * Callback that reports an integer return code together with the WebViewFragment it belongs to.
 */
package com.cyritro.pib.smart.ui;

public interface WebActionListener {
    void onActionResult(final WebViewFragment webFragment, final int returnCode);
}
