package com.cyritro.pib.smart.common.config;

/**
 * Reads a page's ACTION_CODE: three letters naming its kind and four digits naming the action,
 * e.g. "ACT1009".
 */
public class DocumentCodeParser {
    private static final String[] PREFIXES = {"ACT", "COM", "CRT"};

    /** 0 for an action (ACT), 1 for a common/callback code (COM), 2 for a certificate code (CRT), -1 otherwise. */
    public static int classifyPrefix(String code) {
        for (int i = 0; code != null && i < PREFIXES.length; i++) {
            if (code.startsWith(PREFIXES[i])) return i;
        }
        return -1;
    }

    /** The number after the three-letter prefix, or -1 when there is none. */
    public static int parseSequenceNumber(String code) {
        try {
            return Integer.parseInt(code.substring(3));
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
