package com.cyritro.pib.smart.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.DocumentCodeParser;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.AppInfo;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.sns.FacebookHelper;
import com.cyritro.pib.smart.common.sns.KakaoShareHelper;
import com.cyritro.pib.smart.common.sns.TwitterHelper;
import com.cyritro.pib.smart.common.sns.WibeeTalkHelper;
import com.cyritro.pib.smart.common.util.AppHelper;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.NativePageLauncher;
import com.cyritro.pib.smart.common.util.ToastHelper;
import com.cyritro.smart.common.crypto.CipherHelper;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.DeviceUtils;
import com.cyritro.smart.common.auth.SecureLoader;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 웹 페이지를 팝업 형태로 표시하는 Activity
 */
public class PopupBrowserActivity extends WebBaseActivity {
	private AnimationDrawable loadingAnimation;
	private View loadingView;

	private WebView webView;

	String callbackFunction;
	private String backCallbackFunction;
	private boolean backCallbackEnabled;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 221:
			handleContactPick(data);
			break;

		case 10: // 트위터 oauth 인증 결과: access token 교환 후 공유 재개
			if (resultCode == RESULT_OK) {
				TwitterHelper snsTwitter = TwitterHelper.getInstance(this);
				snsTwitter.setBusy(true);
				snsTwitter.postTweet(data.getStringExtra("oauth_verifier"));
			}
			break;

		case 11: // Facebook 로그인 결과
			com.facebook.Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			break;

