package com.cyritro.pib.smart.ui;

import android.os.AsyncTask;

import com.push.client.PushClient;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.util.DebugLog;

/**
 * Google Cloud Messaging 등록처리를 위한 AsyncTask 구현체
 *
 */
class GcmRegisterTask extends AsyncTask<Void, Void, Void> {
	final IntroFragment owner;

	GcmRegisterTask(IntroFragment owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Runs on the AsyncTask worker thread, so the registration call stays off the UI thread.
		return requestGcmRegistration(params);
	}

	protected Void requestGcmRegistration(Void... params) {
		String dataType = "02";
		String senderId = "YOUR_GCM_SENDER_ID";
		String additionalReceiveData = "";
		String pushHost = ServerConfig.pushHost;
		int pushPort = 9024;
		// Host is read from ServerConfig when the task runs. The port is fixed at 9024.
		PushClient fcmPush = new PushClient(owner.context, dataType, pushHost, pushPort, "", "");
		String gcmRegistrationId = fcmPush.register(owner.context, senderId, additionalReceiveData);
		// The registration ID is stored for the requests and pages that send it. The task always yields null.
		DebugLog.debug(owner.className, "requestGCMRegister, gcmRegistrationId=" + gcmRegistrationId);
		ConfigPreferences.setGcmRegistrationId(owner.context, gcmRegistrationId);

		return null;
	}
}
