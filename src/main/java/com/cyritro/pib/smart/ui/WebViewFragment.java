/*
 * Abstract base for fragments that host a WebView. setupWebView configures the view and installs
 * page, chrome and touch listeners built around this fragment. handlePageStarted,
 * handlePageFinished and handleReceivedError track loading and error state and report 0, 1 or 2 to
 * an optional WebActionListener. The page is driven through callJavascript, and protected handlers
 * take action JSON objects (ACTION_PARAM, ACTION_CALLBACK_FUNC, ACTION_URL) to store or read
 * config values, run a watch connection, record push consent, and open other apps, market pages or
 * a popup browser. setupWebView must run before any method that touches webView.
 */
package com.cyritro.pib.smart.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.AppInfo;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.NativePageStack;
import com.cyritro.pib.smart.common.watch.WatchConnector;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.ButtonType;
import com.cyritro.smart.common.auth.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebViewFragment extends BaseFragment {

	/**
	 * Set when a page starts; used only to log how long the load took.
	 */
	private long pageStartTime;
	/**
	 * Obtained through NativePageStack.getInstance() in onCreate.
	 */
	protected NativePageStack utils;
	protected WebActionListener listener;
	/**
	 * True between page start and page finish; together with receivedError it decides
	 * isLoadingCompleted.
	 */
	protected boolean loading;
	/**
	 * Set by handleReceivedError and cleared only in loadUrl, so an error stays recorded until the
	 * next loadUrl call.
	 */
	protected boolean receivedError;
	/**
	 * Null until setupWebView runs.
	 */
	protected WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utils = NativePageStack.getInstance();
	} // end of onCreate()

	public String getUrlWithoutFragment() {
		String viewUrl = webView.getUrl();
		int fragmentPosition = viewUrl.indexOf("#");

		if (fragmentPosition != -1) {
			viewUrl = viewUrl.substring(0, fragmentPosition);
		}

		return viewUrl;
	} // end of getUrlWithoutFragment()


	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	public void setupWebView(WebView webView) {
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(true);
		// Discards remembered decisions about SSL certificate errors for this view.
		webView.clearSslPreferences();

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);

		String userAgent = webSettings.getUserAgentString();
		userAgent = TransactionRequest.appendUserAgent(context, userAgent);
		webSettings.setUserAgentString(userAgent);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setWebViewClient(new PageWebViewClient(this));
		webView.setWebChromeClient(new DialogWebChromeClient(this));
		webView.setOnTouchListener(new TouchFocusListener(this));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// From API 23 on, page text is pinned at 100 percent, so the system font size setting
			// does not scale it.
			webSettings.setTextZoom(100);
		}

		this.webView = webView;
	} // end of setupWebView()


	/**
	 * Logs the failure and marks receivedError so isLoadingCompleted turns false, then reports
	 * result 2 to the listener if one is set.
	 */
	public void handleReceivedError(WebView view, int errorCode, String description, String fallingUrl) {
		DebugLog.error(className, "onReceivedError, "
				+ "errorCode:" + errorCode + ", description:" + description + ", fallingUrl:" + fallingUrl);
		receivedError = true;

		if (listener != null) {
			listener.onActionResult(this, 2);
		}
	} // end of handleReceivedError()


	/**
	 * Clears loading and reports result 1; the logged elapsed time is measured from pageStartTime.
	 */
	public void handlePageFinished(WebView view, String url) {
		DebugLog.debug(className, "onPageFinished, elapsed time="
				+ (System.currentTimeMillis() - pageStartTime));
		loading = false;

		if (listener != null) {
			listener.onActionResult(this, 1);
		}

		LoginSession lh = LoginSession.getInstance();
		String withYou = getWithYouValue(url);
	}


	public void handlePageStarted(WebView view, String url, Bitmap favicon) {
		// The start time and loading flag are set before the listener hears result 0.
		pageStartTime = System.currentTimeMillis();
		loading = true;

		if (listener != null) {
			listener.onActionResult(this, 0);
		}

		// While logged in, each page start counts as activity. The last login time is refreshed
		// with elapsedRealtime, which counts from boot and ignores wall-clock changes. An
		// action_session_time_updated broadcast is sent that only holders of the INNER_MESSAGE
		// permission receive.
		LoginSession lh = LoginSession.getInstance();
		if (lh.isLoggedIn()) {
			lh.setLastLoginTime(SystemClock.elapsedRealtime());
			context.sendBroadcast(new Intent("action_session_time_updated"),
					"com.cyritro.pib.smart.permission.INNER_MESSAGE");
		}
	} // end of handlePageStarted()


	public void setListener(WebActionListener listener) {
		this.listener = listener;
	} // end of setListener()


	public void loadUrl(String url) {
		DebugLog.debug(className, "loadUrl, url=" + url);
		webView.loadUrl(url);
		// Resetting after starting the load means errors from the previous page no longer block
		// isLoadingCompleted.
		receivedError = false;
	} // end of loadUrl()

	/**
	 * Encodes every key and value of params as UTF-8 form fields joined by '&' and POSTs them. For
	 * example, {"a":"1 2","b":"x"} gives a=1+2&b=x, in the JSONObject iterator's order. With no
	 * params, or on a JSON or encoding failure, it falls back to a plain loadUrl.
	 */
	public void loadUrlWithParams(String url, JSONObject params) {
		StringBuilder paramsBuilder = new StringBuilder();
		Iterator<String> iterator = params.keys();
		String paramsString;

		try {
			while(iterator.hasNext()){
				String key = iterator.next();
				paramsBuilder.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(params.getString(key), "UTF-8"));

				if(iterator.hasNext()){
					paramsBuilder.append("&");
				}
			}
			paramsString = paramsBuilder.toString();
		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
			paramsString = null;
		}

		if (TextUtils.isEmpty(paramsString)) {
			loadUrl(url);
		} else {
			byte[] data = EncodingUtils.getBytes(paramsString, "BASE64");
			postUrl(url, data);
		}
	} // end of loadUrlWithParams()

	/**
	 * Unlike loadUrl, this does not reset receivedError.
	 */
	public void postUrl(String url, byte[] postData) {
		DebugLog.debug(className, "postUrl, url=" + url);
		webView.postUrl(url, postData);
	} // end of postUrl()

	/**
	 * Refreshes the last login time only while logged in; unlike handlePageStarted it sends no
	 * broadcast.
	 */
	protected void updateSessionTime(JSONObject currentData) {
		LoginSession lh = LoginSession.getInstance();

		if (lh.isLoggedIn()) {
			lh.setLastLoginTime(SystemClock.elapsedRealtime());
		}
	} // end of updateSessionTime()

	public String getUrl() {
		return webView.getUrl();
	} // end of getUrl()


	/**
	 * real JavaScript call <br />
	 * 
	 * @param url the script to run in the web view.
	 *
	 */
	public void callJavascript(String url) {
		// The script runs by loading a javascript: URL with a trailing semicolon; for example,
		// f(1) loads javascript:f(1);. Callers build scripts by concatenation, so they must quote
		// or escape their arguments themselves.
		DebugLog.debug(className, "callJavascript, url=javascript:" + url + ";");
		webView.loadUrl("javascript:" + url + ";");
	} // end of callJavascript()


	/**
	 * <pre> 요청에 해당하는 정보를 config preference에 저장  <br /> 
	 * </pre> 
	 *
	 */
	protected void savePreference(JSONObject json) throws JSONException {

		// Expects {"ACTION_PARAM":{"KEY":...,"VALUE":...}}; a missing entry throws JSONException
		// to the caller before anything is stored.
		JSONObject params = json.getJSONObject(("ACTION_PARAM"));
		String key = params.getString("KEY");
		String value = params.getString("VALUE");

		ConfigPreferences.setChangedValue(context, key, value);

	} // end of savePreference()



	/**
	 * URL 로딩하기 전에 호출되는 콜백. <br />
	 * 
	 * @param url The URL to load.
	 *
	 * @return If {@code true}, the host application will not load the URL.
	 *         If {@code false}, the host application will load the URL.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Always returns true, so the WebView never loads a URL on its own here. Plain tel: links
        // do nothing, telwb: links open the dialer, and any other URL is loaded into this
        // fragment's webView.
        if (url.startsWith("tel:")) {
            // tel: links are ignored
        } else if (url.startsWith("telwb:")) {
            // replaceAll swaps every "telwb:" in the string; for example, telwb:123 becomes
            // tel:123 for ACTION_DIAL.
            Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(url.replaceAll("telwb:", "tel:")));
            startActivity(call);
        } else { 
            webView.loadUrl(url);
        }

        return true;
    } // end of shouldOverrideUrlLoading()
	
	public void onPageCommitVisible(WebView view, String url) {
		
	}
	
   /**
    * withYou 추출해서 리턴
    * 
    * @param url
    *
    * @return String value
    */
   public String getWithYouValue(String url)
   {
       // # 위치 체크
       int fragmentPosition = url.indexOf("#");

       // The '#' fragment is removed first, so a withyou= inside it is not read.
       if (fragmentPosition != -1) {
           url = url.substring(0, fragmentPosition);
       }

       int    position  = url.indexOf("withyou=");
       String value     = null;

       if (position == -1) {
           return value;
       } else {
           // The value runs from just after "withyou=" to the next '&' or the end, without URL
           // decoding. For example, /p?a=1&withyou=Y&b=2#x gives "Y". The result is null when the
           // key is absent and "" when it has no value.
           int start = position + "withyou=".length();
           int end = url.indexOf("&", start) ;
           
           if (end == -1) { 
               end = url.length();
           }
       
           value = url.substring(start, end);
       }
   
       return value; 
   } // end of getWithYouValue() 


	
	/**
	 * get value from preference to web view <br /> 
	 * callbackFunc
	 */

	protected void sendValueToWeb(JSONObject json) throws JSONException {
		// Reads the stored config value for ACTION_PARAM.KEY and passes it as a JSON-quoted string
		// to the ACTION_CALLBACK_FUNC function; for example, a value ab"c gives cb("ab\"c").
		JSONObject params = json.getJSONObject("ACTION_PARAM");
		String callbackFunc = json.getString("ACTION_CALLBACK_FUNC");
		String key = params.getString("KEY");
		String value = ConfigPreferences.getConfigValue(context, key);
		callJavascript(callbackFunc + "(" + JSONObject.quote(value) + ")");
	} // end of sendValueToWeb()



	public boolean isReady() {
		return false;
	} // end of isReady()


	/**
	 * Does nothing when no WATCH app info is configured. If that package is installed, a connector
	 * for WATCH_TYPE gets a WatchCallback bound to ACTION_CALLBACK_FUNC and connect(0) is called.
	 * Otherwise the page's loading indicator is hidden and an alert is shown: for type "G" a
	 * message whose button calls onReceivedMoveStep1(), for other types an OK/Cancel alert whose
	 * positive button opens the app's URL. JSON errors are only logged.
	 */
	protected void handleWatchAction(JSONObject currentData) {
		try {
			String callbackFunc = currentData.getString("ACTION_CALLBACK_FUNC");
			JSONObject params = currentData.getJSONObject("ACTION_PARAM");
			String watchType = params.getString("WATCH_TYPE");

			AppInfo ai = AppConfig.getInstance().getAppInfo("WATCH");

			if (ai != null) {
				boolean isInstalled = DeviceUtils.isPackageInstalled(activity, ai.packageName);

				if (isInstalled) {
					WatchConnector wc = WatchConnector.getInstance(context, watchType);
					wc.setDeviceType(watchType);
					wc.setListener(new WatchCallback(this, callbackFunc, wc));
					wc.connect(0);

				} else {
					callJavascript("onReceivedHideLoading()");
					
					if ("G".equals(watchType)) {
						AlertHelper.showMessageWithCallback(context, R.string.watch_alert_msg_1, new MoveStepDialogListener(this));
					} else {
						AlertHelper ah = new AlertHelper(context);
						// -1 and -2 are the values of AlertDialog.BUTTON_POSITIVE and
						// BUTTON_NEGATIVE, the buttons that AppLinkDialogListener tells apart.
						ah.setButtonLabelRes(-1, R.string.watch_alert_btn_1);
						ah.setButtonLabelRes(-2, R.string.watch_alert_btn_2);
						ah.showMessageResWithType(R.string.watch_alert_msg_2, ButtonType.OK_CANCEL, new AppLinkDialogListener(this, ai));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} // end of handleWatchAction()

	public boolean isLoading() {
		return loading;
	} // end of isLoading()

	/**
	 * Calls connect(1) on a connector obtained with an empty type, and only when the WATCH package
	 * is installed. Any exception is logged.
	 */
	protected void stopWatch(JSONObject currentData) {
		AppInfo ai = AppConfig.getInstance().getAppInfo("WATCH");

		if (ai != null) {
			try {
				boolean isInstalled = DeviceUtils.isPackageInstalled(context, ai.packageName);

				if (isInstalled) {
					WatchConnector wc = WatchConnector.getInstance(context, "");
					wc.connect(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	} // end of stopWatch()

	/**
	 * True only when no load is in progress, no error has been recorded since the last loadUrl,
	 * and the view has a URL.
	 */
	public boolean isLoadingCompleted() {
		DebugLog.debug(className, "isLoadingCompleted, mIsLoading=" + loading
				+ ", mIsReceivedError=" + receivedError + ", url=" + webView.getUrl());
		return !loading && ! receivedError && webView.getUrl() != null;
	} // end of isLoadingCompleted()


	/**
	 * PUSH_AGREE_YN of "Y" stores "T" in the session and turns on the popup, sound and vibration
	 * settings. Any other value stores "F" and leaves those settings unchanged. Missing fields are
	 * only logged.
	 */
	protected void handlePushAgree(JSONObject currentData) {
		try {
			JSONObject param = currentData.getJSONObject("ACTION_PARAM");
			String pushagreeyn = param.getString("PUSH_AGREE_YN");

			if ("Y".equals(pushagreeyn)) {
				LoginSession.getInstance().setPshSvcAgrYn("T");
				ConfigPreferences.setPushPopupSetting(context, true);
				ConfigPreferences.setPushSoundSetting(context, true);
				ConfigPreferences.setPushVibrationSetting(context, true);

			} else {
				LoginSession.getInstance().setPshSvcAgrYn("F");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} // end of handlePushAgree()


	/**
	 * If SCHEME is launchable, APP_LINK_URL is opened with ACTION_VIEW. Otherwise MESSAGE is shown
	 * in an OK/Cancel dialog whose positive button opens MARKET_URL. MARKET_URL, MESSAGE and
	 * SCHEME are required and throw when absent, while APP_LINK_URL defaults to "".
	 */
	protected void handleMarketLink(JSONObject currentData) throws JSONException {
		JSONObject param = currentData.getJSONObject("ACTION_PARAM");
		String marketUrl = param.getString("MARKET_URL");
		String message = param.getString("MESSAGE");
		String scheme = param.getString("SCHEME");
		String appLinkUrl = param.optString("APP_LINK_URL");
		boolean isLaunchable = DeviceUtils.isLaunchable(activity, scheme);

		if (isLaunchable) {
			Uri uri = Uri.parse(appLinkUrl);

			Intent browens = new Intent(Intent.ACTION_VIEW);
			browens.setData(uri);
			startActivity(browens);

		} else {
			AlertHelper.showTextOkCancel(activity, message, new MarketLinkDialogListener(this, marketUrl));
		}
	} // end of handleMarketLink()


	/**
	 * Tries the routes in order, and each taken route ends the method. First it launches the
	 * package named by SCHEME through its launcher activity. Next, if ACTION_URL is non-blank, it
	 * opens that URL in PopupBrowserActivity and calls goHome. Otherwise it falls through to the
	 * login step. A missing ACTION_PARAM is logged and also falls through.
	 */
	protected void handleOpenApp(JSONObject currentData) {
		try {
			JSONObject params = currentData.getJSONObject("ACTION_PARAM");
			String scheme = params.optString("SCHEME");

			// This intent only probes, through resolveActivity, whether the package named by
			// SCHEME has a launcher activity.
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.setPackage(scheme);

			ResolveInfo ri = context.getPackageManager().resolveActivity(mainIntent, 0);

			if (ri != null) {
				ComponentName component = new ComponentName(scheme, ri.activityInfo.name);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(component);
				// The explicit intent uses the resolved activity name; NEW_TASK, CLEAR_TOP and
				// RESET_TASK_IF_NEEDED bring that app's task forward in a reset state.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(intent);
				return;
			}

			final String url = currentData.optString("ACTION_URL");
			// optString gives "" for a missing ACTION_URL, so a missing or blank URL goes on to
			// the login step.
			if (url != null && !"".equals(url.trim())) {
				final String url_title = params.optString("TITLE");

				final String is_url_top = params.optString("IS_SHOW_TOP");

				Intent intent = new Intent(context, PopupBrowserActivity.class);
                intent.putExtra("extra_url", url);
                intent.putExtra("extra_title", url_title);

				String _ciId = params.optString("CI_ID");

				DebugLog.debug(className, "ciid ==> " + _ciId);

                if (_ciId != null && _ciId.length() > 0) {
                    intent.putExtra("extra_members_ciid", _ciId);
                }

                // Only an IS_SHOW_TOP of exactly "Y" sets the extra to true; CI_ID is added only
                // when non-empty.
                if (is_url_top != null && "Y".equals(is_url_top)) {
                	intent.putExtra("extra_is_show_top", true);
                } else {
                	intent.putExtra("extra_is_show_top", false);
                }

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);

				activity.goHome();

				return;
			}
		} catch (JSONException e) {
			DebugLog.errorWithThrowable(className, e.getMessage(), e);
		}

		LoginSession lh = LoginSession.getInstance();

		// When not logged in, login starts from saved preferences. When logged in, the host is
		// cast to MainActivity, which requires it to be one. A loading view is shown and a
		// SPLGN0002 transaction is sent, and its result goes to MembersPopupCallback along with
		// the original action data.
		if (!lh.isLoggedIn()) {
			activity.startLoginFromPrefs();
		} else {
			((MainActivity) activity).showLoading();

			TransactionRequest request = new TransactionRequest(context);
			request.request("SPLGN0002",
					null, false,
					new MembersPopupCallback(this, activity, currentData));
		}
	} // end of handleOpenApp()
} // end of class
