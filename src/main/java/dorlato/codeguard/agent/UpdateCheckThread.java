/*
 * Started by initAndConnect to run EngineUpdater.checkUpdate. Status 3 marks the manager
 * initialized without binding, saves the times and fires the callback. Any other status posts
 * UpdateRunnable to the UI thread, which binds through initEngine. Any exception still fires the
 * callback so the caller is not left waiting.
 */
package dorlato.codeguard.agent;

import android.app.Activity;
import android.content.SharedPreferences;

import dorlato.codeguard.util.Logger2;
import dorlato.codeguard.engine.EngineUpdater;

class UpdateCheckThread extends Thread {
	
	final AgentManager manager;
	
	UpdateCheckThread(AgentManager manager) {
		this.manager = manager;
	}
	
	public void run() {

		try {

			Logger2.debug("AgentManager", "start check update");

			EngineUpdater updater = new EngineUpdater(AgentManager.serverUrl);

			updater.checkUpdate(manager.context);

			Logger2.debug("AgentManager", "check update res: " + updater.getStatus());

			// any status other than 3 requires binding the engine service
			if (updater.getStatus() != 3) {

				// A context that is not an Activity throws ClassCastException here, which the
				// outer catch turns into a callback.
				Activity activity = ((Activity) manager.context);

				activity.runOnUiThread(new UpdateRunnable(this));
			} else {
				manager.connected = true;
				manager.initComplete = true;

				try {

					SharedPreferences pref = manager.context
							.getSharedPreferences("CodeGuardPref", 0x0000);

					SharedPreferences.Editor edit = pref.edit();

					edit.putLong("INIT_TIME", System.currentTimeMillis());

					edit.putLong("LIMIT_TIME", manager.limitTime);

					edit.commit();

					Logger2.debug("TIME", "init, complete init "
							+ ", TIME: " + pref.getLong("INIT_TIME", 0));

				} catch (Exception e) {
					Logger2.debug("TIME", "init, error: " + e);
				}

				if (manager.callbackHandler != null) {

					manager.callbackHandler
							.sendEmptyMessage(manager.callbackWhat);

					manager.callbackHandler = null;
				}
			}

		} catch (Exception e) {

			if (manager.callbackHandler != null) {

				manager.callbackHandler.sendEmptyMessage(manager.callbackWhat);

				manager.callbackHandler = null;
			}
		}

	}
}
