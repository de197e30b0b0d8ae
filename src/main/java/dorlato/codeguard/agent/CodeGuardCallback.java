package dorlato.codeguard.agent;

/**
 * Receives the engine's init result ("OK" or an error text).
 */
public interface CodeGuardCallback {
	void onEngineResult(String result, int statusCode);
}
