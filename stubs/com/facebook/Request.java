// Stand-in for the Facebook SDK's Graph request (a sign-in service, not served here): a feed post is
// checked against the session (open, token, publish permission, message) and kept in a local feed;
// the callback runs on the main thread as the SDK's does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Request {
    /** Posts accepted so far (message and link), newest last. */
    public static final List<Bundle> FEED = new ArrayList<Bundle>();

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod method;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.method = method;
        this.callback = callback;
    }

    Response execute() {
        if (session == null || !session.isOpened() || session.getAccessToken() == null)
            return new Response(null, new FacebookRequestError(190, "Invalid OAuth access token."));
        if (!"me/feed".equals(graphPath) || method != HttpMethod.POST)
            return new Response(null, new FacebookRequestError(100, "Unsupported request: " + method + " " + graphPath));
        if (!session.getPermissions().contains("publish_actions"))
            return new Response(null, new FacebookRequestError(200, "The user hasn't authorized the application to perform this action"));
        String message = parameters.getString("message");
        if (message == null || message.isEmpty())
            return new Response(null, new FacebookRequestError(100, "Missing message or attachment"));
        for (Bundle post : FEED) {
            if (message.equals(post.getString("message")) && String.valueOf(parameters.getString("link")).equals(String.valueOf(post.getString("link"))))
                return new Response(null, new FacebookRequestError(506, "Duplicate status message"));
        }
        FEED.add(new Bundle(parameters));
        return new Response("me_" + FEED.size(), null);
    }

    /**
     * Unlike the Facebook SDK, which sends the batch to the Graph API over the network and returns
     * a RequestAsyncTask, this stub returns nothing, makes no network call and checks each request
     * against the in-memory FEED on a new thread, accepting only a POST to me/feed.
     */
    public static void executeBatchAsync(final Request... requests) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                for (final Request request : requests) {
                    final Response response = request.execute();
                    if (request.callback != null) main.post(new Runnable() {
                        public void run() {
                            request.callback.onCompleted(response);
                        }
                    });
                }
            }
        }).start();
    }
}
