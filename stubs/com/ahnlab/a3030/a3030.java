// Stand-in for the root-check SDK (not served by any registry): it looks for the su binary and the
// superuser app where rooted phones keep them. The licence key is neither checked nor forged.
package com.ahnlab.a3030;

import android.content.Context;

import java.io.File;

public class a3030 {
    private static final String[] PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/app/Superuser.apk"};

    /** 0 when the phone is not rooted, else 1 plus the index of the first trace found. */
    public static int a(Context context, String key) {
        for (int i = 0; i < PATHS.length; i++) {
            if (new File(PATHS[i]).exists()) return i + 1;
        }
        return 0;
    }
}
