// Stand-in for the Facebook SDK's logging switches (a sign-in service, not served here).
package com.facebook;

public enum LoggingBehavior { REQUESTS, INCLUDE_ACCESS_TOKENS }
