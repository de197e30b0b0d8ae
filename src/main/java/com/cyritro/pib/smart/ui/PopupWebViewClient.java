/*
 * Drives the popup browser's WebView: a page start shows the loading indicator, and a page finish
 * hides it and calls keepSessionAlive. Every navigation request is intercepted, so tel: and
 * market: links go to other apps, iwebaction: links go to the activity's action handler, and all
 * other URLs are loaded through the activity's own loadUrl.
 */
package com.cyritro.pib.smart.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyritro.pib.smart.common.util.DebugLog;

/**
 * 팝업 WebViewClient.
 * 팝업 내 URL 로딩 및 외부 스킴 처리.
 */
class PopupWebViewClient extends WebViewClient {

    final PopupBrowserActivity activity;

    PopupWebViewClient(PopupBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        DebugLog.debug(activity.tagName, "onPageFinished, url=" + url);
        activity.hideLoading();
        activity.keepSessionAlive();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        DebugLog.debug(activity.tagName, "onPageStarted, url=" + url);
        activity.showLoading();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DebugLog.warn(activity.tagName, "onReceivedError, errorCode:" + errorCode);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        DebugLog.warn(activity.tagName, "onReceivedSslError, error:" + error);
        // Deferring to the default handler cancels the load on any SSL error.
        super.onReceivedSslError(view, handler, error);
    }

    /**
     * URL 로딩 제어.
     * tel:, market: 스킴은 시스템 앱으로 처리.
     * iwebaction: 스킴은 액션 처리로 전달.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugLog.debug(activity.tagName, "shouldOverrideUrlLoading, url=" + url);

        if (url.startsWith("tel:")) {
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
            activity.startActivity(intent);
        } else if (url.startsWith("market:")) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.setFlags(0x14000000);
            activity.startActivity(intent);
        } else if (url.startsWith("iwebaction:")) {
            // Passes only the part after the scheme, e.g. iwebaction:close yields close.
            activity.handleIWebAction(url.substring("iwebaction:".length()));
        } else {
            activity.loadUrl(url);
        }
        // Always returns true because every branch handles the URL itself; ordinary URLs are
        // loaded via activity.loadUrl rather than by WebView directly.
        return true;
    }
}
