package com.welbetra;

import android.content.Context;

/** Reads the platform's system properties (android.os.SystemProperties, a hidden class) by reflection. */
public class SystemProperties {
    public static String get(Context context, String key, String def) {
        try {
            Class<?> c = context.getClassLoader().loadClass("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
