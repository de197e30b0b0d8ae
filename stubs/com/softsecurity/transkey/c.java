// Stand-in for the secure keypad library's (com.softsecurity.transkey) input-finished listener.
package com.softsecurity.transkey;

import android.content.Intent;

public interface c {
	/** Input finished; the intent carries mTK_cipherData, mTK_dataLength, mTK_error... */
	void a(Intent done);

	/** The user cancelled the keypad. */
	void b(Intent cancel);
}
