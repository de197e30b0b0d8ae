/*
 * Trims text and deletes each comma and asterisk: " 1,2*3 " becomes "123".
 */
package com.cyritro.smart.common.auth;

public class TextCleaner {
    public static String clean(String text) {
        return text.trim().replaceAll("\\,","").replaceAll("\\*", "");
    }
}
