/*
 * Receives replies from the OTP service on the client's reply Messenger and turns each into one
 * listener call: either success flag leads to onInfoReceived with OTP_INFO parsed as JSON,
 * otherwise onError with the code and message.
 */
package com.cyritro.smart.common.auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class ReplyHandler extends Handler {
		final OtpServiceClient owner;

		ReplyHandler(OtpServiceClient owner) {
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message message) {
			Bundle data = message.getData();
			data.setClassLoader(this.getClass().getClassLoader());
			String info = "";
			if(data.getBoolean("IS_GET_OTP_INFO_SUCCED", false)) {
				info = data.getString("OTP_INFO");
			} else if(data.getBoolean("IS_GET_ICLOGIN_INFO_SUCCED", false)) {
				info = data.getString("OTP_INFO");
			} else if(this.owner.listener != null) {
				// A missing error code defaults to -1.
				int errorCode = data.getInt("GET_OTP_ERROR_CODE", -1);
				String errorMessage = data.getString("GET_OTP_ERROR_MESSAGE");
				this.owner.listener.onError(errorCode, errorMessage);
				return;
			}

			if(this.owner.listener != null) {
				JSONObject json = null;

				// If parsing fails, json stays null and the listener receives null.
				try {
					json = new JSONObject(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				this.owner.listener.onInfoReceived(json);
			}

		}
	}
