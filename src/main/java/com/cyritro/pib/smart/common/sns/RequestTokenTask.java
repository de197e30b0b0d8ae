/*
 * Carries out the first step of the Twitter sign-in. Before the work it clears cookies and shows
 * the indicator. In the background it fetches an OAuth request token with a new Twitter client. On
 * the main thread it then opens SnsPopupTwitterLogin with that token's authorization URL. The
 * fields twitter and requestToken are written on the worker thread and read afterwards in
 * onPostExecute.
 */
package com.cyritro.pib.smart.common.sns;

import android.content.Intent;
import android.os.AsyncTask;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.FacebookConfig;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.ToastHelper;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;

class RequestTokenTask extends AsyncTask<Void, Void, Boolean> {

    final TwitterHelper helper;

    RequestTokenTask(TwitterHelper twitterHelper) {
        this.helper = twitterHelper;
    }

    protected Boolean fetchRequestToken(Void... arg0) {
        DebugLog.debug("SnsTwitter", "Twitter Login Start!! Has Not AccessToken");
        try {
            // Replaces the helper's client on every login attempt, so the client built in the
            // TwitterHelper constructor is discarded.
            helper.twitter = new TwitterFactory().getInstance();
            // Uses the same consumer pair as the TwitterHelper constructor,
            // FacebookConfig.appSecret and FacebookConfig.clientKey.
            helper.twitter.setOAuthConsumer(FacebookConfig.appSecret, FacebookConfig.clientKey);
            helper.requestToken = helper.twitter.getOAuthRequestToken();
            DebugLog.debug("SnsTwitter", "mTwitterRequestToken received : " + (helper.requestToken != null));
        } catch (TwitterException e) {
            helper.requestToken = null;
            e.printStackTrace();
        }
        // Always returns true. If TwitterException is thrown, requestToken is cleared.
        return true;
    }

    protected void openAuthPage(Boolean result) {
        // No page opens while requestToken is null; a message says Twitter is not available.
        if (helper.requestToken != null) {
            DebugLog.debug("SnsTwitter", "AuthorizationURL : " + helper.requestToken.getAuthorizationURL());

            // start auth page
            Intent intent = new Intent(helper.activity, SnsPopupTwitterLogin.class);
            intent.putExtra("auth_url", helper.requestToken.getAuthorizationURL());

            // The popup's result comes back with request code 10, to the fragment when one is set
            // and to the activity otherwise.
            if (helper.fragment != null) {
                helper.fragment.startActivityForResult(intent, 10);
            } else {
                helper.activity.startActivityForResult(intent, 10);
            }
        } else {
            ToastHelper.show(helper.activity, R.string.toast_message_twitter_send_fail_500);
        }
        // The indicator is hidden in both branches, whether or not the page opened.
        helper.hideProgress();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return fetchRequestToken(params);
    }

    @Override
    protected void onPostExecute(Boolean params) {
        openAuthPage(params);
    }

    @Override
    protected void onPreExecute() {
        TwitterHelper.clearCookies(helper.activity);
        helper.showProgress();
    }
}
