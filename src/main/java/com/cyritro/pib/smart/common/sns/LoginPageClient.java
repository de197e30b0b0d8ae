/*
 * Watches the Twitter authorization page inside SnsPopupTwitterLogin and closes that screen
 * according to the URL about to be loaded.
 */
package com.cyritro.pib.smart.common.sns;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyritro.pib.smart.common.util.DebugLog;

class LoginPageClient extends WebViewClient {

    final SnsPopupTwitterLogin activity;

    LoginPageClient(SnsPopupTwitterLogin snsPopupTwitterLogin) {
        this.activity = snsPopupTwitterLogin;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        DebugLog.debug("SnsPopupTwitterLogin", "onPageFinished, url=" + url);

        super.onPageFinished(view, url);

        // After every page load, runs JavaScript that passes the inner HTML of the page's first
        // code element to HTMLOUT.showHTML, the name under which HtmlOutBridge is registered.
        activity.webView.loadUrl("javascript:window.HTMLOUT.showHTML(document.getElementsByTagName('code')[0].innerHTML);");
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        DebugLog.debug("SnsPopupTwitterLogin", "shouldOverrideUrlLoading, url=" + url);

        // 거부
        if (url.contains("denied=")) {
            activity.finish();
            return true;
        }
        // 로그인
        else if (url.contains("cyritro")) {
            // oauthVerifier 추출
            if (url.contains("oauth_verifier")) {
                Uri uri = Uri.parse(url);
                String oauthVerifier = uri.getQueryParameter("oauth_verifier");

                // When the verifier value is empty, no branch returns, so the method falls through
                // to false and the WebView loads the URL.
                if (oauthVerifier.length() > 0) {
                    activity.intent.putExtra("oauth_verifier", oauthVerifier);

                    // set result
                    TwitterHelper instance = TwitterHelper.getInstance(activity);
                    instance.setOauthVerifier(oauthVerifier);
                    activity.setResult(Activity.RESULT_OK, activity.intent);
                    activity.finish();

                    return true;
                }
            } else {
                // A cyritro URL without a verifier closes the screen with no OK result.
                activity.finish();
                return true;
            }
        }

        // Any other URL, such as the Twitter login pages themselves, loads in the WebView as
        // usual.
        return false;
    }
}
