package com.ellazo.android.fido.uaf.application;

/**
 * An additional token of a server response (UAF Token: type and value).
 */
public class Token {
	private String type;
	private String value;
}
