// Stand-in for the QR-copy library's error (com.selvetra.b.b, obfuscated, not served); "-713" = invalid QR.
package com.selvetra.b;

public class b extends Exception {
	public b(String message) {
		super(message);
	}
}
