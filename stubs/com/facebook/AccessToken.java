// Stand-in for the Facebook SDK's access token (a sign-in service, not served here).
package com.facebook;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class AccessToken {
    final String token;
    final List<String> permissions;

    private AccessToken(String token, List<String> permissions) {
        this.token = token;
        this.permissions = permissions == null ? new ArrayList<String>() : permissions;
    }

    public static AccessToken createFromExistingAccessToken(String token, Date expires, Date lastRefresh, Object source, List<String> permissions) {
        return new AccessToken(token, permissions);
    }
}
