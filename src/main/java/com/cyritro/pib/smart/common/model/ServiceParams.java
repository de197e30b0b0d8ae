/*
 * Plain public holder for a request's url, key, method and JSON parameters.
 */
package com.cyritro.pib.smart.common.model;

import org.json.JSONObject;

public class ServiceParams {
	public String url;
	public String key;
	public String method;
	public JSONObject params;
}
