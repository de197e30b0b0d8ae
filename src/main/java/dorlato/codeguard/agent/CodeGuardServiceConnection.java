package dorlato.codeguard.agent;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binding to the engine service. With init set the engine reports its init result to the manager's
 * listener; otherwise the manager counts as connected as soon as the engine is bound.
 */
class CodeGuardServiceConnection implements ServiceConnection {

	final AgentManager manager;
	private final boolean init;

	CodeGuardServiceConnection(AgentManager manager, boolean init) {
		this.manager = manager;
		this.init = init;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		AgentManager.trace += ",10";
		if (!(service instanceof CodeGuardAgentInterface)) {
			AgentManager.trace += ",11";
			return;
		}
		manager.engine = (CodeGuardAgentInterface) service;
		if (init) {
			manager.engine.registerCallback(manager.listener);
		} else {
			manager.connected = true;
			manager.connecting = false;
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		AgentManager.trace += ",12";
		manager.engine = null;
		manager.connected = false;
	}
}
