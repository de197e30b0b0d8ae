/*
 * Shares a message and a link on Twitter with twitter4j, usually through one shared instance. The
 * logged-in state means both saved token strings in ConfigPreferences are non-empty. share keeps
 * the fragment, message and link; when logged in it starts TwitterSendTask, and otherwise login
 * starts RequestTokenTask, which opens SnsPopupTwitterLogin. LoginPageClient returns the verifier
 * through setOauthVerifier, and postTweet passes a verifier to TwitterAccessTokenTask. The task
 * classes in this package read and write the package-private fields directly.
 */
package com.cyritro.pib.smart.common.sns;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cyritro.pib.smart.common.config.FacebookConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.MainActivity;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterHelper {

    private final String tag = "SnsTwitter";

    private static TwitterHelper instance;

    Activity activity;

    /**
     * RequestTokenTask replaces this client and sets requestToken. login rebuilds accessToken from
     * the saved strings, and LogoutTwitterTask sets it to null.
     */
    Twitter twitter;
    RequestToken requestToken;
    AccessToken accessToken;

    // responses
    String pendingState;

    // query
    String message = "";
    String link = "";

    /**
     * Reset to false at the start of every login and otherwise set through setBusy.
     */
    boolean busy = false;
    /**
     * Static, so a single value is shared by every TwitterHelper, including helpers built with the
     * public constructor.
     */
    private static String oauthVerifier;
    Fragment fragment;

    /**
     * Only configures a client with the consumer pair from FacebookConfig; it makes no network
     * call.
     */
    public TwitterHelper(Activity activity) {
        this.activity = activity;
        this.twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(FacebookConfig.appSecret, FacebookConfig.clientKey);
    }

    /**
     * Returns the first instance created, now working for the activity passed in (a fragment
     * from an earlier share no longer receives the login result).
     */
    public static TwitterHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new TwitterHelper(activity);
        }
        instance.activity = activity;
        instance.fragment = null;
        return instance;
    }

    public static void clearCookies(Context context) {
        // The CookieSyncManager instance is created before CookieManager is used, which older
        // Android versions require. The call then removes every WebView cookie in the app.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
    }

    final void showProgress() {
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).showLoading();
        }
    }

    final void hideProgress() {
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).hideLoading();
        }
    }

    public void share(Fragment fragment, String message, String link) {
        this.fragment = fragment;
        this.message = message;
        this.link = link;
        if (!isLoggedIn()) {
            login();
        } else {
            try {
                // If the task cannot start, the loading indicator is hidden and nothing is posted.
                new TwitterSendTask(this, message, link).execute();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                hideProgress();
            }
        }
    }

    public void postTweet(String verifier) {
        // A new task is created for each verifier.
        new TwitterAccessTokenTask(this, verifier).execute();
    }

    public void setBusy(boolean b) {
        this.busy = b;
    }

    /**
     * Both strings are required; for example, a saved token with an empty secret gives false, and
     * share then starts login again.
     */
    public boolean isLoggedIn() {
        DebugLog.debug(tag, "TwitterAccessToken exists : " + !TextUtils.isEmpty(ConfigPreferences.getTwitterToken(activity)) + " \n TwitterAccessTokenSecret exists : " + !TextUtils.isEmpty(ConfigPreferences.getTwitterTokenSecret(activity)));
        return !TextUtils.isEmpty(ConfigPreferences.getTwitterToken(activity)) && !TextUtils.isEmpty(ConfigPreferences.getTwitterTokenSecret(activity));
    }

    /**
     * When tokens are saved, login only rebuilds accessToken from them and starts nothing else.
     * share calls login only when the user is not logged in, so that branch is reached only by
     * direct calls to login.
     */
    public void login() {
        busy = false;
        try {

            // if we already have access token
            if (isLoggedIn()) {
                accessToken = new AccessToken(ConfigPreferences.getTwitterToken(activity), ConfigPreferences.getTwitterTokenSecret(activity));

            } else {
                new RequestTokenTask(this).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
        }

    }

    public void setOauthVerifier(String oauthVerifier) {
        this.oauthVerifier = oauthVerifier;
    }

    public void logout() {
        try {
            // A new task is created on each call. If starting it throws, the loading indicator is
            // hidden.
            new LogoutTwitterTask(this).execute();
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
        }
    }
}
