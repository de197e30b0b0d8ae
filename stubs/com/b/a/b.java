// Stand-in for the messenger share SDK's intent helper (obfuscated, not served by any registry):
// the send link as an intent, or null when no installed app opens it.
package com.b.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class b {
    public static Intent a(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return context.getPackageManager().queryIntentActivities(intent, 0).isEmpty() ? null : intent;
    }
}
