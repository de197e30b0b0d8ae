/*
 * Checked exception whose message reports a failed socket connect or close.
 */
package com.selvetra.ks;

public class ConnectionException extends Exception {
	public ConnectionException(String msg) {
		super(msg);
	}
}
