/*
 * Hosts the home screen web page in a WebView and turns page navigation into native actions.
 * shouldOverrideUrlLoading intercepts every URL. Those starting with "iwebaction:" carry
 * URL-encoded JSON, which handleWebAction decodes and routes by ACTION_CODE through dispatchAction
 * or dispatchCallbackAction; all other URLs go to MainActivity.goWeb. Callback actions answer the
 * page through callJavascript, using a JavaScript function name taken from ACTION_CALLBACK_FUNC.
 * State shared across calls includes the pending popup and voice callbacks, the shopping basket
 * kept as a JSON array string in ConfigPreferences, and the bottom menu visibility toggled by
 * clicks.
 */
package com.cyritro.pib.smart.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.DocumentCodeParser;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.widget.BottomToolBar;
import com.cyritro.pib.smart.common.widget.QuickMenuCustom;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.DeviceUtils;
import com.cyritro.smart.common.widget.WRWebView;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**홈화면 */
public class HomeWebFragment extends WebViewFragment implements View.OnClickListener {
	
	/**
	 * Set in onAttach, which rejects any other activity type, so after attach every handler can
	 * call MainActivity methods without a null or type check.
	 */
	private MainActivity mainActivity;

	View bottomView;
	private WRWebView homeWebView;
	TopNavigationBar topNavigationBar;
	private BottomToolBar bottomToolBar;
	private QuickMenuCustom quickMenu;

	private View contentView;
	private View errorPage;

	/**
	 * Read by handlePageFinished and the go-to-top click, where 0 is treated as the page being at
	 * the top.
	 */
	int scrollPosition = 0;
	
	/**
	 * Starts true to match the go-to-top and end buttons being hidden in onCreateView;
	 * setBottomMenuShown only acts when the requested value differs from this.
	 */
	private boolean bottomMenuShown = true;
	private View bottomGotopButton;
	private View bottomEndButton;
	
	/**
	 * Set by the popup-open action together with callbackFunction; while true, isReady calls that
	 * JavaScript function instead of returning false.
	 */
	private boolean popupOpen;
	/**
	 * Function name remembered from the voice search action, so the recognition result arriving
	 * later in onActivityResult can be passed back to the page.
	 */
	private String voiceCallbackFunction;
	private String callbackFunction; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the container are not applied to the
		// root view.
		View view = inflater.inflate(R.layout.fragment_home, null);
		
		contentView = view.findViewById(R.id.rl_content_view);
		
		topNavigationBar = (TopNavigationBar)view.findViewById(R.id.ll_top_navigation_bar);
		topNavigationBar.setBarType(0);
		topNavigationBar.setOnClickListener(null);
	

		quickMenu = (QuickMenuCustom) view.findViewById(R.id.rl_quick_my_menu);
		quickMenu.setMenuVisible(false);
		
		bottomToolBar = (BottomToolBar)view.findViewById(R.id.ll_bottom_tool_bar);
		// Must stay after both topNavigationBar and bottomToolBar are looked up, because
		// updateMainPageState dereferences both.
		updateMainPageState();
		bottomView = view.findViewById(R.id.rl_bottom_view);
		
		homeWebView = (WRWebView) view.findViewById(R.id.webview);
		setupWebView(homeWebView);
		homeWebView.setOnScrollChangedListener(new HomeWebScrollListener(this));
		
		bottomGotopButton = view.findViewById(R.id.iv_bottom_gotop);
		bottomGotopButton.setOnClickListener(this);
		bottomGotopButton.setVisibility(View.GONE);
		
		bottomEndButton = view.findViewById(R.id.iv_bottom_end);
		bottomEndButton.setOnClickListener(this);
		bottomEndButton.setVisibility(View.GONE);
		
		bottomToolBar.findViewById(R.id.iv_bottom_menu_open).setOnClickListener(this);
		bottomToolBar.findViewById(R.id.iv_quick_menu_show).setOnClickListener(this);
		quickMenu.findViewById(R.id.ib_quick_menu_close).setOnClickListener(this);
		
