// Stand-in for the chat-app share SDK's per-platform link entry (obfuscated, not served by any registry).
package com.a.a;

public class h {
    final String os, packageName, appName, linkUrl, marketUrl, title, link;

    public h(String os, String packageName, String appName, String linkUrl, String marketUrl, String title, String link) {
        this.os = os;
        this.packageName = packageName;
        this.appName = appName;
        this.linkUrl = linkUrl;
        this.marketUrl = marketUrl;
        this.title = title;
        this.link = link;
    }
}
