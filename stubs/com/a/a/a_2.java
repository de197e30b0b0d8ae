// Stand-in for the chat-app share SDK's client (obfuscated, not served by any registry): it hands
// the message to the chat app as a share link, and fails when no installed app takes it.
package com.a.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class a_2 {
    private static a_2 instance;

    public static a_2 a() {
        if (instance == null) instance = new a_2();
        return instance;
    }

    public g b() {
        return new g();
    }

    public void a(Activity activity, g message) throws e {
        Uri.Builder b = new Uri.Builder().scheme("wibeetalk").authority("send")
                .appendQueryParameter("title", message.title).appendQueryParameter("text", message.text);
        for (h link : message.links) {
            if ("android".equals(link.os)) b.appendQueryParameter("link", link.linkUrl).appendQueryParameter("market", link.marketUrl);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, b.build());
        if (activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) throw new e("chat app not installed");
        activity.startActivity(intent);
    }
}