		default:
			break;
		}
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_browser);

		Intent intent = getIntent();
		webView = (WebView) findViewById(R.id.webview);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(true);
		webView.clearSslPreferences();

		loadingView = findViewById(R.id.rl_loading_view);
		loadingAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.iv_loading)).getBackground();

		// 1. 웹킷 설정
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		String userAgent = TransactionRequest.appendUserAgent(context, webSettings.getUserAgentString());
		webSettings.setUserAgentString(userAgent);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 2. 웹뷰 클라이언트 설정
		webView.setWebViewClient(new PopupWebViewClient(this));
		// 3. 로드 이벤트 설정
		webView.setWebChromeClient(new PopupChromeClient(this));
		// 4. URL 로드
		String url = intent.getStringExtra("extra_url");
		DebugLog.debug(tagName, "onCreate, url=" + url);
		if (url != null) {
			loadUrl(url);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(webView != null && Build.VERSION.SDK_INT > 10) {
			webView.onPause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(webView != null && Build.VERSION.SDK_INT > 10) {
			webView.onResume();
		}
	}
	
	@Override
	public void onBackPressed() {
		if (backCallbackEnabled) {
			String action = new StringBuilder().append(backCallbackFunction).append("()").toString();
			callJavascript(action);
		} else {
			callJavascript("goBack()");
		}
	}

	private static final int REQUEST_CALL_PICK_CONTACT = 221;

	/**
	 * 주어진 URL 을 WebView 에 로드한다.
	 *
	 * @param url 로드할 URL
	 */
	void loadUrl(String url) {
		webView.loadUrl(url);
	}

	/**
	 * Javascript Function을 호출한다.
	 *
	 * @param action 호출할 JavaScript 구문
	 */
	public void callJavascript(String action) {
		String url = "javascript:" + action + ";";
		DebugLog.debug(tagName, "callJavascript, url=" + url);
		this.webView.loadUrl(url);
	}

	/**
	 * JavaScript 작은따옴표 문자열 리터럴 안에 들어갈 값을 이스케이프한다.
	 *
	 * @param value 원본 값
	 * @return 이스케이프된 값
	 */
	static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\'':
				sb.append("\\'");
				break;
			case '"':
				sb.append("\\\"");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\u2028':
				sb.append("\\u2028");
				break;
			case '\u2029':
				sb.append("\\u2029");
				break;
			case '%':
				sb.append("\\u0025");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * 네이티브 페이지로 이동할 수 있으면 네이티브 페이지로 이동하고, 아니면 Web 으로 이동한다. 다른 애플리케이션 대상이면 해당
	 * 애플리케이션으로 이동한다.
	 *
	 * @param param ACTION PARAMETER JSON 오브젝트
	 */
	@Override
	public void goPage(JSONObject param) {
		PageInfo pageInfo = new PageInfo(param);
		if (pageInfo.appUrl != null) {
			AppConfig appConfig = AppConfig.getInstance();
			String startPage = ConfigPreferences.getSettingStart(context);
			if (pageInfo.appUrl.equals("ACTION_ALL_ACCT")) {
				// 전체계좌 네이티브 화면을 사용할 수 있고 스타트 페이지가 B 이면 네이티브 페이지로 처리한다.
				if ("T".equals(appConfig.ntvAcctAvailable) && "B".equals(startPage)) {
					pageInfo.urlEnabled = true;
					pageInfo.urlCode = NativePageLauncher.pageIdOf(pageInfo.appUrl);
				}
			} else if (pageInfo.appUrl.equals("ACTION_ACT")) {
				if ("T".equals(appConfig.ntvTranAvailable) && "B".equals(startPage)) {
					pageInfo.urlEnabled = true;
					pageInfo.urlCode = NativePageLauncher.pageIdOf(pageInfo.appUrl);
				} else if (pageInfo.actionUrl != null && pageInfo.actionUrl.contains("SPTRS0004")) {
					pageInfo.actionUrl = pageInfo.actionUrl.replaceAll("SPTRS0004", "SPTRS0002");
				}
			}
		}
		// 이동대상이 다른 애플리케이션인지 판단해서 다른 애플리케이션으로 이동한다.
		if (pageInfo.isForThisApp()) {
			if (pageInfo.isUrlEnabled()) {
				NativePageLauncher.startNativePage(context, pageInfo);
				finish();
			}
			// appUrl 과 actionUrl 중 webUrl 사용 여부를 판단한다.
			else if (pageInfo.isUrlDisabled() && !TextUtils.isEmpty(pageInfo.actionUrl)) {
				try {
					int action = DocumentCodeParser.parseSequenceNumber(param.getString("ACTION_CODE"));
					switch (action) {
					case 1016:
						openExternalUrl(pageInfo.actionUrl);
						break;
					default:
						String url = ServerConfig.baseUrl + pageInfo.actionUrl;
						goWeb(url);
					}
				} catch (Exception e) {
					String url = ServerConfig.baseUrl + pageInfo.actionUrl;
					goWeb(url);
				}
			}
		} else {
			// 다른 애플리케이션으로 이동한다.
			AppInfo appInfo = AppConfig.getInstance().getAppInfo(pageInfo.appId);
			if (appInfo != null) {
				AppHelper.moveToAppWithoutToken(this, appInfo, pageInfo);
			} else {
				DebugLog.warn(tagName, "goPage, Couldn't execute other application, appId=" + pageInfo.appId);
			}
		}
	}

	/**
	 * 전화번호를 반환하여 JavaScript 처리를 수행한다.
	 *
	 * @param param 요청된 정보
	 */
	private void returnDeviceInfo(JSONObject param) throws JSONException {
		String phoneNo = DeviceUtils.getPhoneNumber(context);
		String functionName = param.getString("ACTION_CALLBACK_FUNC");
		String action = new StringBuilder().append(functionName).append("('").append(escapeJsString(phoneNo)).append("')").toString();
		callJavascript(action);
	}

	/**
	 * 장치 ID 정보 및 CIID 정보를 암호화하여 자바스크립트에 전달한다.
	 *
	 * @param param 요청된 정보
	 */
	private void returnEncryptedEntry(JSONObject param) throws JSONException {
		String deviceId = DeviceUtils.getHashedDeviceId(context);
		String ciid = getIntent().getStringExtra("extra_members_ciid");
		if (ciid == null || ciid.length() <= 0) {
			ciid = "";
		}
		String callback = param.getString("ACTION_CALLBACK_FUNC");
		JSONObject actionParam = param.getJSONObject("ACTION_PARAM");
		if (actionParam != null && actionParam.has("entry")) {
			String entry = actionParam.getString("entry");
			if (entry != null && entry.length() > 0) {
				CipherHelper cipher = CipherHelper.getInstance();
				try {
					cipher.setKey(entry);
					deviceId = cipher.encrypt(deviceId);
					if (ciid != null && ciid.length() > 0) {
						ciid = cipher.encrypt(ciid);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				String url = new StringBuilder().append(callback).append("('").append(escapeJsString(deviceId)).append("','").append(escapeJsString(ciid)).append("')").toString();
				callJavascript(url);
			}
		}
	}
	
	/**
	 * 암호화된 정보를 반환하여 JavaScript 처리를 수행한다.
	 *
	 * @param param 요청된 정보
	 */
	private void sendEncryptedData(JSONObject param) throws JSONException {
		showLoading();
		String deviceId = DeviceUtils.getHashedDeviceId(context);
		JSONObject actionParam = param.optJSONObject("ACTION_PARAM");
		String key = actionParam.optString("SES_KEY");
		callbackFunction = param.getString("ACTION_CALLBACK_FUNC");
		String id = key + deviceId; // session key hashed deviceId
		try {
			// 암호화 작업
			SecureLoader loader = new SecureLoader(new PopupEncryptionListener(this));
			loader.load(id, ServerConfig.kaUrl);
		} catch (Exception ex) {
			hideLoading();
			AlertHelper.showText(context, "데이터 암호화 도중 오류가 발생했습니다.");
		}
	}

	/**
	 * SNS 공유를 수행한다.
	 *
	 * @param param ACTION PARAMETER JSON 오브젝트
	 * @throws JSONException 액션 파라미터 처리 중 JSON 파싱 오류 발생
	 */
	private void shareToSns(JSONObject param) throws JSONException {
		JSONObject info = param.getJSONObject("ACTION_PARAM");
		String type = info.getString("SNS_TYPE");
		String message = info.getString("MESSAGE");
		String url = info.getString("WEB_BUTTON");
		DebugLog.debug(tagName, "snsType = " + type);
		DebugLog.debug(tagName, "message = " + message);
		DebugLog.debug(tagName, "webLink = " + url);
		if (TextUtils.isEmpty(message)) {
			ToastHelper.show(activity, R.string.toast_message_sns_message_empty);
		} else if (TextUtils.isEmpty(type)) {
			ToastHelper.show(this, R.string.toast_message_sns_type_empty);
		} else { // T:Twitter F:Facebook K:Kakaotalk M:SMS W:Wibee-talk
			if ("T".equals(type)) {
				TwitterHelper snsTwitter = TwitterHelper.getInstance(this);
				snsTwitter.setBusy(true);
				snsTwitter.share(null, message, url);
			} else if ("F".equals(type)) {
				FacebookHelper snsFacebook = FacebookHelper.create(this);
				snsFacebook.setShouldPublish(true);
				snsFacebook.share(null, message, url);
			} else if ("K".equals(type)) {
				KakaoShareHelper kakaoShare = KakaoShareHelper.getInstance(this);
				kakaoShare.shareLink(message, url);
			} else if ("M".equals(type)) {
				message += " " + url;
				shareBySms(message);
			} else if ("W".equals(type)) {
				WibeeTalkHelper wibeeTalkHelper = WibeeTalkHelper.getInstance(this);
				wibeeTalkHelper.setMembersApp(true);
				wibeeTalkHelper.shareMessage(message, url);
			}else {
				ToastHelper.show(this, R.string.toast_message_sns_type_empty);
			}
		}
	}

	/**
	 * 전달된 패키지 정보와 마켓 URL 로 앱 실행 또는 마켓 이동을 요청한다.
	 *
	 * @param param ACTION PARAMETER JSON 오브젝트
	 * @throws JSONException 액션 파라미터 처리 중 JSON 파싱 오류 발생
	 */
	private void openMarket(JSONObject param) throws JSONException {
		JSONObject info = param.getJSONObject("ACTION_PARAM");
		String marketUrl = info.getString("MARKET_URL");
		String packageName = info.getString("SCHEME");
		DeviceUtils.launchAppOrStore(context, packageName, marketUrl);
	}

	/**
	 * IS_OS_BROWSER 가 T 이면 기본 URL 과 ACTION_URL 을 조합하여 외부 브라우저로 열고, 아니면 페이지 이동을 수행한다.
	 *
	 * @param param ACTION PARAMETER JSON 오브젝트
	 * @throws JSONException 액션 파라미터 처리 중 JSON 파싱 오류 발생
	 */
	private void openBrowser(JSONObject param) throws JSONException {
		JSONObject info = param.getJSONObject("ACTION_PARAM");
		String isOsBrowser = info.optString("IS_OS_BROWSER");
		if ("T".equals(isOsBrowser)) {
			String url = ServerConfig.baseUrl + param.getString("ACTION_URL");
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent);
		} else {
			goPage(param);
		}
	}

	/**
	 * ACTION_URL 을 외부 앱으로 연다.
	 *
	 * @param param ACTION PARAMETER JSON 오브젝트
	 * @throws JSONException 액션 파라미터 처리 중 JSON 파싱 오류 발생
	 */
	private void openActionUrl(JSONObject param) throws JSONException {
		Uri uri = Uri.parse(param.getString("ACTION_URL"));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}
	
	/**
	 * 앱 액션 코드를 처리한다.
	 * 
	 * @param param
	 * @throws JSONException
	 */
	private void handleAppAction(JSONObject param) throws JSONException {
		int action = DocumentCodeParser.parseSequenceNumber(param.getString("ACTION_CODE"));
		switch (action) {
		case 1020: // 데이터 암호화 호출
			sendEncryptedData(param);
			break;
		case 1000:
			returnDeviceInfo(param);
			break;
		case 1001:
			returnEncryptedEntry(param);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 웹에서 전달된 액션 코드 JSON 을 처리한다.
	 */
	void handleIWebAction(String json) {
		try {
			json = URLDecoder.decode(json, "UTF-8");
			DebugLog.debug(tagName, "handleIWebAction, json=" + new JSONObject(json).toString(2));
			JSONObject param = new JSONObject(json);
			String action = param.getString("ACTION_CODE");
			int category = DocumentCodeParser.classifyPrefix(action);
			int actionType = DocumentCodeParser.parseSequenceNumber(action);
			switch (category) {
			case 0:
			switch (actionType) {
			case 1040: //주소록의 전화번호 선택요청 처리
				pickContact(param);
				break;
			case 1072: //다른앱열기
				openAppLink(param);
				break;
			case 1025:
				callPhone(param);
				break;
			case 1002:
				logout();
				break;
			case 1009:
			case 2015:
				openBrowser(param);
				break;
			case 2011:
				returnPointInfo(param);
				break;
			case 1033:
				returnTransferCertResult(param);
				break;
			case 1010:
				// backCallback 사용 여부 및 함수 설정
				setBackCallback(param);
				break;
			case 1016: //외부URL열기
				openActionUrl(param);
				break;
			case 1024:
				openMarket(param);
				break;
			case 1018:
				shareToSns(param);
				break;
			case 1035:
				keepSessionAlive();
				break;
			default:
			break;
			}
			break;
			case 1:
				handleAppAction(param);
			break; 
		default:
		break;
		}
		} catch (Exception e) {
			e.printStackTrace();
			AlertHelper.showMessage(this, R.string.alert_web_action_arror_msg);
		}
	}

	/**
	 * 인증서 전송 결과를 전달하고 화면을 종료한다.
	 */
	private void returnTransferCertResult(JSONObject param) throws JSONException {
		String result = param.getJSONObject("ACTION_PARAM").getString("result");
		Intent intent = new Intent();
		intent.putExtra("extra_transfer_extra_cert_result", result);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 뒤로가기 키 이벤트를 웹의 callback 함수로 전달할지 결정한다.
	 *
	 * @param param 액션 파라미터
	 */
	private void setBackCallback(JSONObject param) throws JSONException {
		JSONObject actionParam = param.getJSONObject("ACTION_PARAM");
		boolean openState = "Y".equals(actionParam.getString("IS_OPEN"));
		if (openState) {
			backCallbackFunction = param.getString("ACTION_CALLBACK_FUNC");
			backCallbackEnabled = true;
		} else {
			backCallbackEnabled = false;
		}
	}

	/**
	 * 주어진 전화번호로 전화걸기를 시도한다.
	 *
	 * @param param 요청된 정보
	 */
	private void callPhone(JSONObject param) throws JSONException {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int phoneType = telephony.getPhoneType();
		if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
			AlertHelper.showMessage(context, R.string.alert_not_supported_call);
		} else {
			JSONObject info = param.getJSONObject("ACTION_PARAM");
			String phoneNo = info.getString("TEL");
			Uri uri = Uri.parse("tel:" + phoneNo);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
		}
	}

	/**
	 * 앱이 설치되어 있으면 앱 링크로 이동하고, 아니면 안내 메시지를 표시한다.
	 *
	 * @param param ACTION PARAMETER JSON 오브젝트
	 * @throws JSONException 액션 파라미터 처리 중 JSON 파싱 오류 발생
	 */
	protected void openAppLink(JSONObject param) throws JSONException {
		JSONObject info = param.getJSONObject("ACTION_PARAM");
		String marketUrl = info.getString("MARKET_URL");
		String message = info.getString("MESSAGE");
		String packageName = info.getString("SCHEME");
		String appLinkUrl = info.optString("APP_LINK_URL");
		if (DeviceUtils.isPackageInstalled(activity, packageName)) {
			Uri uri = Uri.parse(appLinkUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent);
		} else {
			AlertHelper.showTextOkCancel(activity, message, new PopupOpenUrlListener(this, marketUrl));
		}
	}

	/**
	 * 주소록에서 전화번호를 선택하고 javascript로 이름 정보와 함께 전달한다.
	 *
	 * @param param 액션 파라미터
	 * @throws JSONException 액션 파라미터 처리 중 오류 발생
	 */
	public void pickContact(JSONObject param) throws JSONException {
		callbackFunction = param.getString("ACTION_CALLBACK_FUNC");
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		startActivityForResult(intent, REQUEST_CALL_PICK_CONTACT);
	}

	/**
	 * 주소록에서 전화번호를 선택하여 JavaScript callback 함수를 호출한다.
	 *
	 * @param intent 주소록 호출을 처리한 Intent
	 */
	private void handleContactPick(Intent intent) {
		if (intent != null) {
			String name = "";
			String phoneNumber = "";
			Uri uri = intent.getData();
			Cursor phones = activity.managedQuery(uri, null, null, null, null);
			if (phones.moveToFirst()) {
				phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			}
			// 하이픈 제거
			phoneNumber = phoneNumber.replaceAll("-", "");
			String params = new StringBuilder(phoneNumber).append("|").append(name).toString();
			// 작은따옴표 문자열 안에 들어가므로 이스케이프한다.
			String action = new StringBuilder().append(callbackFunction).append("(").append("'").append(escapeJsString(params)).append("')").toString();
			callJavascript(action);
		}
	}

	/**
	 * SMS로 공유한다.
	 *
	 * @param message
	 */
	@SuppressLint("NewApi")
	public void shareBySms(String message) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			String packageName = Telephony.Sms.getDefaultSmsPackage(activity);
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, message);
			if (packageName != null) {
				sendIntent.setPackage(packageName);
			}
			startActivity(sendIntent);
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(sb.toString()));
			intent.putExtra("sms_body", message);
			startActivity(intent);
		}
	}

	/**
	 * 포인트 정보를 암호화하여 원문과 함께 JavaScript 함수로 전달한다.
	 *
	 * @param param ACTION PARAMETER JSON 오브젝트
	 * @throws JSONException 액션 파라미터 처리 중 오류 발생
	 */
	public void returnPointInfo(JSONObject param) throws JSONException {
		String functionName = param.getString("ACTION_CALLBACK_FUNC");
		JSONObject actionParam = param.getJSONObject("ACTION_PARAM");
		if (actionParam != null) {
			String type = actionParam.getString("type");
			String point = actionParam.getString("point");
			String account = actionParam.getString("acctNo");
			String adsName = actionParam.getString("adsName");
			String adsPhone = actionParam.getString("adsPhone");
			String wibeePoint = actionParam.getString("myWibeeMoney");
			String encKey = actionParam.getString("encKey");
			String encType = "";
			String encPoint = "";
			String encAccount = "";
			String encAdsName = "";
			String encAdsPhone = "";
			String encWibeePoint = "";
			CipherHelper cipher = CipherHelper.getInstance();
			try {
				cipher.setKey(encKey);
				encType = cipher.encrypt(type);
				encPoint = cipher.encrypt(point);
				encAccount = cipher.encrypt(account);
				encAdsName = cipher.encrypt(adsName);
				encAdsPhone = cipher.encrypt(adsPhone);
				encWibeePoint = cipher.encrypt(wibeePoint);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String url = new StringBuilder().append(functionName).append("('").append(escapeJsString(type)).append("','").append(escapeJsString(encType)).append("','").append(escapeJsString(point))
					.append("','").append(escapeJsString(encPoint)).append("','").append(escapeJsString(account)).append("','").append(escapeJsString(encAccount)).append("','").append(escapeJsString(adsName))
					.append("','").append(escapeJsString(encAdsName)).append("','").append(escapeJsString(adsPhone)).append("','").append(escapeJsString(encAdsPhone)).append("','").append(escapeJsString(wibeePoint))
					.append("','").append(escapeJsString(encWibeePoint)).append("')").toString();
			callJavascript(url);
		}
	}

	/**
	 * 팝업의 WebView에 Loading mask를 표시한다.
	 */
	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		loadingAnimation.start();
	}

	/**
	 * 팝업의 WebView에 표시되던 Loading mask를 중단한다.
	 */
	public void hideLoading() {
		loadingView.setVisibility(View.INVISIBLE);
		loadingAnimation.stop();
	}
	
	/**
	 * 로그인 상태이면 활동시간을 업데이트한다.
	 */
	protected void keepSessionAlive() {
		if (LoginSession.getInstance().isLoggedIn()) {
			LoginSession.getInstance().setLastLoginTime(SystemClock.elapsedRealtime());
		}
	}
}
