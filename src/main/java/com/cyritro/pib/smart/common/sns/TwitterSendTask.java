/*
 * Posts a status update using the token and secret saved in ConfigPreferences. The outcome is
 * turned into a user-facing text in snsTwitter.pendingState during the background step, and that
 * text is shown as a toast on the UI thread. Progress is shown before the send and hidden
 * afterwards.
 */
package com.cyritro.pib.smart.common.sns;

import android.os.AsyncTask;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.ToastHelper;

import java.net.HttpURLConnection;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

class TwitterSendTask extends AsyncTask<Void, Void, Boolean> {

	final TwitterHelper snsTwitter;
	private final String message;
	private final String link;

	TwitterSendTask(final TwitterHelper snsTwitter, final String pMessage, final String pLink) {
		this.snsTwitter = snsTwitter;
		this.message = pMessage;
		this.link = pLink;
	}

	protected Boolean doInBackground(Void... voids) {
		return sendTweet(voids);
	}

	protected Boolean sendTweet(Void... voids) {
		
		try {
			// The token is rebuilt from preferences on every send, so a new login stored by the
			// access-token task takes effect without any other handoff.
			snsTwitter.accessToken = new AccessToken(ConfigPreferences.getTwitterToken(snsTwitter.activity), ConfigPreferences.getTwitterTokenSecret(snsTwitter.activity));
			snsTwitter.twitter.setOAuthAccessToken(snsTwitter.accessToken);
			snsTwitter.twitter.updateStatus(message + " " + link);
			snsTwitter.pendingState = snsTwitter.activity.getString(R.string.toast_message_twitter_send_success);
		} catch (TwitterException e) {
			
			// The HTTP status picks the failure text. For example, 401 gives the fail_401 text and
			// 403 gives fail_403, while a code not listed, such as 404, gets the generic
			// data-failure text.
			int errCode = e.getStatusCode();
			DebugLog.debug("SnsTwitter", "Twitter errCode = " + errCode);
			
			if (errCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				snsTwitter.pendingState = snsTwitter.activity.getString(R.string.toast_message_twitter_send_fail_401);
			} else if (errCode == HttpURLConnection.HTTP_BAD_REQUEST) {
				snsTwitter.pendingState = snsTwitter.activity.getString(R.string.toast_message_twitter_send_fail_400);
			} else if (errCode == HttpURLConnection.HTTP_FORBIDDEN) {
				snsTwitter.pendingState = snsTwitter.activity.getString(R.string.toast_message_twitter_send_fail_403);
			} else if (errCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				snsTwitter.pendingState = snsTwitter.activity.getString(R.string.toast_message_twitter_send_fail_500);
			} else {
				snsTwitter.pendingState = snsTwitter.activity.getString(R.string.toast_message_twitter_send_fail_data);
			}
			
		} catch (Exception e) {
			// Failures that are not TwitterException fall back to the generic data-failure text.
			e.printStackTrace();
			snsTwitter.pendingState = snsTwitter.activity.getString(R.string.toast_message_twitter_send_fail_data);
			snsTwitter.hideProgress();
		}
		// Always true. onTweetSent ignores the value and relies on pendingState instead.
		return true;
	}

	protected void onPostExecute(Boolean result) {
		onTweetSent(result);
	}
	
	/**
	 * Hides progress first, then toasts whichever success or failure text the background step left
	 * in pendingState.
	 */
	protected void onTweetSent(Boolean result) {
		snsTwitter.hideProgress();
		
		DebugLog.debug("SnsTwitter", "Twitter Send Result : " + snsTwitter.pendingState);
		ToastHelper.show(snsTwitter.activity, snsTwitter.pendingState);
	}

	@Override
	protected void onPreExecute() {
		snsTwitter.showProgress();
	}
}
