// Stand-in for the chat-app share SDK's exception (obfuscated, not served by any registry).
package com.a.a;

public class e extends Exception {
    public e(String message) {
        super(message);
    }
}
