/*
 * Handles the engine's result. "OK" marks the manager connected and initialized, saves INIT_TIME
 * and LIMIT_TIME, then sends what 3 to globalHandler and fires the one-shot callback, clearing
 * each handler after use. Any other result only clears initComplete.
 */
package dorlato.codeguard.agent;

import android.content.SharedPreferences;

import dorlato.codeguard.util.Logger2;

class EngineResultHandler extends CallbackHelper {
	
	final AgentManager manager;
	
	EngineResultHandler(AgentManager manager) {
		this.manager = manager;
	}

	@Override
	public void onEngineResult(String result, int statusCode) {
		
		AgentManager.trace += ",14";
		
		if ("OK".equals(result)) {
			
			AgentManager.trace += ",15";
			
			// Writes through the static instance; it is the same object as manager when the
			// singleton built this handler.
			AgentManager.instance.connected = true;
			AgentManager.instance.connecting = false;
			AgentManager.instance.initComplete = true;
			
			AgentManager.instance.stopRequested = false;
			
			SharedPreferences pref = manager.context.getSharedPreferences("CodeGuardPref", 0x0000);
			SharedPreferences.Editor edit = pref.edit();
			
			edit.putLong("INIT_TIME", System.currentTimeMillis());
			edit.putLong("LIMIT_TIME", manager.limitTime);
			edit.commit();
			
			Logger2.debug("CG", "report, complete init " + ", ENG_VER: "+ pref.getString("ENGINE_VERSION", "0.0"));
			Logger2.debug("TIME", "report, complete init " + ", TIME: "+pref.getLong("INIT_TIME",0));
			
			if (AgentManager.globalHandler != null) {
				
				AgentManager.trace += ",16";
				
				AgentManager.globalHandler.sendEmptyMessage(3);
				AgentManager.globalHandler = null;
			}
			
			if (manager.callbackHandler != null) {
				
				manager.callbackHandler.sendEmptyMessage(manager.callbackWhat);
				
				manager.callbackHandler = null;
			}
		} else {
			AgentManager.instance.initComplete = false;
		}
	}
	
	
};
