// Stand-in for the Facebook SDK's login behaviours (a sign-in service, not served here).
package com.facebook;

public enum SessionLoginBehavior { SSO_WITH_FALLBACK, SUPPRESS_SSO }
