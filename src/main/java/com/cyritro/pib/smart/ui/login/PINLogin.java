/*
 * Runs the PIN login screen. onCreate first checks for a stored PIN creation date; without one it
 * starts a login of type 101 and closes, otherwise loadLoginParams reads the extras and the keypad
 * key and sends SCCOM0071. launchTranskeyScreen builds a one-keypad request and opens the secure
 * keypad with request code 101. onActivityResult turns the keypad result into the encrypted PIN
 * and submitPinLogin sends it as SCLGN0024. The reply returns through onLoginResponse or the
 * push-consent dialogs. The fields pin, secureKeyValue and loginJson carry state between these
 * steps.
 */
package com.cyritro.pib.smart.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.common.model.TransKeyParam;
import com.cyritro.pib.smart.common.model.TransKeyResult;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.NativePageLauncher;
import com.cyritro.pib.smart.ui.PopupWebActivity;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.transkey.SecurityCardTransKeyActivity;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PINLogin extends WebBaseActivity {

	static final String			logTag	= PINLogin.class.getSimpleName();

	private String				jsonParam;
	private boolean				isOnlyLogin;
	private String				targetNativePage;
	/**
	 * Only cancelled in onDestroy, so no scheduled task runs after the screen is gone.
	 */
	Timer						timer;
	/**
	 * Written by loadLoginParams, then replaced by the keypad result in parseTranskeyResult, and
	 * sent as SEC_KEYPAD_KEYVAL.
	 */
	String						secureKeyValue;
	/**
	 * Encrypted PIN from the keypad; it holds a value only between a successful keypad result and
	 * clearPin.
	 */
	private String				pin;
	/**
	 * Parsed once in loadLoginParams and merged into every PIN login request.
	 */
	private JSONObject			loginJson;

	@SuppressLint("UseSparseArrays")
	private String parseTranskeyResult(Intent intent) throws JSONException {
		String pin = "";
		ArrayList<TransKeyResult> resultList = intent.getParcelableArrayListExtra("extra_transkey_result_array");
		// Overwrites the key taken from the login JSON, so the keypad's key is the one submitted.
		secureKeyValue = intent.getStringExtra("extra_transkey_secure_key");
		String keypadRequestJsonString = intent.getStringExtra("extra_transkey_request_json");
		JSONObject keypadRequestJson = new JSONObject(keypadRequestJsonString);

		// HashMap keeps the sequence lookup simple; the lint check for sparse arrays is suppressed
		// for this.
		Map<Integer, TransKeyResult> resultMap = new HashMap<Integer, TransKeyResult>();
		for (TransKeyResult result : resultList) {
			resultMap.put(result.seqNo, result);
		}

		JSONArray keypadsArray = keypadRequestJson.getJSONArray("KEYPADS");
		for (int i = 0; i < keypadsArray.length(); i++) {
			JSONObject keypadJson = keypadsArray.getJSONObject(i);
			int seqNo = keypadJson.getInt("SEQ_NO");
			TransKeyResult result = resultMap.get(seqNo);
			if (result != null) {
				pin = result.encData;
			}
		}

		return pin;
	}

	/**
	 * Non-cancelable three-button dialog; one listener handles yes, no and next for both push
	 * status and target pairs.
	 */
	void processPushAgreeYn(int pushStatus, String target, int armPushStatus, String armPushTarget) {
		PINLoginRetryDialogListener listener = new PINLoginRetryDialogListener(this, pushStatus, target, armPushStatus, armPushTarget);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(R.string.login_alert_push_agree_title);
		builder.setMessage(R.string.login_alert_arm_push_agree_msg);
		builder.setPositiveButton(R.string.yes, listener);
		builder.setNegativeButton(R.string.no, listener);
		builder.setNeutralButton(R.string.next, listener);
		builder.create().show();
	}

	/**
	 * PUSH 관련 정보처리
	 */
	void startPushAgreeRequestor(int pushStatus, String target, boolean pushAgreeYn) {
		JSONObject json = new JSONObject();

		try {
			String myPushStatus = LoginSession.getInstance().getPushStatus();
			// TYPE is "U1" only for PUSH0002; PUSH0001, null or any other status send "C". On a
			// JSON error the request still goes out with the fields already put.
			String type = "C";
			if ("PUSH0001".equals(myPushStatus)) {
				type = "C";
			}
			else if ("PUSH0002".equals(myPushStatus)) {
				type = "U1";
			}
			json.put("TYPE", type);
			json.put("MCN_UNQ_INF_ID", ConfigPreferences.getGcmRegistrationId(context));
			json.put("APP_DSCD", "02");
			json.put("SMTPH_OS_TP_NM", "00");
			json.put("PSH_SVC_AGR_YN", (pushAgreeYn ? "T" : "F"));
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		TransactionRequest request = new TransactionRequest(context);
		request.request("SCCNT0007", json, new PINLoginPushHandler(this, this, pushStatus, target));
	}

	private void openPopupWebPage(String url) {
		Intent intent = new Intent(context, PopupWebActivity.class);
		// The target is a path relative to the base URL.
		intent.putExtra("extra_url", ServerConfig.baseUrl + url);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Every branch finishes this screen. With pushStatus 1005, target must be non-null:
	 * "SCLGN0020" targets open a popup, others go through goWebUsingReturnUrl.
	 */
	final void onLoginResponse(int pushStatus, String target) {
		if (isOnlyLogin) {
			finish();
		}
		else if (targetNativePage != null && !"Y".equals(LoginSession.getInstance().getIs2chLoginYn())) {
			// 네이티브 페이지 이동
			PageInfo pageInfo = new PageInfo(targetNativePage);
			NativePageLauncher.startNativePage(context, pageInfo);
			finish();
		}
		else {
			switch (pushStatus) {
			case 1005:
				if (target.indexOf("SCLGN0020") != -1) {
					openPopupWebPage(target);
				}
				else {
					goWebUsingReturnUrl(target);
				}
				break;

			default:
				break;
			}

			finish();
		}
	}
	
	/**
	 * Same dialog shape as processPushAgreeYn but with the push message and a listener for one
	 * status and target.
	 */
	final void showPushAgreeDialog(int pushStatus, String target) {
		PINLoginDialogListener listener = new PINLoginDialogListener(this, pushStatus, target);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(R.string.login_alert_push_agree_title);
		builder.setMessage(R.string.login_alert_push_agree_msg);
		builder.setPositiveButton(R.string.yes, listener);
		builder.setNegativeButton(R.string.no, listener);
		builder.setNeutralButton(R.string.next, listener);
		builder.create().show();
	}

	private void loadLoginParams() {
		Intent intent = getIntent();
		isOnlyLogin = intent.getBooleanExtra("extra_only_login", false);
		targetNativePage = intent.getStringExtra("extra_target_native_page");
		jsonParam = intent.getStringExtra("extra_login_json_param");

		if (jsonParam != null) {
			try {
				loginJson = new JSONObject(jsonParam);
				// The key from the JSON is kept only when non-empty, so an empty value never
				// replaces one already held.
				String secureKeyValue = loginJson.optString("SEC_KEYPAD_KEYVAL");
				if (secureKeyValue.length() > 0) {
					this.secureKeyValue = secureKeyValue;
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Sent even when the JSON could not be parsed; the reply goes to PinKeypadKeyCallback.
		requestCommonInfo();
	}

	void requestCommonInfo() {
		TransactionRequest request = new TransactionRequest(context);
		request.request("SCCOM0071", null, new PinKeypadKeyCallback(this, this));
	}

	final void clearPin() {
		// Drops the encrypted PIN so a cancelled keypad leaves nothing for a later submit.
		pin = null;
	}

	/**
	 * One numeric keypad asking for exactly 6 digits; its SEQ_NO of 1 is the number
	 * parseTranskeyResult matches results against.
	 */
	private JSONObject buildTranskeyRequest() throws JSONException {
		JSONObject dataJson = new JSONObject();
		dataJson.put("PLAIN_SIGN_DATA", "");
		dataJson.put("OTP_KIND", "U");
		dataJson.put("SERIAL_NO", "");
		dataJson.put("ENC_KEY", "");
		dataJson.put("SVR_CERT", "");
		dataJson.put("DEVICE_TYPE", "P");
		dataJson.put("SCRT_MNS", "O");
		dataJson.put("CALLBACK_FUNC", "");
		dataJson.put("IS_LOGIN", 0);
		dataJson.put("IDN_DATA", "");
		dataJson.put("TITLE", "핀번호 로그인");
		JSONArray contentJsonArray = new JSONArray();
		JSONObject contentJson = new JSONObject();
		contentJson.put("INPUT_ID", "");
		contentJson.put("LABEL_NAME", "핀번호 6자리 입력");
		contentJson.put("HINT", "숫자 6자리");
		contentJson.put("RND_NO", 0);
		contentJson.put("MIN_LENGTH", 6);
		contentJson.put("MAX_LENGTH", 6);
		contentJson.put("KEYPAD_TYPE", 1);
		contentJson.put("SECU_TYPE", "O");
		contentJson.put("SEQ_NO", 1);
		contentJsonArray.put(contentJson);
		dataJson.put("KEYPADS", contentJsonArray);

		return dataJson;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Does not call the superclass; only request code 101 from launchTranskeyScreen is handled
		// and any other is ignored.
		DebugLog.debug(logTag, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);

		switch (requestCode) {
		case 101: // 보안키패드
			if (resultCode == Activity.RESULT_OK) {
				try {
					// Parsing and the login request run back to back; a bad request JSON shows an
					// error alert instead of sending.
					pin = parseTranskeyResult(data);

					submitPinLogin();
				}
				catch (JSONException e) {
					e.printStackTrace();
					AlertHelper.showMessageWithCallback(context, R.string.alert_transkey_error_msg, new PINLoginResultListener(this));
				}
			}
			else {
				// These result codes mean the keypad asked for another login type; 101, 100 or 103
				// is passed back to LoginSelect as the login type, with the original extras.
				if (resultCode == 101) {
					Intent intent = new Intent(context, LoginSelect.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("extra_login_type", 101);
					intent.putExtra("extra_only_login", isOnlyLogin);
					intent.putExtra("extra_target_native_page", targetNativePage);
					intent.putExtra("extra_login_json_param", jsonParam);
					context.startActivity(intent);

					finish();
				}
				else if (resultCode == 100) {
					Intent intent = new Intent(context, LoginSelect.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("extra_login_type", 100);
					intent.putExtra("extra_only_login", isOnlyLogin);
					intent.putExtra("extra_target_native_page", targetNativePage);
					intent.putExtra("extra_login_json_param", jsonParam);
					context.startActivity(intent);

					finish();
				}
				else if (resultCode == 103) {
					Intent intent = new Intent(context, LoginSelect.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("extra_login_type", 103);
					intent.putExtra("extra_only_login", isOnlyLogin);
					intent.putExtra("extra_target_native_page", targetNativePage);
					intent.putExtra("extra_login_json_param", jsonParam);
					context.startActivity(intent);

					finish();
				}
				else {
					// Any other result, such as a cancel, drops the PIN and closes the screen.
					clearPin();

					finish();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_login);

		String pinCreationDate = ConfigPreferences.getKeyPinNumberDate(this);
		// A null or empty stored date means no PIN is registered on this device, so the login
		// switches to type 101 and this screen closes.
		if (pinCreationDate == null || "".equals(pinCreationDate)) {
			startLogin(101, getIntent().getStringExtra("extra_login_json_param"));

			finish();
		}
		else {
			loadLoginParams();
		}
		
		// Runs on both branches, so this screen appears without animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Each keypad entry in the request is turned into a TransKeyParam for the keypad screen;
	 * required keys use get, optional ones fall back through opt.
	 */
	final void launchTranskeyScreen() {
		try {
			JSONObject json = buildTranskeyRequest();

			JSONArray array = json.getJSONArray("KEYPADS");
			ArrayList<TransKeyParam> paramList = new ArrayList<TransKeyParam>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				TransKeyParam param = new TransKeyParam();
				param.seqNo = obj.getInt("SEQ_NO");
				param.type = obj.getString("SECU_TYPE");
				param.rndNo = obj.optInt("RND_NO");
				param.inputId = obj.optString("INPUT_ID");
				param.keypadType = obj.optInt("KEYPAD_TYPE");
				param.labelName = obj.getString("LABEL_NAME");
				param.hint = obj.optString("HINT");
				param.minLength = obj.optInt("MIN_LENGTH");
				// A maximum of 52 is raised to 56; the PIN keypad's 6 passes through unchanged.
				param.maxLength = (obj.optInt("MAX_LENGTH") == 52 ? 56 : obj.optInt("MAX_LENGTH"));
				paramList.add(param);
			}

			Intent keypadIntent = new Intent(context, SecurityCardTransKeyActivity.class);
			keypadIntent.putExtra("extra_transkey_param_array", paramList);
			keypadIntent.putExtra("server_cert", json.optString("SVR_CERT"));
			keypadIntent.putExtra("vid_idn_data", json.optString("IDN_DATA"));
			String certSerialHex = LoginSession.getInstance().getCertSerialHex();
			// The serial is added only when the session has a non-empty one.
			if (certSerialHex != null && certSerialHex.length() > 0) {
				keypadIntent.putExtra("search_serial_key", certSerialHex);
			}
			// Read from the launching intent; onNewIntent does not replace it, so a later intent
			// never changes this value.
			keypadIntent.putExtra("extra_login_json_param", getIntent().getStringExtra("extra_login_json_param"));
			keypadIntent.putExtra("extra_cert_list_type", 32);
			keypadIntent.putExtra("extra_login_type", 102);
			keypadIntent.putExtra("extra_transkey_request_json", json.toString());
			keypadIntent.putExtra("extra_transkey_title", json.optString("TITLE"));
			keypadIntent.putExtra("extra_transkey_secure_key", secureKeyValue);

			// The result comes back to onActivityResult under code 101.
			startActivityForResult(keypadIntent, 101);
			
			overridePendingTransition(0, 0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);

		// Only the expired-key flag is acted on; any other new intent is ignored.
		boolean expired = newIntent.getBooleanExtra("extra_secure_key_valid_time_exceed", false);
		if (expired) {
			AlertHelper.showMessageWithCallback(context, R.string.login_alert_valid_time_exceed, new PinLoginDismissCallback(this));
		}
	}

	public void submitPinLogin() {
		JSONObject json = new JSONObject();
		try {
			// Login JSON keys go in first so the fixed fields below replace any key with the same
			// name; only "target" is URL-encoded, for example "a b" becomes "a+b".
			if (loginJson != null) {
				Iterator<String> iterator = loginJson.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					if (key.equals("target")) {
						try {
							String value = URLEncoder.encode(loginJson.getString(key), "UTF-8");
							json.put(key, value);
						}
						catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					else {
						json.put(key, loginJson.getString(key));
					}
				}
			}

			json.put("LOGIN_REQ_TYPE", "PIN");
			// After clearPin the PIN is null, and the JSONObject put of a null value removes the
			// key, so PWD is then left out of the request.
			json.put("PWD", pin);
			json.put("TWO_ERR_RELOGIN_YN", "N");
			json.put("PSBZ_NO", "");
			json.put("SEC_KEYPAD_KEYVAL", secureKeyValue);
			json.put("EMP_NO", "");
			json.put("_CUR_HPHONE_NO", DeviceUtils.getPhoneNumber(context));
			json.put("CUR_APP", "PIB");
			json.put("_CUR_VERSION_NO", DeviceUtils.getVersionName(context));
			json.put("MCN_UNQ_INF_ID", ConfigPreferences.getGcmRegistrationId(context));
			json.put("_COM_SMT_UNIQUEID", DeviceUtils.getHashedDeviceId(context));
			// The same hashed device id is sent under two keys.
			json.put("SMTPH_MCN_ID", DeviceUtils.getHashedDeviceId(context));
			json.put("PIN_CREATE_DATE", ConfigPreferences.getKeyPinNumberDate(context));
		}
		catch (JSONException e) {
			// The request below is still sent with the fields put before the error.
			DebugLog.errorWithThrowable(logTag, e.getMessage(), e);
		}

		TransactionRequest request = new TransactionRequest(context);
		// The reply is handled by PINLoginResponseHandler, which gets this activity as well.
		request.request(ServerConfig.jccUrl, "SCLGN0024", "c022041", json, new PINLoginResponseHandler(this, this));
	}

}
