/*
 * Hosts the side-bar web page inside MainActivity and acts as its native bridge. Every URL load is
 * intercepted, and 'iwebaction:' URLs carry URL-encoded JSON whose ACTION_CODE is split into a
 * prefix class and a sequence number that pick a handler. Handlers either drive MainActivity or
 * answer the page by running the named ACTION_CALLBACK_FUNC with a single-quoted result. A
 * personal image, PI.JPG in the app's external files directory, can be picked (request 104), saved
 * by ImageSaveTask, read as Base64 or deleted. A session-time receiver stays registered while the
 * view exists.
 */
package com.cyritro.pib.smart.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.DocumentCodeParser;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.Base64Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SideBar 프래그먼트
 * 
 */
public class SideBarWebFragment extends WebViewFragment {

	/**
	 * Set in onAttach, which rejects any other host, so the handlers use it without checks.
	 */
	private MainActivity mainActivity;
	/**
	 * Registered in onCreateView and unregistered in onDestroyView.
	 */
	private BroadcastReceiver sessionReceiver;

	@SuppressLint("InlinedApi")
	final void pickImage() {

		// Request code 104 must match the case in onActivityResult.
		final int resultCode = 104;
		// SDK_INT above 18 means API 19 or later, where ACTION_OPEN_DOCUMENT exists; older devices
		// browse the media store with GET_CONTENT.
		if (Build.VERSION.SDK_INT > 18) {

			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, resultCode);
		} else {

			Uri mediaPath = Uri.parse("content://media/external/images/media");

			Intent intent = new Intent(Intent.ACTION_VIEW, mediaPath);
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, resultCode);
		}
	}

	/**
	 * Kept in a field rather than a local because the image flow finishes only after a dialog or
	 * picker returns.
	 */
	String callbackFunc;

	@Override
	public void handleReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.handleReceivedError(view, errorCode, description, failingUrl);
		AlertHelper.showMessage(context, R.string.alert_web_error_msg);
	}

	@Override
	public void handlePageFinished(WebView view, String url) {
		super.handlePageFinished(view, url);
		DebugLog.debug(className, "onPageFinished, url=" + url);
	}

	@Override
	public void handlePageStarted(WebView view, String url, Bitmap favicon) {
		super.handlePageStarted(view, url, favicon);
		DebugLog.debug(className, "onPageStarted, url=" + url);
	}

	/**
	 * Returns true for every URL, so the WebView never navigates itself; only 'iwebaction:' URLs
	 * do any work and the rest are dropped.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		DebugLog.debug(className, "shouldOverrideUrlLoading, url=" + url);

		if (url.startsWith("iwebaction:")) {
			String json = url.substring("iwebaction:".length());
			handleIWebAction(json);
		}

		return true;
	}

	private void handleNavigate(JSONObject json) {
		JSONObject params = json.optJSONObject("ACTION_PARAM");
		// A missing or empty ACTION_PARAM goes home; otherwise the params start a login.
		if (params == null || params.length() == 0) {
			mainActivity.goHome();
		} else {
			mainActivity.startLoginWithParams(params);
		}
	}

	private void openUrl(JSONObject json) throws JSONException {
		JSONObject params = json.getJSONObject("ACTION_PARAM");
		String isOsBrowser = params.optString("IS_OS_BROWSER");

		// Only the exact string 'T' opens an external browser, with ACTION_URL appended to
		// ServerConfig.baseUrl. Anything else, including a missing flag, loads in the app through
		// goPage with the whole action.
		if ("T".equals(isOsBrowser)) {

			Uri uri = Uri.parse(ServerConfig.baseUrl + json.getString("ACTION_URL"));
			Intent browsable = new Intent(Intent.ACTION_VIEW);
			browsable.setData(uri);
			startActivity(browsable);
		} else {
			mainActivity.goPage(json);
		}
	}

	private void returnUserInfo(JSONObject json) throws JSONException {
		String callback = json.getString("ACTION_CALLBACK_FUNC");

		AppConfig appConfig = AppConfig.getInstance();
		JSONObject info = appConfig.getAppInstallStatus(context);
		// The JSON is wrapped in single quotes, so the page receives it as a string to parse.
		callJavascript(callback + "('" + info.toString() + "')");
	}

	private void clearSecureStore(JSONObject json) {

		LoginSession session = LoginSession.getInstance();
		// Does nothing unless a login session is active.
		if (session.isLoggedIn()) {
			LoginSession.requestCommon(context);
		}
	}

	private void openMenuCategory(JSONObject json) throws JSONException {
		Intent intent = new Intent("action_category_menu_open");
		JSONObject params = json.getJSONObject("ACTION_PARAM");
		String pageId = params.optString("PAGE_ID");
		// optString yields an empty string when PAGE_ID is absent, so the extra is added only for
		// a non-empty id.
		if (pageId.length() > 0) {
			intent.putExtra("extra_page_id", pageId);
		}
		// Receivers must hold the INNER_MESSAGE permission to get this broadcast.
		mainActivity.sendBroadcast(intent, "com.cyritro.pib.smart.permission.INNER_MESSAGE");
	}

	private void returnListCount(JSONObject json) throws JSONException {
		String callback = json.getString("ACTION_CALLBACK_FUNC");

		String basketString = ConfigPreferences.getShoppingBasket(context);
		int count = 0;
		// An empty stored basket counts as 0; otherwise the count is the array length, so a
		// three-item basket sends '3'.
		if (basketString.length() > 0) {
			JSONArray basket = new JSONArray(basketString);
			count = basket.length();
		}
		callJavascript(callback + "('" + count + "')");
	}

	@SuppressLint("InlinedApi")
	private void showPersonalImageDialog(JSONObject json) throws JSONException {

		callbackFunc = json.getString("ACTION_CALLBACK_FUNC");

		File file = new File(context.getExternalFilesDir(null), "PI.JPG");
		// With an image present, one non-cancelable dialog offers confirm, cancel and delete, all
		// routed to DeleteFileClickListener. Without one, the picker opens directly.
		if (file.exists()) {
			DeleteFileClickListener listener = new DeleteFileClickListener(this, file);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setTitle(R.string.personal_image_title);
			builder.setMessage(R.string.personal_image_alert_msg);
			builder.setPositiveButton(R.string.confirm, listener);
			builder.setNegativeButton(R.string.cancel, listener);
			builder.setNeutralButton(R.string.personal_image_delete, listener);
			builder.create().show();
		} else {
			pickImage();
		}

	}

	private void deletePersonalImage(JSONObject json) throws JSONException {

		File file = new File(context.getExternalFilesDir(null), "PI.JPG");
		boolean success = false;
		if (file.exists()) {
			success = file.delete();
		}

		String callback = json.getString("ACTION_CALLBACK_FUNC");
		JSONObject result = new JSONObject();
		// 0000 means deleted; 9999 covers both a missing file and a failed delete.
		String errcode = success ? "0000" : "9999";
		String errmsg = success ? "" : getString(R.string.alert_web_action_arror_msg);
		result.put("ERROR_CODE", errcode);
		result.put("ERROR_MSG", errmsg);
		callJavascript(callback + "('" + result.toString() + "')");
	}

	private void readPersonalImageBase64(JSONObject json) throws IOException, JSONException {

		String b64 = "";
		FileInputStream is = null;
		try {

			File file = new File(context.getExternalFilesDir(null), "PI.JPG");

			if (file.exists()) {
				// The buffer is sized to the file length and the bytes are sent as a JPEG data
				// URL; with no file the page gets an empty string.
				int size = (int) file.length();
				byte[] bytes = new byte[size];
				is = new FileInputStream(file);
				is.read(bytes);
				is.close();

				b64 = "data:image/jpg;base64," + Base64Util.encode(bytes);
			}

			String callback = json.getString("ACTION_CALLBACK_FUNC");
			callJavascript(callback + "('" + b64 + "')");
		} finally {
			// Closes the stream when an exception skipped the close inside the try; a second close
			// after a normal run is harmless.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void handleIWebAction(String json) {
		try {
			// The payload is percent-decoded before parsing. Any failure here or in a handler is
			// caught below and shown as the generic web-action error alert.
			json = URLDecoder.decode(json, "UTF-8");
			DebugLog.debug(className, "handleIWebAction, json=" + new JSONObject(json).toString(2));

			JSONObject jsonObject = new JSONObject(json);

			String actionCode = jsonObject.getString("ACTION_CODE");
			// Only codes 1006, 1013, 1027 and 1009 in class 0 set this, so the sliding menu closes
			// after those; unmatched codes do nothing.
			boolean isClose = false;

			int type = DocumentCodeParser.classifyPrefix(actionCode);
			int code = DocumentCodeParser.parseSequenceNumber(actionCode);

			switch (type) {

			case 0:
				switch (code) {
				case 1006:
					isClose = true;
					handleNavigate(jsonObject);
					break;
				case 1013:
					isClose = true;
					break;
				case 1014:
					returnUserInfo(jsonObject);
					break;
				case 1020:
					clearSecureStore(jsonObject);
					break;
				case 1027:
					isClose = true;
					openMenuCategory(jsonObject);
					break;
				case 1002:
					mainActivity.showNoticePopup();
					break;
				case 1009:
					isClose = true;
					openUrl(jsonObject);
					break;
				case 1035:
					updateSessionTime(jsonObject);
					break;
				case 1701:
					handleOpenApp(jsonObject);
					break;
				}

				break;

			case 1:

				switch (code) {
				case 1005:
					returnListCount(jsonObject);
					break;
				case 1006:
					showPersonalImageDialog(jsonObject);
					break;
				case 1007:
					deletePersonalImage(jsonObject);
					break;
				case 1008:
					readPersonalImageBase64(jsonObject);
					break;
				case 1013:
					savePreference(jsonObject);
					break;
				case 1014:
					sendValueToWeb(jsonObject);
					break;
				}

				break;
			}

			if (isClose) {
				mainActivity.closeSlidingMenu();
			}
		} catch (Exception e) {
			e.printStackTrace();
			AlertHelper.showMessage(getActivity(), R.string.alert_web_action_arror_msg);
		}
	}

	private void processPickedImage(Uri mediaPath) {
		ImageSaveTask task = new ImageSaveTask(this, mediaPath);
		task.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);

		switch (requestCode) {
		// Only RESULT_OK from the image picker is handled; a cancelled pick leaves the stored
		// image unchanged.
		case 104:
			if (resultCode == Activity.RESULT_OK) {
				Uri imageUri = resultIntent.getData();

				processPickedImage(imageUri);
			}
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {

		// Checked before super.onAttach, so a wrong host fails before any setup.
		if (!(activity instanceof MainActivity)) {
			throw new IllegalArgumentException("the parent activity must be MainActivity");
		}
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_side_bar, null);
		webView = (WebView) v.findViewById(R.id.webview);

		setupWebView(webView);

		sessionReceiver = new SessionTimeReceiver(this);
		// Registered on the activity with the INNER_MESSAGE permission, so only senders holding it
		// can deliver session-time updates.
		mainActivity.registerReceiver(sessionReceiver, new IntentFilter("action_session_time_updated"),
				"com.cyritro.pib.smart.permission.INNER_MESSAGE", null);

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (sessionReceiver != null) {
			mainActivity.unregisterReceiver(sessionReceiver);
		}
	}
}
