/*
 * Fires AgentManager's one-shot callback if initialization has not completed within the timeout.
 */
package dorlato.codeguard.agent;

class DelayNotifier extends Thread {
	final AgentManager manager;
	
	private final int delayMs;
	
	DelayNotifier(AgentManager manager, int delayMs) {
		this.manager = manager;
		this.delayMs = delayMs;
	}
	
	public void run() {

		// Rounds up to 500 ms steps, for example 1200 ms gives 2 + 1 = 3 steps (1500 ms);
		// initComplete is checked before each sleep.
		int steps = (delayMs / 500);

		if (delayMs % 500 != 0)
			steps += 1;

		for (int i = 0; i < steps; i++) {
			if (manager.initComplete == true)
				break;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (manager.initComplete == false && manager.callbackHandler != null) {

			manager.callbackHandler.sendEmptyMessage(manager.callbackWhat);

			manager.callbackHandler = null;
		}

	}
}