		errorPage = view.findViewById(R.id.rl_error_page);
		((Button)errorPage.findViewById(R.id.btn_confirm)).setOnClickListener(this);
		
		final View finalView = view;
		view.getViewTreeObserver().addOnGlobalLayoutListener(new HomeWebKeyboardListener(this,finalView));
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Checked before super.onAttach, so a wrong host fails at once with
		// IllegalArgumentException instead of a later ClassCastException on the cast below.
		if (!(activity instanceof MainActivity)) {
			throw new IllegalArgumentException("the parent activity must be MainActivity");
		}
		super.onAttach(activity);
		
		mainActivity = (MainActivity)activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		DebugLog.debug(className, "shouldOverrideUrlLoading, url="+url);
		
		// Runs for every intercepted URL, whether or not it is an action.
		topNavigationBar.setTransparentBackground(true);
		
		// The part after the prefix is passed on still URL-encoded; handleWebAction decodes it.
		if (url.startsWith("iwebaction:")) {
			String json = url.substring("iwebaction:".length());
			handleWebAction(json);
		
		} else {
			mainActivity.goWeb(url);
		}
		
		// Always true, so the WebView never loads an intercepted URL itself; navigation happens
		// only through goWeb or the action handlers.
		return true;
	}

	private void handleWebAction(String json) {
		try {
			// The JSON arrives percent-encoded inside the URL and is decoded as UTF-8 before
			// parsing.
			String decodedJson = URLDecoder.decode(json, "UTF-8");
			
			DebugLog.debug(className, "handleIWebAction, json="+new JSONObject(decodedJson).toString(2));
			
			final JSONObject params = new JSONObject(decodedJson);

			String docCode = params.getString("ACTION_CODE");
			// The classifier result picks the dispatcher, and the same sequence number maps to
			// different handlers per class: for example, 1002 is logout under class 0 but
			// sendSavedValue under class 1.
			int codePrefix = DocumentCodeParser.classifyPrefix(docCode);
			
			switch (codePrefix) {
			case 0:
				dispatchAction(params);
				break;
			case 1:
				dispatchCallbackAction(params);
				break;
			default:
				// unknown document code prefix.
				AlertHelper.showMessage(context, R.string.alert_not_registered_action_code_msg);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			AlertHelper.showMessage(context, R.string.alert_web_action_arror_msg);
		}
		
	}
	
	private void dispatchAction(JSONObject params) throws JSONException {
		String docCode = params.getString("ACTION_CODE");
		// Sequence numbers not listed below match no case and are ignored without an alert.
		int codeSeq = DocumentCodeParser.parseSequenceNumber(docCode);

		switch(codeSeq) {
		case 1002:
			mainActivity.logout();
			break;
		case 1004:
			mainActivity.goHome();
			break;
		case 1006:
			handleQuickAction(params);
			break;
		case 1009:
			handleOpenUrl(params);
			break;
		case 1010:
			handleOpenCallback(params);
			break;
		case 1011:
			handleShowMenu(params);
			break;
		case 1012:
			handlePDFViewer(params);
			break;
		case 1014:
			sendSettings(params);
			break;
		case 1015:
			startVoiceSearch(params);
			break;
		case 1016:
			openUrl(params);
			break;
		case 1020:
			handleSecurityCheck(params);
			break;
		case 1024:
			openMarket(params);
			break;
		case 1025:
			dialPhone(params);
			break;
		case 1026:
			broadcastMenuSearch(params);
			break;
		case 1027:
			broadcastMenuOpen(params);
			break;
		case 1028:
			handlePageError(params);
			break;
		case 1029:
			playAudio(params);
			break;
		case 1035:
			updateSessionTime(params);
			break;
		case 1072:
			handleMarketLink(params);
			break;
		case 1701:
			handleOpenApp(params);
			break;
		case 9999:
			mainActivity.finishApp();
			break;
		}
	}
	
	/**
	 * Opening and closing the menu map onto MainActivity's loading indicator.
	 */
	private void openMainMenu() {
		mainActivity.showLoading();
	}
	
	private void closeMenu() {
		mainActivity.hideLoading();
	}


	private void handleQuickAction(JSONObject params) {
		
		// optJSONObject returns null when ACTION_PARAM is absent or not an object, so a missing or
		// empty parameter object falls back to the saved preferences.
		JSONObject actionParam = params.optJSONObject("ACTION_PARAM");
		
		if (actionParam != null && actionParam.length() != 0) {
			mainActivity.startLoginWithParams(actionParam);
		} else {
			mainActivity.startLoginFromPrefs();
		}
	}

	private void handleOpenUrl(JSONObject params) throws JSONException {
		// Unlike handleQuickAction, ACTION_PARAM is required here; its absence throws and shows
		// the generic alert.
		JSONObject actionParam = params.getJSONObject("ACTION_PARAM");
		
		// Only the exact string T opens the system browser, with ACTION_URL appended to
		// ServerConfig.baseUrl. Any other value, including a missing key (optString gives an empty
		// string), keeps navigation in the app via goPage with the full params.
		if ("T".equals(actionParam.optString("IS_OS_BROWSER"))) {
			Uri url = Uri.parse(ServerConfig.baseUrl + params.getString("ACTION_URL"));
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(url);
			startActivity(intent);
		} else {
			mainActivity.goPage(params);
		}
	}

	private void handleOpenCallback(JSONObject params) throws JSONException {
		String isOpen = params.getJSONObject("ACTION_PARAM").getString("IS_OPEN");
		
		// On Y the stored callback name is replaced; on any other value only the flag is cleared,
		// and the previous name stays in place.
		if ("Y".equals(isOpen)) {
			callbackFunction = params.getString("ACTION_CALLBACK_FUNC");
			popupOpen = true;
		} else {
			popupOpen = false;
		}
	}

	private void handleShowMenu(JSONObject params) throws JSONException {
		if ("Y".equals(params.getJSONObject("ACTION_PARAM").getString("IS_SHOW"))) {
			openMainMenu();
		} else {
			// Closing is skipped while isLoading() reports true.
			if (!isLoading()) {
				closeMenu();
			}
		}
	}

	private void handlePDFViewer(JSONObject params) throws JSONException {
		DebugLog.debug(className, "handlePDFViewer");
		
		String pageUrl = params.getString("ACTION_URL");
		String title = params.getJSONObject("ACTION_PARAM").getString("TITLE");

		Intent intent = new Intent(context, PopupWebActivity.class);
		intent.putExtra("extra_url", pageUrl);
		intent.putExtra("extra_title", title);
		intent.putExtra("extra_pdf_viewer", true);
		// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing PopupWebActivity in the task
		// instead of stacking another one on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void openMarket(JSONObject params) throws JSONException {
		JSONObject actionParams = params.getJSONObject("ACTION_PARAM");
		String marketUrl = actionParams.getString("MARKET_URL");
		String scheme = actionParams.getString("SCHEME");
		
		DeviceUtils.launchAppOrStore(context, scheme, marketUrl);
	}
	
	private void dispatchCallbackAction(JSONObject params) throws JSONException {
		String docCode = params.getString("ACTION_CODE");
		int codeSeq = DocumentCodeParser.parseSequenceNumber(docCode);
		
		// Codes not listed are ignored without a reply, so the page's callback is never invoked
		// for them.
		switch(codeSeq) {
		case 1000:
			sendUserInfo(params);
			break;
		case 1001:
			sendDeviceInfo(params);
			break;
		case 1002:
			sendSavedValue(params);
			break;
		case 1003:
			updateBasket(params);
			break;
		case 1004:
			sendBasket(params);
			break;
		case 1005:
			sendBasketCount(params);
			break;
		case 1013:
			savePreference(params);
			break;
		case 1014:
			sendValueToWeb(params);
			break;
		case 1016:
			handleWatchAction(params);
			break;
		case 1017:
			stopWatch(params);
			break;
		}
	}

	private void sendUserInfo(JSONObject params) throws JSONException {
		String data = DeviceUtils.getPhoneNumber(context);
		String callbackId = params.getString("ACTION_CALLBACK_FUNC");
		
		// Each sender wraps the value in single quotes and calls the named function with it, e.g.
		// cb('value'), so the page receives one string argument.
		callJavascript(callbackId + "('" + data + "')");
	}
	
	private void sendDeviceInfo(JSONObject params) throws JSONException {
		String data = DeviceUtils.getHashedDeviceId(context);
		String callbackId = params.getString("ACTION_CALLBACK_FUNC");
		
		callJavascript(callbackId + "('" + data + "')");
	}
	
	private void sendSavedValue(JSONObject params) throws JSONException {
		String registrationId = ConfigPreferences.getGcmRegistrationId(context);
		String callbackId = params.getString("ACTION_CALLBACK_FUNC");
		
		callJavascript(callbackId + "('" + registrationId + "')");
	}
	
	private void updateBasket(JSONObject params) throws JSONException {
		String functionName = params.getString("ACTION_CALLBACK_FUNC");
		JSONObject result = new JSONObject();
		
		JSONObject actionParams = params.getJSONObject("ACTION_PARAM");
		int type = actionParams.getInt("TYPE");  // 1:추가,2:삭제
		
		String jsonContent = ConfigPreferences.getShoppingBasket(context);
		
		JSONArray currentItems;
		
		// An empty stored string means an empty basket; the add branch below stores the same empty
		// string when the result has no items.
		if (jsonContent.length() == 0) {
			currentItems = new JSONArray();
		} else {
			currentItems = new JSONArray(jsonContent);
		}
		
		JSONArray itemArray;
		int count;
		
		// Captured once before any additions, so the duplicate check and the limit only count
		// items stored before this call.
		int size = currentItems.length();
		
		JSONArray items = actionParams.getJSONArray("REC");
		
		if (type == 1) {

			// Collects new items. Nothing is persisted until every requested item passes both
			// checks, so an early return leaves the stored basket and the bar count unchanged.
			JSONArray checkV = new JSONArray();
			
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				
				String prdDisCd = item.getString("PRD_DIS_CD");
				String prdCd = item.getString("PRD_CD");
				String pageDisCd = item.getString("PAGE_DIS_CD");

				// Duplicates are matched on PRD_DIS_CD and PRD_CD only; PAGE_DIS_CD is ignored,
				// and identical items within the same request are not compared with each other.
				for (int j = 0; j < size; j++) {
					JSONObject storedItem = currentItems.getJSONObject(j);
					
					Object targetPrdDisCd = storedItem.get("PRD_DIS_CD");
					
					if (targetPrdDisCd.equals(prdDisCd) && storedItem.get("PRD_CD").equals(prdCd)) {
						result.put("ERROR_CODE", "0001");
						result.put("ERROR_MSG", "장바구니에 동일한 ITEM 이 있습니다.");
						callJavascript(functionName + "('" + result.toString() + "')");
						return;
					}

				}
				
				// Caps the basket at 20 items. Example: with 18 stored and three requested, the
				// first check is 18+0 and the second 18+1, both below 20, but the third is
				// 18+2=20, so error 0002 is sent and none of the three are saved.
				if (size + checkV.length() >= 20) {
					result.put("ERROR_CODE", "0002");
					result.put("ERROR_MSG", "더 이상 추가할 수 없습니다.");
					callJavascript(functionName + "('" + result.toString() + "')");
					return;
				}
				
				JSONObject newItem = new JSONObject();
				newItem.put("PRD_DIS_CD", prdDisCd);
				newItem.put("PRD_CD", prdCd);
				newItem.put("PAGE_DIS_CD", pageDisCd);
				
				checkV.put(newItem);
			}
			
			// New items come first, followed by the previously stored items in their original
			// order.
			for (int i = 0; i < currentItems.length(); i++) {
				checkV.put(currentItems.getJSONObject(i));
			}
			
			count = checkV.length();

			if (count > 0) {
				ConfigPreferences.setShoppingBasket(context, checkV.toString());
			} else {
				// Reached only when the request had no items and the basket was empty; it stores
				// the empty string rather than an empty array.
				ConfigPreferences.setShoppingBasket(context, "");
			}

		} else {
			// Any TYPE other than 1 takes this removal branch. Matching stored items are flagged
			// DELETED=Y in memory and then filtered out when the array is rebuilt.
			for (int i = 0; i < items.length(); i++) {
				JSONObject deleteItem = items.getJSONObject(i);
				
				String delPrdDisCd = deleteItem.getString("PRD_DIS_CD");
				String delPrdCd = deleteItem.getString("PRD_CD");
				deleteItem.getString("PAGE_DIS_CD");

				for (int j = 0; j < size; j++) {
					JSONObject currentItem = currentItems.getJSONObject(j);

					Object targetPrdDisCd = currentItem.get("PRD_DIS_CD");
					
					if (targetPrdDisCd.equals(delPrdDisCd) && currentItem.get("PRD_CD").equals(delPrdCd)) {
						currentItem.put("DELETED", "Y");
					}
				}
			}
			
			itemArray = new JSONArray();
			
			for (int i = 0; i < size; i++) {
				JSONObject storedItem = currentItems.getJSONObject(i);
				
				String deleted = storedItem.optString("DELETED");
				if (!deleted.equals("Y")) {
					itemArray.put(storedItem);
				}
			}
			
			if (size > itemArray.length()) {  // 하나라도 삭제된 경우에만 저장
				ConfigPreferences.setShoppingBasket(context, itemArray.toString());
			}
			
			count = itemArray.length();
			
		}
		
		// The bar shows the new basket size after either an addition or a removal.
		if (topNavigationBar != null) {
			topNavigationBar.setBasketCount(count);
		}
		
		// Success is reported as ERROR_CODE 0000 with an empty message, the same JSON shape as the
		// two error replies above.
		result.put("ERROR_CODE", "0000");
		result.put("ERROR_MSG", "");
		callJavascript(functionName + "('" + result.toString() + "')");
	}
	
	private void sendBasket(JSONObject params) throws JSONException {
		String content = ConfigPreferences.getShoppingBasket(context);
						
		JSONArray data;
		// An empty preference yields [], so the page always receives a JSON array string.
		if (content.length() == 0) {
			data = new JSONArray();
		} else {
			data = new JSONArray(content);
		}
		
		String callbackId = params.getString("ACTION_CALLBACK_FUNC");
		
		callJavascript(callbackId + "('" + data.toString()+ "')");
	}
	
	private void sendBasketCount(JSONObject params) throws JSONException {
		String callbackId = params.getString("ACTION_CALLBACK_FUNC");
		
		int count = getBasketSize();
		callJavascript(callbackId + "('" + count + "')");
	}
	
	/**
	 * Returns 0 for an empty basket, and also when the stored string is not valid JSON, because
	 * the exception is only printed.
	 */
	private int getBasketSize() {
		int size = 0;
		
		try {
			String content = ConfigPreferences.getShoppingBasket(context);
			
			if (content.length() > 0) {
				JSONArray data = new JSONArray(content);
				size = data.length();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return size;
	}

	private void sendSettings(JSONObject params) throws JSONException {
		String callbackId = params.getString("ACTION_CALLBACK_FUNC");

		JSONObject result = AppConfig.getInstance().getAppInstallStatus(context);
		
		callJavascript(callbackId + "('" + result.toString() + "')");
	}
	
	private void startVoiceSearch(JSONObject params) throws JSONException {
		voiceCallbackFunction = params.getString("ACTION_CALLBACK_FUNC");
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// Recognition is fixed to Korean and uses the web search language model.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR"); 
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
		// Request code 103 ties the result to its case in onActivityResult.
		startActivityForResult(intent, 103);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 103:
			// Only a successful result with at least one match is used, and the first entry of
			// EXTRA_RESULTS is taken as the recognized text.
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (matches != null && matches.size() > 0) {
					handleVoiceSearchCallback(matches.get(0));
				}
			}
			break;
		}
	}
	
	private void handleVoiceSearchCallback(String text) {
		DebugLog.debug(className, "handleVoiceSearchCallback, text="+text);
		
		try {
			// Without a stored callback name the recognized text is dropped.
			if (voiceCallbackFunction != null) {
				JSONObject sttData = new JSONObject();
				// Sent as a JSON object such as {"TEXT":"hello"}, wrapped in single quotes as the
				// callback's one argument.
				sttData.put("TEXT", text);
				
				callJavascript(voiceCallbackFunction + "('" + sttData.toString() + "')");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void openUrl(JSONObject params) throws JSONException {
		// Unlike handleOpenUrl, ACTION_URL is used as given, without prepending
		// ServerConfig.baseUrl.
		Uri url = Uri.parse(params.getString("ACTION_URL"));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(url);
		startActivity(intent);
	}
	
	private void handleSecurityCheck(JSONObject params) {
		if (LoginSession.getInstance().isLoggedIn()) {
			LoginSession.requestCommon(context);
		}
	}

	private void dialPhone(JSONObject params) throws JSONException {
		TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		int type = telephony.getPhoneType();
		
		// Devices that report no phone type get an alert instead of the dialer.
		if (type == TelephonyManager.PHONE_TYPE_NONE) {
			AlertHelper.showMessage(context, R.string.alert_not_supported_call);
			
		} else {
			String number = params.getJSONObject("ACTION_PARAM").getString("TEL");
			String telUri ="tel:" + number;
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUri));
			startActivity(intent);
		}
	}
	
	private void broadcastMenuSearch(JSONObject params) throws JSONException {
		String keyword = params.getJSONObject("ACTION_PARAM").getString("TEXT");
		
		Intent intent = new Intent("action_category_menu_search");
		intent.putExtra("extra_callback_function", "searchMenu");
		intent.putExtra("extra_search_keyword", keyword);
		// The receiver permission limits delivery to receivers whose app holds that permission.
		mainActivity.sendBroadcast(intent, "com.cyritro.pib.smart.permission.INNER_MESSAGE");
	}
	
	private void broadcastMenuOpen(JSONObject params) throws JSONException {
		Intent intent = new Intent("action_category_menu_open");
		
		// optString yields an empty string when PAGE_ID is missing, so the extra is added only for
		// a non-empty id.
		String pageId = params.getJSONObject("ACTION_PARAM").optString("PAGE_ID");
		
		if (pageId.length() > 0) {
			intent.putExtra("extra_page_id", pageId);
		}
		
		mainActivity.sendBroadcast(intent, "com.cyritro.pib.smart.permission.INNER_MESSAGE");
	}
	
	private void handlePageError(JSONObject params) throws JSONException {
		if (LoginSession.getInstance().isLoggedIn()) {
			JSONObject actionParams = params.getJSONObject("ACTION_PARAM");
			
			actionParams.getString("PAGE_URL");
			String err = actionParams.getString("IS_ERROR");
			if ("Y".equals(err)) {
			}
		}
	}
	
	private void playAudio(JSONObject params) throws JSONException {
		String url = params.getString("ACTION_URL");

		Intent intent = new Intent(Intent.ACTION_VIEW);
        // The generic audio MIME type lets the system choose an app that declares it can play
        // audio from that URL.
        intent.setDataAndType(Uri.parse(url), "audio/*");
		
		context.startActivity(intent);
	}
	
	@Override
	public void handleReceivedError(WebView view, int errorCode,	String description, String failingUrl) {
		super.handleReceivedError(view, errorCode, description, failingUrl);

		// Replaces the content with the error page, whose confirm button finishes the app through
		// onClick.
		contentView.setVisibility(View.GONE);
		errorPage.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void handlePageFinished(WebView view, String url) {
		super.handlePageFinished(view, url);
		
		// After each finished page load, the transparent bar is restored only while scrollPosition
		// is 0.
		if (scrollPosition == 0) {
			topNavigationBar.setTransparentBackground(true);
		}
	}
	
	@Override
	public void handlePageStarted(WebView view, String url, Bitmap favicon) {
		super.handlePageStarted(view, url, favicon);
		
		DebugLog.debug(className, "onPageStarted, url="+url);
		
		// Every page load outside ServerConfig.spUrl is stopped and handed to goWeb, so this
		// WebView only keeps pages under that prefix.
		if (!url.startsWith(ServerConfig.spUrl)) {
			homeWebView.stopLoading();
			mainActivity.goWeb(url);
		}
	}

	@Override
	public boolean isReady() {
		// Returns true when it closed something, and false otherwise. The web popup comes first,
		// closed by calling its stored callback with no arguments; the visible quick menu comes
		// second.
		if (popupOpen) {
			callJavascript(callbackFunction + "()");
		} else if (quickMenu.isShown()) {
			quickMenu.setMenuVisible(false);
		} else {
			return false;
		}
		
		return true;
	}

	public void scrollToTop() {
		homeWebView.scrollTo(0, 0);
	}

	public void updateMainPageState() {
		topNavigationBar.setLoginState(LoginSession.getInstance().isLoggedIn());
		bottomToolBar.setIsMainPage(true);
	}

	public void hideQuickMenu() {
		quickMenu.reloadMenuItems();
	}
	
	public void setBottomMenuShown(boolean shown) {
		// Does nothing when the state is unchanged. When shown, the go-to-top and end buttons are
		// hidden; when hidden, both appear.
		if (bottomMenuShown != shown) {
			bottomMenuShown = shown;
			
			if (bottomToolBar != null) {
				bottomToolBar.setMenuShown(shown, true);
				bottomGotopButton.setVisibility(shown ? View.GONE : View.VISIBLE);
			}
			
			if (shown) {
				bottomEndButton.setVisibility(View.GONE);
				bottomGotopButton.setVisibility(View.GONE);
			} else {
				bottomEndButton.setVisibility(View.VISIBLE);
				bottomGotopButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden && homeWebView.getScrollY() == 0) {
			// nudge the scroll position by one pixel while hidden at the top
			homeWebView.scrollTo(0, 1);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bottom_menu_open:
			setBottomMenuShown(true);
			break;
			
		case R.id.iv_bottom_gotop:
			homeWebView.scrollTo(0, 0);
			// The bottom menu is shown again only if scrollPosition already reads 0 at the time of
			// the click.
			if (scrollPosition == 0) {
				setBottomMenuShown(true);
			}
			break;
			
		case R.id.iv_bottom_end:
			mainActivity.showExitPopup();
			break;
			
		case R.id.iv_quick_menu_show:
			if (quickMenu != null) {
				quickMenu.setEditMode(false);
				quickMenu.setMenuVisible(true);
			}
			break;
			
		case R.id.ib_quick_menu_close:
			if (quickMenu != null) {
				quickMenu.setMenuVisible(false);
			}
			break;
			
		// Confirm on the error page exits the app.
		case R.id.btn_confirm:
			mainActivity.finishApp();
			break;
		}
	}
}
