// Stand-in for the key-store library's error (com.selvetra.ks.f, obfuscated, not served): an error whose
// message is shown to the user.
package com.selvetra.ks;

public class f extends Exception {
	public f(String message) {
		super(message);
	}
}
