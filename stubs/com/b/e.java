// Stand-in for the messenger share SDK's link entry point (obfuscated, not served by any registry).
package com.b;

public class e {
    private static e instance;

    public static e a() throws f {
        if (instance == null) instance = new e();
        return instance;
    }

    /** A new message builder. */
    public h b() throws f {
        return new h();
    }
}
