/*
 * Receives the outcome of a RequestTask together with the params string that task was constructed
 * with.
 */
package com.cyritro.smart.common.network;

public abstract interface ResultCallback {
	public abstract void onResult(String params,
			RequestResult result);
}
