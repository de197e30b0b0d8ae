package com.cyritro.smart.common.auth;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONObject;

/**
 * OTP Service(com.cyritro.otp.smart)에 연결하기 위한 클래스 입니다.
 */
public class OtpServiceClient {
	private Context context;
	/**
	 * bound and serviceMessenger are set by BindingConnection when the service connects or drops.
	 */
	boolean bound;
	Messenger serviceMessenger;
	private Messenger replyMessenger;
	private ServiceConnection connection;
	private JSONObject params;
	OtpListener listener;

	public OtpServiceClient(final Context context, final OtpListener listener) {
		this.context = context;
		this.listener = listener;
		this.connection = new BindingConnection(this);
	}

	public void setParams(final JSONObject params) {
		this.params = params;
	}

	/**
	 * OTP Service에 연결합니다. {@link #listener}를 이용하여 상태를 확인할 수 있습니다.
	 *
	 * @return 연결 결과
	 */
	public boolean connect() {
		boolean result = false;
		// Any earlier binding is released first, so bound is false here and every connect starts a
		// fresh binding.
		disconnect();
		if (!bound) {
			// A Handler built without a Looper uses the calling thread's looper, so replies arrive
			// on that thread.
			replyMessenger = new Messenger(new ReplyHandler(this));
			final Intent otpServiceIntent = new Intent();
			otpServiceIntent.setClassName("com.cyritro.otp.smart", "com.cyritro.otp.smart.OTPRemoteService");
			try {
				// true only means binding started. Sending works once onConnected has set bound.
				result = context.bindService(otpServiceIntent, connection, Context.BIND_AUTO_CREATE);
			} catch (final SecurityException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * OTP Service에 메시지를 전송합니다. {@link #listener}를 이용하여 상태를 확인할 수 있습니다.
	 * @param what 요청 타입 <br>
	 * <ul>
	 * <li>0 - 거래 정보 (SMART_BANK_TRANS_INFO)</li>
	 * <li>1 - 로그인 정보 (SMART_BANK_LOGIN_INFO)</li>
	 * </ul>
	 * @return 메시지 발송 결과
	 */
	public boolean sendMessage(int what) {


		Bundle data;
		// Unbound calls return false without contacting the service.
		if(this.bound) {
			Message message = Message.obtain((Handler)null, what);
			message.replyTo = this.replyMessenger;
			data = new Bundle();
			// Only what 0 and 1 attach params, so setParams must be called before them. Other
			// values send an empty bundle.
			if(what == 0) {
				data.putString("SMART_BANK_TRANS_INFO", this.params.toString());
			} else if(what == 1) {
				data.putString("SMART_BANK_LOGIN_INFO", this.params.toString());
			}

			message.setData(data);

			try {
				this.serviceMessenger.send(message);
				return true;
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * OTP Service의 연결을 종료합니다.
	 */
	public void disconnect() {
		if (bound) {
			context.unbindService(connection);
			// unbindService does not trigger onServiceDisconnected, so bound is cleared here.
			bound = false;
			Log.d("", "unBounded");
		}
	}
}
