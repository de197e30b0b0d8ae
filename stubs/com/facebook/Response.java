// Stand-in for the Facebook SDK's Graph response (a sign-in service, not served here).
package com.facebook;

public class Response {
    private final String id;
    private final FacebookRequestError error;

    Response(String id, FacebookRequestError error) {
        this.id = id;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    @Override
    public String toString() {
        return error == null ? "{id=" + id + "}" : "{error=" + error + "}";
    }
}
