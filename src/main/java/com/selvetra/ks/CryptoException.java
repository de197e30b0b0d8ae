/*
 * Checked exception holding a single message passed to its superclass.
 */
package com.selvetra.ks;

public class CryptoException extends Exception {
	public CryptoException(String msg) {
		super(msg);
	}
}
