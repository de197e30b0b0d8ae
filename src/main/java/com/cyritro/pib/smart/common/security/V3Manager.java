/*
 * A lazily created singleton around the V3 client, built once from the application context.
 * startProtection stores the key it is given, and isSecureSession, isDeviceClean and d all reuse
 * that stored key, so they return defaults until it has been called.
 */
package com.cyritro.pib.smart.common.security;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ahnlab.v3mobileplus.interfaces.g;
import com.ahnlab.v3mobileplus.interfaces.l;

public class V3Manager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile V3Manager instance;
    private Context context;
    private String pendingKey;
    private g v3Client;

    private V3Manager(Context context) {
        // Only the application context is kept, so the singleton does not hold the caller's
        // activity; later getInstance calls ignore their argument.
        this.context = context.getApplicationContext();
        v3Client = g.a(this.context);
        v3Client.a(1);
    }

    public static V3Manager getInstance(Context context) {
        if (instance == null) {
            synchronized (V3Manager.class) {
                if (instance == null) {
                    instance = new V3Manager(context);
                }
            }
        }
        return instance;
    }

    public int startProtection(String key) {
        this.pendingKey = key;
        return v3Client.a(1, pendingKey);
    }

    public boolean isSecureSession() {
        return pendingKey == null ? false : v3Client.a(pendingKey);
    }

    /** Runs the engine again with the key last given. */
    public void d() {
        v3Client.a(1, pendingKey);
    }

    public void stop() {
        v3Client.a();
    }

    public void addListener(l v3Listener) {
        v3Client.a(v3Listener);
    }

    public void removeListener(l v3Listener) {
        v3Client.b(v3Listener);
    }

    public boolean isDeviceClean() {
        // With no stored key the device counts as clean; otherwise it is clean only when the
        // client returns 0.
        return pendingKey == null || v3Client.a(2, pendingKey) == 0;
    }

    public boolean isInstalledFromStore() {
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        String installerPackageName = manager.getInstallerPackageName(packageName);
        // Comparing from the literal also yields false when the installer name is null.
        return "com.android.vending".equals(installerPackageName);
    }
}
