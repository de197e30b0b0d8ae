package dorlato.codeguard.agent;

/**
 * Calls initEngine on the UI thread once UpdateCheckThread decides the engine must be bound.
 */
class UpdateRunnable implements Runnable{
	
	final UpdateCheckThread updateThread;
	
	UpdateRunnable(UpdateCheckThread ut) {
		updateThread = ut;
	}
	
	public void run() {
		updateThread.manager.initEngine();
	}
};
