/*
 * Swaps the stored request token and the user's verifier for an access token. The exchange runs on
 * an AsyncTask, with the shared TwitterHelper showing progress before it starts and hiding it at
 * the end. Its token fields carry the result from the background thread to the UI thread. Once a
 * token arrives, its two parts are written to ConfigPreferences, and a share left pending on the
 * helper is resumed.
 */
package com.cyritro.pib.smart.common.sns;

import android.os.AsyncTask;

import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.util.DebugLog;

class TwitterAccessTokenTask extends AsyncTask<Void, Void, Boolean> {
	
	final TwitterHelper snsTwitter;
	private final String verifier;

	TwitterAccessTokenTask(TwitterHelper snsTwitter, String verifier) {
		this.snsTwitter = snsTwitter;
		this.verifier = verifier;
	}

	protected Boolean doInBackground(Void... voids) {
		return fetchAccessToken(voids);
	}

	/**
	 * Returns true whether or not the exchange worked, so callers must check
	 * snsTwitter.accessToken instead of the result. On failure, that field keeps whatever value it
	 * had before.
	 */
	protected Boolean fetchAccessToken(Void... voids) {
		
		try {
			snsTwitter.accessToken = snsTwitter.twitter.getOAuthAccessToken(snsTwitter.requestToken, verifier);
		} catch (Exception e) {
			e.printStackTrace();
			snsTwitter.hideProgress();
		}
		return true;
	}

	protected void onPostExecute(Boolean result) {
		onAccessTokenFetched(result);
	}
	
	protected void onAccessTokenFetched(Boolean result) {
		if (snsTwitter.accessToken != null) {
			// token values are kept out of the log
			DebugLog.debug("SnsTwitter", "Twitter Access Token : received");
			DebugLog.debug("SnsTwitter", "Twitter Access Token Secret : received");
			
			// The preferences are written before share runs below, so the stored credentials are
			// already there when the send path reads them.
			ConfigPreferences.setTwitterToken(snsTwitter.activity, snsTwitter.accessToken.getToken());
			ConfigPreferences.setTwitterTokenSecret(snsTwitter.activity, snsTwitter.accessToken.getTokenSecret());
		}
		// A busy helper has a share waiting on login, and it is replayed with the message and link
		// kept on the helper.
		if (snsTwitter.busy) {
			snsTwitter.share(null, snsTwitter.message, snsTwitter.link);
		}
		snsTwitter.hideProgress();
	}

	@Override
	protected void onPreExecute() {
		snsTwitter.showProgress();
	}
}
