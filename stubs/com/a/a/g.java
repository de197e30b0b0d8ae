// Stand-in for the chat-app share SDK's message (obfuscated, not served by any registry).
package com.a.a;

import java.util.ArrayList;
import java.util.List;

public class g {
    String title;
    String text;
    final List<h> links = new ArrayList<h>();

    public void a(String title) {
        this.title = title;
    }

    public void b(String text) {
        this.text = text;
    }

    public g a(h link) {
        links.add(link);
        return this;
    }
}
