/*
 * Runs a widget remote-control command without a screen of its own. On the first resume it reads
 * the command and channel from the launching intent. It makes sure V3Manager has a secure session,
 * starting protection and waiting for the listener if needed, then sends a state query or a
 * state-change transaction. Four channel flags (INT, SMT, TELE, ATM) live in a private
 * SharedPreferences file: they are read to build a toggle and written back by saveAndFinish.
 * Widget redraw uses package-scoped broadcasts and a ten-minute alarm, cancelled before each
 * command and re-armed after saving.
 */
package com.cyritro.pib.smart.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ahnlab.v3mobileplus.interfaces.l;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.security.V3Manager;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RCWidgetActivity extends WebBaseActivity implements l {
	/**
	 * Set on the first resume; whether its session is already secure decides if the command runs
	 * at once or waits for b().
	 */
	V3Manager channelManager;
	/**
	 * Result of startProtection; the non-zero values 101 to 104 choose the alert text in
	 * showV3ErrorDialog.
	 */
	private int errorCode;
	/**
	 * Guards onResume so the intent is read and a command dispatched at most once per activity
	 * instance.
	 */
	private boolean initialized = false;
	/**
	 * True once b() has run; onDestroy calls isDeviceClean only in that case.
	 */
	private boolean registered = false;
	/**
	 * 100 requests the remote state and 101 toggles one channel; any other value makes
	 * dispatchCommand only cancel the alarm.
	 */
	private int command;

	private String changeChannel;
	private String pid;
	private TransactionRequest requestClient;

	/**
	 * Expects at least four entries in INT, SMT, TELE, ATM order, matching loadChannelStates.
	 * commit writes synchronously, before saveAndFinish sends its broadcast.
	 */
	private void saveChannelStates(String[] states) {
		String channelInt = states[0];
		String channelSmt = states[1];
		String channelTele = states[2];
		String channelAtm = states[3];

		SharedPreferences prefRemote = this.getSharedPreferences("pref_remote_state_key", MODE_PRIVATE);

		SharedPreferences.Editor editor = prefRemote.edit();
		editor.putString("pref_remote_channel_int_key", channelInt);
		editor.putString("pref_remote_channel_smt_key", channelSmt);
		editor.putString("pref_remote_channel_tele_key", channelTele);
		editor.putString("pref_remote_channel_atm_key", channelAtm);
		editor.commit();
	}

	private void showMessage(String message) {
		AlertHelper helper = new AlertHelper(this);
		helper.showTextWithCallback(message, new FinishActivityCallback(this));
	}

	/**
	 * State is stored before the redraw broadcast, and the ten-minute alarm is re-armed before the
	 * activity finishes.
	 */
	void saveAndFinish(String[] states) {

		saveChannelStates(states);

		sendRedrawBroadcast();
		scheduleRedraw();

		finish();
	}

	final void showResult(String message) {
		sendDrawReadyBroadcast();
		showMessage(message);
	}

	private void showV3ErrorDialog() {

		String message = null;

		// A code other than 101 to 104 leaves message null, and the alert is still shown with
		// SaveAndFinishCallback.
		switch (errorCode) {
		case 101:
			message = getString(R.string.alert_v3_not_installed_msg);
			break;
		case 102:
			message = getString(R.string.alert_v3_new_version_msg);
			break;
		case 103:
			message = getString(R.string.alert_v3_not_connectable_msg);
			break;
		case 104:
			message = getString(R.string.alert_v3_invalid_licensekey_msg);
			break;
		}
		AlertHelper helper = new AlertHelper(this);
		helper.showTextWithCallback(message, new SaveAndFinishCallback(this));
	}

	private boolean isChannelReady() {
		if (channelManager.isSecureSession())
			return true;
		return false;
	}

	private void dispatchCommand() {

		// Clears any pending redraw alarm before a new request starts.
		cancelRedraw();

		if (command == 100) {
			requestRemoteState();
		} else if (command == 101) {
			requestRemoteStateChange();
		}
	}

	private void requestRemoteState() {
		requestClient = new TransactionRequest(this);

		JSONObject params = new JSONObject();
		try {
			params.put("PID", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The state query carries only the hashed device id as PID.
		requestClient.request("SPSCT0066", params, true, new RcResponseHandler(this, this));
	}

	private void requestRemoteStateChange() {
		requestClient = new TransactionRequest(this);

		String[] channelStates = loadChannelStates();

		JSONObject params = new JSONObject();
		try {
			params.put("PID", pid);

			// Flips the stored flag of the single channel named by the intent action. For example,
			// a stored SMT value of 'N' sends ALLOW_SMT 'Y', and any other value sends 'N'. An
			// unmatched action sends PID alone.
			if (changeChannel.equals("com.cyritro.pib.smart.CHANGE_REMOTE_STATE_INT")) {
				String allowInt = channelStates[0].equals("N") ? "Y" : "N";
				params.put("ALLOW_INT", allowInt);
			} else if (changeChannel.equals("com.cyritro.pib.smart.CHANGE_REMOTE_STATE_SMT")) {
				String allowSmt = channelStates[1].equals("N") ? "Y" : "N";
				params.put("ALLOW_SMT", allowSmt);
			} else if (changeChannel.equals("com.cyritro.pib.smart.CHANGE_REMOTE_STATE_TELE")) {
				String allowTele = channelStates[2].equals("N") ? "Y" : "N";
				params.put("ALLOW_TELE", allowTele);
			} else if (changeChannel.equals("com.cyritro.pib.smart.CHANGE_REMOTE_STATE_ATM")) {
				String allowAtm = channelStates[3].equals("N") ? "Y" : "N";
				params.put("ALLOW_ATM", allowAtm);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestClient.request("SPSCT0067", params, true, new RcResponseHandlerAlt(this, this));
	}

	/**
	 * Missing keys default to 'N', so on a fresh install all four channels read 'N' and a first
	 * toggle requests 'Y'.
	 */
	private String[] loadChannelStates() {
		String[] states = new String[4];

		SharedPreferences prefRemote = this.getSharedPreferences("pref_remote_state_key", MODE_PRIVATE);

		String channelInt = prefRemote.getString("pref_remote_channel_int_key", "N");
		String channelSmt = prefRemote.getString("pref_remote_channel_smt_key", "N");
		String channelTele = prefRemote.getString("pref_remote_channel_tele_key", "N");
		String channelAtm = prefRemote.getString("pref_remote_channel_atm_key", "N");

		states[0] = channelInt;
		states[1] = channelSmt;
		states[2] = channelTele;
		states[3] = channelAtm;

		return states;
	}

	@Override
	public void a() {

	}

	/**
	 * Marks the session as started and detaches from V3Manager so this runs once, then runs the
	 * stored command.
	 */
	@Override
	public void b() {

		registered = true;
		V3Manager.getInstance(context).removeListener(this);
		dispatchCommand();
	}

	public void scheduleRedraw() {
		// Ten minutes in milliseconds: 1000 × 60 × 10 = 600000.
		int interval = 1000 * 60 * 10;

		Intent intent = new Intent();
		intent.setAction("com.cyritro.pib.smart.DRAW_READY_WIDGET");
		intent.setPackage(getPackageName());

		// Same action, package and request code 0 as cancelRedraw, so both resolve to one
		// PendingIntent and cancel removes this alarm.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		// RTC does not wake the device; the broadcast is delivered at the next wake after the
		// deadline.
		am.set(AlarmManager.RTC, System.currentTimeMillis() + interval, sender);
	}

	public void cancelRedraw() {
		Intent intent = new Intent();
		intent.setAction("com.cyritro.pib.smart.DRAW_READY_WIDGET");
		intent.setPackage(getPackageName());

		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(sender);
	}

	public void sendDrawReadyBroadcast() {
		Intent i = new Intent("com.cyritro.pib.smart.DRAW_READY_WIDGET");
		i.setPackage(getPackageName());
		sendBroadcast(i);
	}

	public void sendRedrawBroadcast() {
		Intent i = new Intent("com.cyritro.pib.smart.REDRAW_REMOTE_WIDGET");
		i.setPackage(getPackageName());
		sendBroadcast(i);
	}

	/**
	 * Stops listening before finishing, so no later V3Manager callback can dispatch a command on a
	 * finished activity.
	 */
	@Override
	public boolean c() {
		V3Manager.getInstance(this).removeListener(this);
		finish();
		return true;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (registered) {
			try {
				V3Manager.getInstance(this).isDeviceClean();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only the first resume reads the intent and starts work; later resumes do nothing.
		if (initialized == false) {
			initialized = true;

			Intent intent = getIntent();
			if (intent != null) {
				Bundle extras = intent.getExtras();
				command = extras.getInt("extra_rc_appwidget_command");
				changeChannel = extras.getString("extra_rc_appwidget_change_channel");
			} else {
				finish();
			}

			pid = DeviceUtils.getHashedDeviceId(this);
			channelManager = V3Manager.getInstance(this);
			// The listener is added before startProtection so the later b() call is not missed. A
			// non-zero result removes it again and shows the error alert instead.
			if (isChannelReady() == false) {
				channelManager.addListener(this);
				errorCode = channelManager.startProtection("YOUR_V3_LICENSE_KEY");
				if (errorCode != 0) {
					channelManager.removeListener(this);
					showV3ErrorDialog();
				}
			} else
				dispatchCommand();
		}
	}

}
