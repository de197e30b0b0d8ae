/*
 * Holds a service's path, title, screen and JSON data, and derives URLs from the data's ACTION_URL
 * entry. Both getters return an empty string when data is null or the key is missing; getFullUrl
 * prefixes ServerConfig.baseUrl.
 */
package com.cyritro.pib.smart.common.model;

import com.cyritro.pib.smart.common.config.ServerConfig;

import org.json.JSONObject;

public class ServiceInfo {
	public ServiceInfo() {}
	
	public String path;
	public String title;
	public String screen;
	public JSONObject data;
	
	public String getFullUrl() {
		try {
			if (data != null) return new StringBuilder(String.valueOf(ServerConfig.baseUrl)).append(data.getString("ACTION_URL")).toString();
			else              return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String getActionUrl() {
		try {
			if (data != null) return data.getString("ACTION_URL");
			else              return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
