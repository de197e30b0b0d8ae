/*
 * Chooses which login screen to show and finishes the login done by certificate signature.
 * onCreate settles a numeric login type from the intent, the login JSON, the stored simple-login
 * setting and finally the certificates on the device, then navigateToLoginType starts the matching
 * screen and closes this one, except for a certificate login with a usable certificate, which
 * stays here. A signature result is merged with device data and the caller's JSON and sent as
 * transaction SCLGN0004. The server reply comes back through onLoginResponse or the push-consent
 * dialogs, which send SCCNT0007. The fields read in onCreate are shared by all later steps.
 */
package com.cyritro.pib.smart.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.common.security.V3Manager;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.NativePageLauncher;
import com.cyritro.pib.smart.ui.PopupWebActivity;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.cert.CertManager;
import com.cyritro.pib.smart.ui.cert.CertSimpleListScreen;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSelect extends WebBaseActivity {

	static final String						logTag			= LoginSelect.class.getSimpleName();

	/**
	 * These three are set only in the non-V3 branch of onCreate, then forwarded unchanged to the
	 * next login screen and checked again by onLoginResponse.
	 */
	String									jsonParam;
	boolean									onlyLogin;
	String									targetNativePage;

	/**
	 * True only while a certificate login waits on this screen; cleared again by
	 * requestCommonInfo, so each set causes at most one SCCOM0071 request.
	 */
	private boolean							reloadOnFocus;

	/**
	 * Every close in this class goes through here, so leaving the screen never plays a transition
	 * animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1000 with RESULT_OK carries a signature; a cancelled or failed result
		// for it closes the screen.
		if (requestCode == 1000) {
			if (resultCode == Activity.RESULT_OK) {
				DebugLog.debug(logTag, "onActivityResult, signature success");

				handleTranskeySignResult(data);
			}
			else {
				finish();
			}
		}
		else {
			// Any other request code also closes the screen, so an unexpected result never leaves
			// it open and empty.
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_select);

		// While the V3 check fails, no intent extras are read and no login screen is chosen; the
		// listener gets the startProtection result code.
		if (AppConfig.getInstance().isV3Available() && !V3Manager.getInstance(context).isSecureSession()) {
			int result = V3Manager.getInstance(context).startProtection("V3_LICENSE_KEY");
			// A result of 101 picks the not-installed message; any other result picks the
			// not-running message.
			int msg = (result == 101 ? R.string.alert_v3_not_installed_msg : R.string.alert_v3_not_running);
			AlertHelper.showMessageWithCallback(context, msg, new LoginSelectResultListener(this, result));
		}
		else {

			Intent intent = getIntent();
			jsonParam = intent.getStringExtra("extra_login_json_param");
			onlyLogin = intent.getBooleanExtra("extra_only_login", false);
			targetNativePage = intent.getStringExtra("extra_target_native_page");
			int loginType = intent.getIntExtra("extra_login_type", -1);

			DebugLog.debug(logTag, "mJsonParam        : " + jsonParam);
			DebugLog.debug(logTag, "mIsOnlyLogin      : " + onlyLogin);
			DebugLog.debug(logTag, "mTargetNativePage : " + targetNativePage);
			DebugLog.debug(logTag, "loginType  befor  : " + loginType);

			// Values in the login JSON override the intent's login type: for example an extra of
			// 102 with a non-empty USER_ID becomes 100. A JSON that cannot be parsed leaves the
			// type as it was.
			if (jsonParam != null) {
				try {
					JSONObject loginJson = new JSONObject(jsonParam);
					String userId = loginJson.optString("USER_ID");
					if (userId.length() > 0) {
						loginType = 100;
					}
					else if ("Y".equals(loginJson.optString("IS_CERT_LOGIN"))) {
						loginType = 101;
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The stored setting is used only when neither the intent nor the JSON gave a type; an
			// unknown setting value leaves the type at -1.
			if (loginType == -1) {
				String simpleLogin = ConfigPreferences.getSettingSimpleLogin(context);
				if (!"".equals(simpleLogin)) {
					if ("ID".equals(simpleLogin)) {
						loginType = 100;
					}
					else if ("PIN".equals(simpleLogin)) {
						loginType = 102;
					}
					else if ("IC".equals(simpleLogin)) {
						loginType = 103;
					}
					else if ("CER".equals(simpleLogin)) {
						loginType = 101;
					}
				}
			}

			// Last fallback: 101 when hasValidCert finds a certificate, otherwise 100.
			if (loginType == -1) {
				loginType = hasValidCert() ? 101 : 100;
			}

			DebugLog.debug(logTag, "loginType after   : " + loginType);
			navigateToLoginType(loginType);
			
			// Called after navigateToLoginType so closing this screen or opening the next one also
			// runs without animation.
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Fires on the first focus gain after navigateToLoginType kept a certificate login on this
		// screen.
		if (hasFocus && reloadOnFocus) {
			requestCommonInfo();
		}
	}

	/**
	 * 전자서명값 생성
	 */
	private void handleTranskeySignResult(Intent keypadIntent) {
		// Without a signature there is nothing to send, so the screen simply closes.
		String certSign = keypadIntent.getStringExtra("extra_transkey_result_sign");
		if (certSign == null) {
			finish();

			return;
		}

		JSONObject json = new JSONObject();

		try {
			json.put("_CERT_SIGN", certSign);
			json.put("EMP_NO", "");
			json.put("_CUR_HPHONE_NO", DeviceUtils.getPhoneNumber(context));
			json.put("CUR_APP", "PIB");
			json.put("_CUR_VERSION_NO", DeviceUtils.getVersionName(context));
			json.put("MCN_UNQ_INF_ID", ConfigPreferences.getGcmRegistrationId(context));

			// The caller's keys are copied after the fixed fields, so a key with the same name,
			// such as EMP_NO, replaces the default; only "target" is URL-encoded, so "a b" is sent
			// as "a+b".
			if (jsonParam != null) {
				JSONObject jsonParamAsJson = new JSONObject(jsonParam);
				Iterator<String> iterator = jsonParamAsJson.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					if (key.equals("target")) {
						try {
							String value = URLEncoder.encode(jsonParamAsJson.getString(key), "UTF-8");
							json.put(key, value);
						}
						catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					else {
						json.put(key, jsonParamAsJson.getString(key));
					}
				}
			}

			// Put after the merge, so the caller's JSON cannot replace the hashed device id.
			json.put("_COM_SMT_UNIQUEID", DeviceUtils.getHashedDeviceId(context));

			// The IC flag is added only when the keypad result carries exactly "Y".
			if (keypadIntent.getStringExtra("extra_force_ic_cert_login") != null
					&& "Y".equals(keypadIntent.getStringExtra("extra_force_ic_cert_login"))) {

				json.put("IC_CERT_USE", "Y");
			}

		}
		catch (JSONException e) {
			DebugLog.errorWithThrowable(logTag, e.getMessage(), e);
			finish();

			return;
		}

		// The reply is handled by LoginSelectResponseHandler, which gets this activity as well.
		TransactionRequest request = new TransactionRequest(context);
		request.request(ServerConfig.jccUrl, "SCLGN0004", "c015619", json, new LoginSelectResponseHandler(this, this));
	}

	final void onLoginResponse(int pushStatus, String target) {
		// Order of checks: a login-only request just closes, a native target page wins next unless
		// the session's 2-channel flag is "Y", and only then does the push status decide.
		if (onlyLogin) {
			finish();
		}
		else if (targetNativePage != null && !"Y".equals(LoginSession.getInstance().getIs2chLoginYn())) {
			// 네이티브 페이지 이동
			PageInfo pageInfo = new PageInfo(targetNativePage);
			NativePageLauncher.startNativePage(context, pageInfo);
			finish();
		}
		else {
			// Only status 1005 opens a page and it needs a non-null target: one containing
			// "SCLGN0020" opens in a popup, any other goes through goWebUsingReturnUrl.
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
	 * Non-cancelable three-button dialog; one listener handles yes, no and next and receives both
	 * push status and target pairs.
	 */
	void processPushAgreeYn(int pushStatus, String target, int armPushStatus, String armPushTarget) {
		LoginSelectDialogListener2 listener = new LoginSelectDialogListener2(this, pushStatus, target, armPushStatus, armPushTarget);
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
			// TYPE is "U1" only for status PUSH0002; PUSH0001, null or any other status send "C".
			String myPushStatus = LoginSession.getInstance().getPushStatus();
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
			// On a JSON error the request is still sent with whatever fields were already put.
			e.printStackTrace();
		}

		TransactionRequest request = new TransactionRequest(context);
		request.request("SCCNT0007", json, new PushAgreementCallback(this, this, pushStatus, target));
	}

	private void openPopupWebPage(String url) {
		Intent intent = new Intent(context, PopupWebActivity.class);
		// The target is a path relative to the base URL.
		intent.putExtra("extra_url", ServerConfig.baseUrl + url);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Same dialog shape as processPushAgreeYn but with the push message and a listener that only
	 * knows one status and target.
	 */
	final void showPushAgreeDialog(int pushStatus, String target) {
		LoginSelectDialogListener listener = new LoginSelectDialogListener(this, pushStatus, target);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(R.string.login_alert_push_agree_title);
		builder.setMessage(R.string.login_alert_push_agree_msg);
		builder.setPositiveButton(R.string.yes, listener);
		builder.setNegativeButton(R.string.no, listener);
		builder.setNeutralButton(R.string.next, listener);
		builder.create().show();
	}

	private void requestCommonInfo() {
		// Cleared before the request so later focus changes do not send it again.
		reloadOnFocus = false;
		TransactionRequest request = new TransactionRequest(context);
		request.request("SCCOM0071", null, new LoginSelectCertHandler(this, this));
	}

	public void navigateToLoginType(int loginType) {
		// A usable certificate keeps this screen open for the certificate login; otherwise the
		// certificate list screen is opened with list type 2.
		if (loginType == 101) { // 공인인증서
			if (hasValidCert()) {
				reloadOnFocus = true;
			}
			else {
				Intent intent = new Intent(context, CertSimpleListScreen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("extra_login_json_param", jsonParam);
				intent.putExtra("extra_only_login", onlyLogin);
				intent.putExtra("extra_target_native_page", targetNativePage);
				intent.putExtra("extra_cert_list_type", 2);
				intent.putExtra("extra_is_from_login", true);
				startActivity(intent);
				finish();
			}
		}
		else if (loginType == 102) { // 핀번호
			Intent intent = new Intent(context, PINLogin.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("extra_login_json_param", jsonParam);
			intent.putExtra("extra_only_login", onlyLogin);
			intent.putExtra("extra_target_native_page", targetNativePage);
			startActivity(intent);
			finish();
		}
		else if (loginType == 103) { // IC카드
			Intent intent = new Intent(context, ICLogin.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("extra_login_json_param", jsonParam);
			intent.putExtra("extra_only_login", onlyLogin);
			intent.putExtra("extra_target_native_page", targetNativePage);
			startActivity(intent);
			finish();
		}
		else { // 아이디
			Intent intent = new Intent(context, IDLogin.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("extra_login_json_param", jsonParam);
			intent.putExtra("extra_only_login", onlyLogin);
			intent.putExtra("extra_target_native_page", targetNativePage);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Counts listed certificates whose first part is not "2"; for example parts "2" and "1" give a
	 * count of 1, so the result is true. An empty list gives false.
	 */
	public boolean hasValidCert() {
		ArrayList<com.nortevia.xecure.setup.FieldLabels> certList = CertManager.getInstance(context).listCerts(101, AppConfig.getInstance().oid, "");
		int count = 0;
		for (com.nortevia.xecure.setup.FieldLabels certInfo : certList) {
			if (!"2".equals(certInfo.getPart(0))) {
				count++;
			}
		}

		return count > 0;
	}

}
