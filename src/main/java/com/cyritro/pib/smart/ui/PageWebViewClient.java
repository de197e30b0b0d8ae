/*
 * Passes WebView page start, finish, load errors and URL-loading decisions to the owning
 * WebViewFragment. SSL error handling depends on the configured server environment.
 */
package com.cyritro.pib.smart.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;
import com.cyritro.pib.smart.common.util.DebugLog;

public class PageWebViewClient extends WebViewClient {

    final WebViewFragment webFragment;

    public PageWebViewClient(WebViewFragment webFragment) {
        this.webFragment = webFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webFragment.handlePageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        webFragment.handlePageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This is the older error callback, which takes an int code and the failing URL.
        webFragment.handleReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        DebugLog.warn(webFragment.className, "onReceivedSslError, error:" + error);
        // In every environment other than REAL, the certificate error is ignored and loading
        // continues. In REAL the default WebViewClient handling applies, which cancels the load.
        if (ServerConfig.getEnvironment() != ServerEnvironment.REAL) {
            handler.proceed();
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // When the fragment returns true, WebView does not load the URL itself.
        return webFragment.shouldOverrideUrlLoading(view, url);
    }
}
