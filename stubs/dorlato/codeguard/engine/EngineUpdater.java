// Stand-in for the integrity engine's updater (dorlato code-guard engine, not in the repo and not served).
// It keeps the engine version in the agent's preferences and reports the engine as current (status 3),
// so the agent runs its in-process engine without binding a service.
package dorlato.codeguard.engine;

import android.content.Context;
import android.content.SharedPreferences;

public class EngineUpdater {
    public static boolean engineLoaded = false;
    static final String VERSION = "1.0";

    private final String serverUrl;
    private int status = 0;

    public EngineUpdater(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void checkUpdate(Context context) {
        SharedPreferences pref = context.getSharedPreferences("CodeGuardPref", 0);
        if (!VERSION.equals(pref.getString("ENGINE_VERSION", ""))) {
            pref.edit().putString("ENGINE_VERSION", VERSION).commit();
        }
        status = serverUrl == null ? 1 : 3;
    }

    public int getStatus() {
        return status;
    }
}
