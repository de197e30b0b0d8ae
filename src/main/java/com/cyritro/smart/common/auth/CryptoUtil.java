package com.cyritro.smart.common.auth;

import java.security.SecureRandom;

/** Session keys for the secure keypad. */
public class CryptoUtil {
    private static String defaultKey;

    /** A random key of 16 bytes written as 32 hex digits. */
    public static String generateSecureKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        StringBuilder sb = new StringBuilder();
        for (byte b : key) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** The key used when the server gave none: made once per run. */
    public static synchronized String getDefaultKey() {
        if (defaultKey == null) defaultKey = generateSecureKey();
        return defaultKey;
    }
}
