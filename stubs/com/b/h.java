// Stand-in for the messenger share SDK's message builder (obfuscated, not served by any registry):
// it builds the messenger's send link from a text and an optional web button.
package com.b;

import android.net.Uri;

public class h {
    private String text;
    private String label;
    private String url;

    public void a(String text) {
        this.text = text;
    }

    public void a(String label, String url) {
        this.label = label;
        this.url = url;
    }

    public String a() throws f {
        if (text == null) throw new f("text is required");
        Uri.Builder b = new Uri.Builder().scheme("kakaolink").authority("send").appendQueryParameter("text", text);
        if (url != null) b.appendQueryParameter("label", label).appendQueryParameter("url", url);
        return b.build().toString();
    }
}
