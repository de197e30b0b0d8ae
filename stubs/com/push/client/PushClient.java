// Stand-in for the vendor push SDK's client (com.push.client). Registration gives this app install one id,
// made once and kept in the app's preferences; no push server is contacted. deliver() hands the app a message as the
// SDK's receive broadcast would.
package com.push.client;

import android.content.Context;
import android.content.Intent;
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

	/** Delivers "code|title|message|value0,value1,..." to the app's push receiver; values travel \u0012-separated. */
	public static void deliver(Context context, String text) {
		String[] f = text.split("\\|", 4);
		context.sendBroadcast(new Intent("com.push.client.RECEIVE").setPackage(context.getPackageName())
				.putExtra("code", Integer.parseInt(f[0].trim())).putExtra("title", f.length > 1 ? f[1] : "")
				.putExtra("message", f.length > 2 ? f[2] : "").putExtra("argument", f.length > 3 ? f[3].replace(',', '\u0012') : null));
	}
}
