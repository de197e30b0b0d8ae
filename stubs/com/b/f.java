// Stand-in for the messenger share SDK's parameter exception (obfuscated, not served by any registry).
package com.b;

public class f extends Exception {
    public f(String message) {
        super(message);
    }
}
