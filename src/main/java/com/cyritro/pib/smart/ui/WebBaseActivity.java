/*
 * Base class for the web-driven screens. It routes navigation to native pages, other apps, an
 * external browser or the main activity's web view, and it runs the lifecycle work they share.
 * Screens other than MainActivity forward web loads, home and finish requests to MainActivity with
 * intent extras. MainActivity handles those requests directly by casting itself. The shared
 * NativePageStack records pushed native pages so Back can reopen the previous one. Resume
 * registers the auto-logout receiver and starts the idle timer, and pause undoes both.
 */
package com.cyritro.pib.smart.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.cyritro.pib.smart.cashbee.ui.CashBeeAgreeWebActivity;
import com.cyritro.pib.smart.cashbee.ui.CashBeeInAppActivity;
import com.cyritro.pib.smart.common.config.DocumentCodeParser;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.AppInfo;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.AppHelper;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.NativePageLauncher;
import com.cyritro.pib.smart.common.util.NativePageStack;
import com.cyritro.pib.smart.common.util.SessionTimeoutManager;
import com.cyritro.pib.smart.ui.login.LoginSelect;
import com.cyritro.pib.smart.ui.popup.AppMovePopupFragment;
import com.cyritro.pib.smart.ui.popup.AutoLogoutInfoFragment;
import com.cyritro.pib.smart.ui.popup.PersonalizationPopup;
import com.cyritro.pib.smart.ui.transkey.CustomTransKeyActivity;
import com.cyritro.pib.smart.ui.transkey.SecurityCardTransKeyActivity;
import com.cyritro.smart.common.base.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebBaseActivity extends BaseFragment {

	/**
	 * Screens in this set skip the personalization check in onResume. Matching uses the exact
	 * class, so a subclass of a listed class is not exempt.
	 */
	private static final Set exemptActivities = new HashSet();

	/**
	 * The shared stack is assigned in onCreate, and onBackPressed and goPage rely on it being set
	 * by then.
	 */
	protected NativePageStack pageStack;
	/**
	 * A new receiver is created in every onResume and unregistered in onPause, which keeps
	 * registration tied to the resumed state.
	 */
	private BroadcastReceiver logoutReceiver;
	/**
	 * Idle-session timer, started in onResume and stopped in onPause.
	 */
	private SessionTimeoutManager idleMonitor;

	static {
		// 페이지별 보안체크(개인화 팝업) 제외페이지 목록.
		exemptActivities.add(PopupWebActivity.class);
		exemptActivities.add(CustomTransKeyActivity.class);
		exemptActivities.add(SecurityCardTransKeyActivity.class);
		exemptActivities.add(CashBeeInAppActivity.class);
		exemptActivities.add(CashBeeAgreeWebActivity.class);
	}

	public void startLogin(int loginType, String jsonType) {
		// CLEAR_TOP reuses an existing login screen and closes any activities above it.
		Intent loginIntent = new Intent(context, LoginSelect.class);
		if (jsonType != null) {
			loginIntent.putExtra("extra_login_json_param", jsonType);
		}
		loginIntent.putExtra("extra_login_type", loginType);
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginIntent);
	}

	public void showAppPopup(AppInfo appInfo) {
		Bundle args = new Bundle();
		// Popup type 1 carries only the app info. showPagePopup sets no type and adds the page
		// info and SSO token instead.
		args.putInt("extra_popup_type", 1);
		args.putParcelable("extra_app_info", appInfo);
		AppMovePopupFragment dialogFragment = new AppMovePopupFragment();
		dialogFragment.setArguments(args);
		dialogFragment.show(getSupportFragmentManager().beginTransaction(), AppMovePopupFragment.class.getSimpleName());
	}

	public void showPagePopup(AppInfo appInfo, PageInfo pageInfo, String ssoToken) {
		Bundle args = new Bundle();
		args.putParcelable("extra_app_info", appInfo);
		args.putParcelable("extra_page_info", pageInfo);
		args.putString("SSOTOKEN", ssoToken);
		AppMovePopupFragment dialogFragment = new AppMovePopupFragment();
		dialogFragment.setArguments(args);
		dialogFragment.show(getSupportFragmentManager().beginTransaction(), AppMovePopupFragment.class.getSimpleName());
	}

	/**
	 * Joins the URL-encoded keys as key=value separated by '&', e.g. {"A":"1","B":"2"}
	 * gives "A=1&B=2" in JSONObject key order. A null or empty object falls back to a plain goWeb.
	 * On JSONException, whatever was built before the failure is still posted.
	 */
	public void goWebWithParams(String url, JSONObject jsonObject) {
		StringBuilder builder = null;
		String params = null;
		if (jsonObject != null) {
			builder = new StringBuilder();
			Iterator<String> stringIterator = jsonObject.keys();
			try {
				while (stringIterator.hasNext()) {
					String key = stringIterator.next();
					builder.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(jsonObject.getString(key), "UTF-8"));
					if (stringIterator.hasNext()) {
						builder.append("&");
					}
				}
			} catch (JSONException | UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params = builder.toString();
		}

		// params is also empty when the very first key fails, so that case loads the URL without a
		// body too.
		if (TextUtils.isEmpty(params)) {
			goWeb(url);
		} else {
			goWebWithPost(url, EncodingUtils.getBytes(params, "BASE64"));
		}
	}

	/**
	 * Outside MainActivity, the URL and body travel on an intent flagged extra_go_web, and
	 * SINGLE_TOP hands them to the existing MainActivity. Inside MainActivity they are loaded
	 * directly.
	 */
	public void goWebWithPost(String url, byte[] postData) {
		if (this.getClass() != MainActivity.class) {
			Intent homeIntent = new Intent(activity, MainActivity.class);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			homeIntent.putExtra("extra_go_web", true);
			homeIntent.putExtra("extra_url", url);
			homeIntent.putExtra("extra_post_data", postData);
			activity.startActivity(homeIntent);
		} else {
			((MainActivity) this).openUrlWithPostData(url, postData);
		}
	}

	/**
	 * Builds the URL from the server base plus a page code and query, re-encodes each query value,
	 * and can post the fields of one JSON object as the body.
	 */
	public void goWebUsingReturnUrl(String pCodeAndPrams, JSONObject... jsonObject) {
		StringBuilder builder = null;
		String params = null;
		String url = ServerConfig.baseUrl + pCodeAndPrams;
		int paramIndex = url.indexOf("?");
		// There must be a '?' with at least one character after it. For example, base+"P1?a=b c"
		// becomes base+"P1?a=b+c".
		if (paramIndex > 0 && url.length() > paramIndex + 1) {
			String paramsString = url.substring(paramIndex + 1);

			try {
				String[] paramsArray = paramsString.split("\\&");
				builder = new StringBuilder();
				for (int i = 0; i < paramsArray.length; i++) {
					String[] aPram = paramsArray[i].split("\\=");
					// Parts without exactly one '=' are dropped, such as "flag", "a=" or "a=b=c".
					// Keys are kept as they are, and only values are encoded.
					if (aPram.length == 2) {
						if (builder.length() > 0) {
							builder.append("&");
						}
						builder.append(aPram[0]).append("=").append(URLEncoder.encode(aPram[1], "UTF-8"));
					}
				}
				// If no pair survives, the original query text stays unchanged.
				if (builder.length() > 0) {
					url = url.substring(0, paramIndex + 1) + builder.toString();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// Only exactly one JSON object is used. Zero objects leave params null, and the URL loads
		// without a body.
		if (jsonObject.length == 1) {
			builder = new StringBuilder();
			Iterator<String> stringIterator = jsonObject[0].keys();
			try {
				while (stringIterator.hasNext()) {
					String key = stringIterator.next();
					builder.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(jsonObject[0].getString(key), "UTF-8"));
					if (stringIterator.hasNext()) {
						builder.append("&");
					}
				}
				// params is set only after every key succeeds, so an error here drops the whole
				// body. goWebWithParams keeps the partial text instead.
				params = builder.toString();

			} catch (JSONException | UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		DebugLog.debug(tagName, "goWebUsingReturnUrl, url=" + url + ", params=" + params);

		if (TextUtils.isEmpty(params)) {
			goWeb(url);
		} else {
			goWebWithPost(url, EncodingUtils.getBytes(params, "BASE64"));
		}
	}

	public void startLoginWithParams(JSONObject jsonObject) {
		Intent loginIntent = new Intent(context, LoginSelect.class);
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (jsonObject != null) {
			loginIntent.putExtra("extra_login_json_param", jsonObject.toString());
		}
		startActivity(loginIntent);
	}

	/**
	 * Resolves a page request. The two known action URLs switch to native pages when the native
	 * flag is "T" and the start-menu setting is "B". The page then opens natively, on the web or
	 * outside the app, or in another app.
	 */
	public void goPage(JSONObject jsonObject) {
		PageInfo pageInfo = new PageInfo(jsonObject);
		if (pageInfo.appUrl != null) {
			AppConfig appConfig = AppConfig.getInstance();
			// 시작메뉴(SETTING >> STRT_MENU_YN)
			String strtMenu = ConfigPreferences.getSettingStart(context);

			if (pageInfo.appUrl.equals("ACTION_ALL_ACCT")) {// 전계좌조회
				if (TextUtils.equals("T", appConfig.ntvAcctAvailable)
						&& TextUtils.equals("B", strtMenu)) {
					pageInfo.urlEnabled = true;
					pageInfo.urlCode = NativePageLauncher.pageIdOf(pageInfo.appUrl);
				}
			} else if (pageInfo.appUrl.equals("ACTION_ACT")) { // 이체
				if (TextUtils.equals("T", appConfig.ntvTranAvailable)
						&& TextUtils.equals("B", strtMenu)) {
					pageInfo.urlEnabled = true;
					pageInfo.urlCode = NativePageLauncher.pageIdOf(pageInfo.appUrl);
				} else {
					// URL 변경(SPTRS0004 >> SPTRS0002).
					if (pageInfo.actionUrl != null && pageInfo.actionUrl.contains("SPTRS0004")) {
						// replaceAll reads its first argument as a regex, but this pattern has no
						// special characters, so it acts as a plain text replace.
						pageInfo.actionUrl = pageInfo.actionUrl.replaceAll("SPTRS0004", "SPTRS0002");
					}
				}
			}
		}

		if (pageInfo.isForThisApp()) {
			if (pageInfo.isUrlEnabled()) {
				// Native pages are launched directly, and the stack is only dumped for logging
				// afterwards.
				NativePageLauncher.startNativePage(context, pageInfo);
				pageStack.dump();
			} else if (pageInfo.isUrlDisabled() && !TextUtils.isEmpty(pageInfo.actionUrl)) {
				try {
					String action_code = jsonObject.getString("ACTION_CODE");
					// A sequence number of 1016 opens actionUrl outside the app. Every other
					// number loads the base URL plus actionUrl in the web view.
					int code = DocumentCodeParser.parseSequenceNumber(action_code);
					switch (code) {
					case 1016: // 문서코드 1016
						openExternalUrl(pageInfo.actionUrl);
						break;
					default:
						goWeb(ServerConfig.baseUrl + pageInfo.actionUrl);
						break;
					}
				} catch (Exception ignored) {
					// A missing ACTION_CODE or a parse failure falls back to the normal web load.
					goWeb(ServerConfig.baseUrl + pageInfo.actionUrl);
				}
			}
		} else { // 같은 pId가 아니다.
			// A page for another app id is handed to that app when the config knows it. Otherwise
			// only a warning is logged, and nothing opens.
			AppInfo appInfo = AppConfig.getInstance().getAppInfo(pageInfo.appId);
			if (appInfo != null) {
				AppHelper.moveToApp(this, appInfo, pageInfo);
			} else {
				DebugLog.warn(tagName, "goPage, Couldn't execute other application, appId=" + pageInfo.appId);
			}
		}
	}

	public void startLoginByType(int loginType) {
		startLogin(loginType, null);
	}

	public void goWeb(String url) {
		if (this.getClass() != MainActivity.class) {
			Intent homeIntent = new Intent(activity, MainActivity.class);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			homeIntent.putExtra("extra_go_web", true);
			homeIntent.putExtra("extra_url", url);
			activity.startActivity(homeIntent);
		} else {
			((MainActivity)this).openWebUrl(url);
		}
	}

	/**
	 * The URL is handed to whatever app handles ACTION_VIEW for it, outside this app.
	 */
	public void openExternalUrl(String url) {
		Uri oUrl = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(oUrl);
		startActivity(intent);
	}

	public void finishApp() {
		// Only MainActivity finishes itself. Other screens send it extra_finish_app, and CLEAR_TOP
		// closes the screens above it.
		if (this.getClass() == MainActivity.class) {
			finish();
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("extra_finish_app", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	public void goMainActivity() {
		Intent mMainIntent = new Intent(this, MainActivity.class);
		mMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mMainIntent);
	}

	public void logout() {
		boolean isMainActivity = false;
		if (this.getClass() == MainActivity.class) {
			isMainActivity = true;
		}
		// The login request is told whether it comes from MainActivity before the session is
		// cleared and home is shown.
		LoginSession.requestLogin(context, isMainActivity);
		LoginSession.clearSession();
		goHome();
	}

	// Too many wrong passwords: a logged-in user is logged out, otherwise the app goes home.
	public void handleLockLoggedIn() {
		logout();
	}

	public void handleLockLoggedOut() {
		goHome();
	}

	public void goHome() {
		// Outside MainActivity, home is requested by intent, so the existing MainActivity is
		// reused and not stacked again.
		if (this.getClass() != MainActivity.class) {
			Intent homeIntent = new Intent(this, MainActivity.class);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			homeIntent.putExtra("extra_go_home", true);
			startActivity(homeIntent);
		} else {
			((MainActivity)this).startHome();
		}
	}

	public void startLoginFromPrefs() {
		// The saved setting maps as CER to 101, ID to 100, PIN to 102 and IC to 103. Any other or
		// missing value passes -1.
		String currentLoginType = ConfigPreferences.getSettingSimpleLogin(context);

		int iLoginType = -1;
		if ("CER".equals(currentLoginType)) {
			iLoginType = 101;
		} else if ("ID".equals(currentLoginType)) {
			iLoginType = 100;
		} else if ("PIN".equals(currentLoginType)) {
			iLoginType = 102;
		} else if ("IC".equals(currentLoginType)) {
			iLoginType = 103;
		}
		startLoginByType(iLoginType);
	}

	public void showFidoPopup() {
		try {
			FragmentManager midManager;
			midManager = getSupportFragmentManager();
			// The class-name tag keeps a second dialog from opening, and closeNoticePopup finds
			// the dialog by the same tag.
			if (midManager.findFragmentByTag(AutoLogoutInfoFragment.class.getSimpleName()) == null) {
				AutoLogoutInfoFragment dialogFragment = new AutoLogoutInfoFragment();
				dialogFragment.show(midManager.beginTransaction(), AutoLogoutInfoFragment.class.getSimpleName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		Intent fromIntent = getIntent();
		// With an empty stack, Back simply finishes. A screen pushed on the stack removes its own
		// entry by native page id and reopens the previous entry, or goes home if none is left.
		// Any other screen finishes.
		if (pageStack.size() == 0) {
			finish();
		} else if (fromIntent.getBooleanExtra("extra_is_added_to_page_stack", false)) {
			pageStack.removePageById(fromIntent.getIntExtra("extra_native_page_id", -1));
			pageStack.dump();

			if (pageStack.size() > 0) {
				PageInfo pageInfo = pageStack.pop();
				// Disabled entries reload their web URL, and they post reqParam when it is
				// present. Other entries restart natively.
				if (pageInfo.isUrlDisabled()) {
					if (TextUtils.isEmpty(pageInfo.reqParam)) {
						goWeb(ServerConfig.baseUrl + pageInfo.actionUrl);
					} else {
						try {
							goWebWithParams(ServerConfig.baseUrl + pageInfo.actionUrl, new JSONObject(pageInfo.reqParam));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					NativePageLauncher.startNativePage(context, pageInfo, true);
				}
			} else {
				goHome();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.debug(tagName, "onCreate, savedInstanceState=" + savedInstanceState);

		// After the process is recreated the config singleton can be empty, so it is rebuilt from
		// the saved bundle before super.onCreate. If it is already loaded, the saved copy is
		// ignored.
		if (savedInstanceState != null && AppConfig.getInstance().rawJson == null) {
			AppConfig.parseFromBundle(savedInstanceState);
		}
		super.onCreate(savedInstanceState);
		pageStack = NativePageStack.getInstance();

		idleMonitor = SessionTimeoutManager.getInstance(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (idleMonitor != null) {
			idleMonitor.stopTimer();
		}
		if (logoutReceiver != null) {
			// This pairs with the registration in onResume, where a new receiver is made each
			// time.
			activity.unregisterReceiver(logoutReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.debug(tagName, "onResume");

		logoutReceiver = new LogoutReceiver(this);
		IntentFilter logoutFilter = new IntentFilter();
		logoutFilter.addAction("action_auto_logout_info");
		// Only senders holding the inner-message permission can deliver the auto-logout broadcast
		// to this receiver.
		activity.registerReceiver(logoutReceiver, logoutFilter, "com.cyritro.pib.smart.permission.INNER_MESSAGE", null);

		// 개인화 메시지 팝업 로직
		Class<?> clazz = getClass();
		// On non-exempt screens, a session that is logged in and not auto-login asks for personal
		// info on every resume.
		if (!exemptActivities.contains(clazz)) {
			LoginSession loginSession = LoginSession.getInstance();
			if (loginSession.isLoggedIn() && !loginSession.isAutoLogin()) {
				try {
					PersonalizationPopup personalizationPopup = PersonalizationPopup.newInstance();
					personalizationPopup.requestPersonalInfo(this);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		Intent fromIntent = getIntent();
		if (fromIntent.getBooleanExtra("extra_is_added_to_page_stack", false)) {
			// A screen on the page stack tells web content to clear, and only receivers holding
			// the inner-message permission get the broadcast.
			Intent broadcastIntent = new Intent("action_web_contents_clear");
			activity.sendBroadcast(broadcastIntent, "com.cyritro.pib.smart.permission.INNER_MESSAGE");
		}

		idleMonitor.startTimer();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The raw config JSON is saved so that onCreate can restore AppConfig after the process is
		// recreated.
		outState.putString("extra_starting_info", AppConfig.getInstance().rawJson);
	}

	public void closeNoticePopup() {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			AutoLogoutInfoFragment fragment = (AutoLogoutInfoFragment) fragmentManager.findFragmentByTag(AutoLogoutInfoFragment.class.getSimpleName());
			if (fragment != null) {
				fragment.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
