// Stand-in for the anti-malware SDK's client (not served by any registry). It keeps the engine's
// running state per licence key and tells its listeners when it starts; it scans nothing, so a scan
// finds no threat. The licence key is neither checked nor forged.
package com.ahnlab.v3mobileplus.interfaces;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class g {
    private static g instance;
    private final List<l> listeners = new ArrayList<l>();
    private String runningKey;
    private int mode;

    public static synchronized g a(Context context) {
        if (instance == null) instance = new g();
        return instance;
    }

    /** Sets the engine's mode. */
    public void a(int mode) {
        this.mode = mode;
    }

    /** Command 1 starts the engine with the key; command 2 scans. 0 means success / no threat. */
    public int a(int command, String key) {
        if (command == 1 && !key.equals(runningKey)) {
            runningKey = key;
            for (l listener : new ArrayList<l>(listeners)) listener.b();
        }
        return 0;
    }

    /** True while the engine runs under this key. */
    public boolean a(String key) {
        return key.equals(runningKey);
    }

    /** Stops the engine. */
    public void a() {
        runningKey = null;
    }

    public void a(l listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void b(l listener) {
        listeners.remove(listener);
    }
}
