/*
 * Holds social-network registration values as public static, non-final fields, so any code can
 * read or reassign them at run time.
 */
package com.cyritro.pib.smart.common.config;

/** The app's Facebook and Twitter registration values. */
public class FacebookConfig {
    public static String appId = "YOUR_FACEBOOK_APP_ID";
    public static String appSecret = "YOUR_TWITTER_CONSUMER_KEY";
    public static String clientKey = "YOUR_TWITTER_CONSUMER_SECRET";
    public static String[] permissions = {"publish_actions"};
}
