/*
 * Posts a message and a link to the user's Facebook feed through the Session-based Facebook SDK,
 * logging in with publish permissions first when needed. The logged-in state depends only on a
 * token string saved in ConfigPreferences: LoginCallback stores it and clearSession blanks it.
 * share keeps the fragment, message and link in fields. When no token is saved, share starts login
 * instead, and LoginCallback calls share again with the kept message and link if shouldPublish is
 * set. ShareCallback reports the result of the asynchronous post and hides the loading indicator
 * that showProgress displayed.
 */
package com.cyritro.pib.smart.common.sns;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.FacebookConfig;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.MainActivity;

import java.util.Arrays;

public class FacebookHelper {

    public static final String TAG = FacebookHelper.class.getSimpleName();

    /**
     * LoginCallback reads this flag and resets it. It decides whether a successful login goes on
     * to post the pending message.
     */
    boolean shouldPublish = false;
    /**
     * message and link keep the last share arguments so that LoginCallback can post them after
     * login.
     */
    String message = "";
    String link = "";
    Activity activity;
    /**
     * Set on every share. When it is not null, login sends the result to this fragment. The retry
     * from LoginCallback passes null, which resets it.
     */
    private Fragment fragment;

    private static FacebookHelper instance;
    /**
     * One callback object serves every post from this helper.
     */
    private Request.Callback callback = new ShareCallback(this);

    /**
     * Calls restoreSession without saved state, so an active Facebook session exists once
     * construction finishes.
     */
    public FacebookHelper(Activity a) {
        activity = a;
        restoreSession(activity, null);
    }

    public static FacebookHelper create(Activity activity) {
        // Each call replaces the static instance with a new helper.
        instance = new FacebookHelper(activity);
        return instance;
    }

    /**
     * Closes the active session and drops its cached token unless it is already closed. It then
     * blanks the saved token, so isLoggedIn returns false afterwards.
     */
    final void clearSession() {
        Session session = Session.getActiveSession();
        if (!session.isClosed()) {
            session.closeAndClearTokenInformation();
        }
        ConfigPreferences.setFacebookToken(activity, "");
    }

    /**
     * Gives false when no session is active or the session lacks publish_actions.
     */
    private boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        return session != null && session.getPermissions().contains("publish_actions");
    }

    /**
     * The indicator appears only when the activity is a MainActivity; other screens show nothing.
     */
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

    public void login() {
        if (activity == null) {
            DebugLog.error(TAG, "facebook login() - activity object is null!");
            return;
        }
        // Does nothing when a token is saved, even if the Facebook session itself is closed.
        if (!isLoggedIn()) {

            // clear
            clearSession();

            Session currentSession = Session.getActiveSession();
            // An existing session is reused only if it is neither opened nor closed. Otherwise a
            // new session is built with the configured app id and made active.
            if (currentSession == null || currentSession.isOpened() || currentSession.isClosed()) {
                currentSession = new Session.Builder(activity).setApplicationId(FacebookConfig.appId).build();
                Session.setActiveSession(currentSession);
            }

            Session.OpenRequest request;

            // Choosing the fragment decides which component receives the login result.
            if (fragment != null) {
                request = new Session.OpenRequest(fragment).setCallback(new LoginCallback(this));
            } else {
                request = new Session.OpenRequest(activity).setCallback(new LoginCallback(this));
            }

            request.setPermissions(Arrays.asList(FacebookConfig.permissions));
            // The login result comes back to the activity or fragment with request code 11.
            request.setRequestCode(11);
            // SUPPRESS_SSO makes the SDK use its web login dialog instead of the Facebook app.
            request.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);

            // Asks for the permissions in FacebookConfig.permissions. LoginCallback receives the
            // state changes that follow.
            currentSession.openForPublish(request);

        }
    }


    /**
     * Builds a session only when none is active. It restores one from savedInstanceState when
     * possible and otherwise builds a new one; a session whose state is CREATED_TOKEN_LOADED is
     * opened for reading. If a token is saved in preferences and the session is not open, the
     * session is then opened with that token, and TokenMigrationCallback only logs the result.
     */
    public void restoreSession(Activity activity, Bundle savedInstanceState) {
        Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(activity, null, null, savedInstanceState);
            }
            if (session == null) {
                session = new Session.Builder(activity).setApplicationId(FacebookConfig.appId).build();
            }

            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(activity).setCallback(null));
            }
        }

        // The token is read through the helper's activity field, not through the activity
        // parameter.
        String facebookToken = ConfigPreferences.getFacebookToken(this.activity);

        if (!TextUtils.isEmpty(facebookToken) && !session.isOpened()) {
            DebugLog.debug(TAG, "exist token");
            session.open(AccessToken.createFromExistingAccessToken(facebookToken, null, null, null, Arrays.asList(FacebookConfig.permissions)), new TokenMigrationCallback(this));
        }
    }

    public void setShouldPublish(boolean b) {
        shouldPublish = b;
    }

    /**
     * The arguments are stored first so that a login started here can resume the post. With a
     * saved token but no publish_actions permission, nothing is posted and no message is shown.
     */
    public void share(Fragment fragment, String message, String link) {
        this.fragment = fragment;
        this.message = message;
        this.link = link;
        if (isLoggedIn()) {
            if (hasPublishPermission()) {
                showProgress();
                Session session = Session.getActiveSession();

                Bundle postParams = new Bundle();
                postParams.putString("message", message);
                postParams.putString("link", link);
                // The post name comes from a string resource, and the caption is the configured
                // server base URL.
                postParams.putString("name", activity.getString(R.string.sns_title_woori_bank));
                postParams.putString("caption", ServerConfig.baseUrl);
                Request.Callback callback = this.callback;

                Request request = new Request(
                        session,
                        "me/feed",
                        postParams,
                        HttpMethod.POST,
                        callback);

                // Runs the POST to me/feed in the background; ShareCallback handles the response.
                Request.executeBatchAsync(request);

            }
        } else {
            login();
        }
    }

    public void logout() {
        try {
            // A new task is created on each call. If starting it throws, the loading indicator is
            // hidden.
            new LogoutTask(this).execute();
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    /**
     * True only when a non-empty token is saved in preferences, whatever state the Facebook
     * session is in.
     */
    public boolean isLoggedIn() {
        DebugLog.debug(TAG, "FacebookAccessToken exists = " + !TextUtils.isEmpty(ConfigPreferences.getFacebookToken(activity)));
        return !TextUtils.isEmpty(ConfigPreferences.getFacebookToken(activity));
    }
}
