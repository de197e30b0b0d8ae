/*
 * Carries the outcome handed to ResultCallback: the parsed JSON reply or an error code, plus the
 * task that produced it. RequestTask leaves jsonData null when a request fails and errorCode null
 * when it succeeds.
 */
package com.cyritro.smart.common.network;

import org.json.JSONObject;

public class RequestResult {
	final RequestTask task;
	JSONObject jsonData;
	String errorCode;

	RequestResult(RequestTask task, JSONObject jsonData, String errorCode) {
		this.task = task;
		this.jsonData = jsonData;
		this.errorCode = errorCode;
	}

	public JSONObject getJsonData() {
		return this.jsonData;
	}

	public String getErrorCode() {
		return this.errorCode;
	}

	public String toString() {
		return "[Result: jsonData=" + this.jsonData + ", errorCode=" + this.errorCode + "]";
	}
}
