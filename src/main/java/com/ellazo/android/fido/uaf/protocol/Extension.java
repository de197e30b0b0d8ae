package com.ellazo.android.fido.uaf.protocol;

/**
 * UAF extension: id, base64url data and whether an unknown one must fail the operation.
 */
public class Extension {
	private String id;
	private String data;
	private boolean fail_if_unknown;
}
