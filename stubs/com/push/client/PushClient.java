// Stand-in for the vendor push SDK's client (com.push.client). Registration gives this app install one id,
// made once and kept in the app's preferences; no push server is contacted.
package com.push.client;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushClient {
	private final String dataType;
	private final String host;
	private final int port;

	public PushClient(Context context, String dataType, String host, int port, String user, String password) {
		this.dataType = dataType;
		this.host = host;
		this.port = port;
	}

	/** Registers this install for the sender and returns its registration id. */
	public String register(Context context, String senderId, String extraData) {
		SharedPreferences prefs = context.getSharedPreferences("push_client", Context.MODE_PRIVATE);
		String key = senderId + "@" + host + ":" + port + "/" + dataType;
		String id = prefs.getString(key, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(key, id).commit();
		}
		return id;
	}
}
