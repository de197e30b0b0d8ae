// Stand-in for the Facebook SDK's session states (a sign-in service, not served here).
package com.facebook;

public enum SessionState { CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED }
