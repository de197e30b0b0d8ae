package dorlato.codeguard.agent;

/**
 * What the bound integrity engine offers the agent.
 */
public interface CodeGuardAgentInterface {
	void registerCallback(CodeGuardCallback callback);

	void registerProcessWithToken(int pid, String productName, String productVersion);

	void disableFeature(String tag);

	String fetchSummary(String url, int timeout, boolean strict, boolean subTagSet);

	int getMode();

	int getLevel();
}
