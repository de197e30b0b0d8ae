/*
 * Polls up to 4 times at 500 ms, sending the engine mode once (what 2) and the level on each pass
 * (what 0) to globalHandler. When connected it sends what 3 and stops; a stop request also ends
 * it.
 */
package dorlato.codeguard.agent;

import android.app.Activity;
import android.os.Message;

import dorlato.codeguard.util.Logger2;

class StatusPollThread extends Thread {
	
	final AgentManager manager;
	
	private final Activity activity;
	
	boolean statusSent;
	
	StatusPollThread(AgentManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}
	
	public void run() {

		for (int i = 0; i < 4; i++) {

			if (manager.connected == true) {

				try {
					Message msg = new Message();
					msg.what = 3;

					// If sending throws, for example because EngineResultHandler already cleared
					// globalHandler, the activity is finished with RESULT_OK.
					AgentManager.globalHandler.sendMessage(msg);
				} catch (Exception e) {
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}

				break;
			}

			if (manager.stopRequested == true) {
				// The request is reset here so it cancels only one polling run.
				manager.stopRequested = false;
				break;
			}

			if (manager.engine != null) {
				try {
					// the mode is reported only once, the level on every poll
					if (!statusSent) {
						int type = manager.engine.getMode();

						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = type;

						AgentManager.globalHandler.sendMessage(msg);
						statusSent = true;
					}

					int progressLevel = manager.engine.getLevel();

					Message msg = new Message();

					msg.what = 0;
					msg.arg1 = progressLevel;

					AgentManager.globalHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				break;
			}
		}

		Logger2.debug("AgentManager", "checkStatus, ok");
	}
}
