package dorlato.codeguard.agent;

import android.os.Binder;

/**
 * Base of the callbacks handed to the engine through its binder.
 */
public abstract class CallbackHelper extends Binder implements CodeGuardCallback {
}
