// Stand-in for the Facebook SDK's Session (a sign-in service, not served here): it keeps the active
// session, opens it through the stand-in LoginActivity (web login) or from a saved token, and calls back.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static Session active;
    private final String applicationId;
    private SessionState state = SessionState.CREATED;
    private String token;
    private List<String> permissions = new ArrayList<String>();
    private OpenRequest pending;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    Session(String applicationId) {
        this.applicationId = applicationId;
    }

    public static Session getActiveSession() {
        return active;
    }

    public static void setActiveSession(Session session) {
        active = session;
    }

    public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
        String saved = bundle == null ? null : bundle.getString("com.facebook.token");
        if (saved == null) return null;
        Session session = new Session(bundle.getString("com.facebook.appId"));
        session.open(AccessToken.createFromExistingAccessToken(saved, null, null, null, bundle.getStringArrayList("com.facebook.permissions")), callback);
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session == null || bundle == null || !session.isOpened()) return;
        bundle.putString("com.facebook.appId", session.applicationId);
        bundle.putString("com.facebook.token", session.token);
        bundle.putStringArrayList("com.facebook.permissions", new ArrayList<String>(session.permissions));
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public String getAccessToken() {
        return token;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void closeAndClearTokenInformation() {
        token = null;
        permissions = new ArrayList<String>();
        state = SessionState.CLOSED;
    }

    public void openForRead(OpenRequest request) {
        // Unlike the SDK, which rejects publish permissions in a read request and read ones in a
        // publish request, this stub checks no permissions and opens both kinds the same way.
        openForPublish(request);
    }

    public void openForPublish(OpenRequest request) {
        pending = request;
        state = SessionState.OPENING;
        Intent intent = new Intent().setClassName(request.activity.getPackageName(), LoginActivity.class.getName())
                .putExtra("client_id", applicationId)
                .putStringArrayListExtra("scope", new ArrayList<String>(request.permissions));
        if (request.fragment != null) request.fragment.startActivityForResult(intent, request.requestCode);
        else request.activity.startActivityForResult(intent, request.requestCode);
    }

    public void open(AccessToken accessToken, StatusCallback callback) {
        // There is no state check here, whereas the SDK throws when open is called on a session
        // that is already opening or opened.
        token = accessToken.token;
        permissions = new ArrayList<String>(accessToken.permissions);
        state = SessionState.OPENED;
        if (callback != null) callback.call(this, state, null);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (pending == null || pending.requestCode != requestCode) return false;
        OpenRequest request = pending;
        pending = null;
        String granted = data == null ? null : data.getStringExtra("access_token");
        Exception error = null;
        if (resultCode == Activity.RESULT_OK && granted != null) {
            token = granted;
            permissions = new ArrayList<String>(request.permissions);
            state = SessionState.OPENED;
        } else {
            state = SessionState.CLOSED_LOGIN_FAILED;
            error = new Exception("login cancelled");
        }
        if (request.callback != null) request.callback.call(this, state, error);
        return true;
    }

    public static class Builder {
        private final Context context;
        private String applicationId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Session build() {
            // The context is never used, so an unset application id stays null, where the SDK
            // would read it from the app's manifest metadata.
            return new Session(applicationId);
        }
    }

    public static class OpenRequest {
        final Activity activity;
        final android.support.v4.app.Fragment fragment;
        StatusCallback callback;
        List<String> permissions = new ArrayList<String>();
        int requestCode = 64206;

        public OpenRequest(Activity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public OpenRequest(android.support.v4.app.Fragment fragment) {
            this.activity = fragment.getActivity();
            this.fragment = fragment;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
            return this;
        }
    }
}
