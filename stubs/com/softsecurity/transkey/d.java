// Stand-in for the secure keypad library's (com.softsecurity.transkey) per-key listener.
package com.softsecurity.transkey;

public interface d {
	/** Called after each key: 0 = a character was added, 1 = one was deleted. */
	void a(int keyEvent);
}
