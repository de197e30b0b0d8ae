/*
 * Hosts the app's main web page and bridges it to native features: the page asks for work by
 * navigating to custom URL schemes, and the native side usually answers by running a named script
 * function with one single-quoted string argument. shouldOverrideUrlLoading sends iwebkey:,
 * iwebkey2:, iwebaction: and iwebcashbee: URLs to handlers that either reply at once or start
 * another activity. onActivityResult then turns each request code's result back into a script
 * call. Callback names that must outlive an activity round trip live in fields such as
 * callbackFunc, encryptCallbackFunc and pendingActionJson, so a newer request of the same kind
 * replaces an older one. Back navigation, from the device key or from the page, replays entries
 * kept in the inherited utils list, reloading web entries under ServerConfig.baseUrl or opening
 * native ones.
 */
package com.cyritro.pib.smart.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.facebook.Session;
import com.welbetra.DeviceInfo;
import com.ellazo.android.fido.rpsdk.callback.FIDOCallbackResult;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.cashbee.ui.CashBeeAgreeWebActivity;
import com.cyritro.pib.smart.cashbee.ui.CashBeeInAppActivity;
import com.cyritro.pib.smart.common.config.DocumentCodeParser;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.NfcCardInfo;
import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.common.model.ServiceInfo;
import com.cyritro.pib.smart.common.model.TransKeyParam;
import com.cyritro.pib.smart.common.model.TransKeyResult;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.sns.FacebookHelper;
import com.cyritro.pib.smart.common.sns.KakaoShareHelper;
import com.cyritro.pib.smart.common.sns.TwitterHelper;
import com.cyritro.pib.smart.common.sns.WibeeTalkHelper;
import com.cyritro.pib.smart.common.util.AppHelper;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.NativePageLauncher;
import com.cyritro.pib.smart.common.util.ToastHelper;
import com.cyritro.pib.smart.common.security.V3Manager;
import com.cyritro.pib.smart.common.widget.BottomToolBar;
import com.cyritro.pib.smart.common.widget.QuickMenuCustom;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.cert.CertCallback;
import com.cyritro.pib.smart.ui.cert.CertManager;
import com.cyritro.pib.smart.ui.cert.CertSimpleListScreen;
import com.cyritro.pib.smart.ui.setting.SettingSimpleLoginActivity;
import com.cyritro.pib.smart.ui.transkey.CustomTransKeyActivity;
import com.cyritro.pib.smart.ui.transkey.SecurityCardTransKeyActivity;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.Base64Util;
import com.cyritro.smart.common.auth.ButtonCallback;
import com.cyritro.smart.common.auth.CryptoUtil;
import com.nortevia.xecure.setup.ResourceSetup;
import com.cyritro.smart.common.auth.DecryptCallback;
import com.cyritro.smart.common.auth.DeviceUtils;
import com.cyritro.smart.common.auth.SecureLoader;
import com.cyritro.smart.common.nfc.NfcErrorCode;
import com.cyritro.smart.common.widget.WRWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requires a MainActivity host, checked in onAttach, and uses inherited members such as context,
 * utils, className and callJavascript. It also implements DecryptCallback so that SecureLoader can
 * hand its result back through onDecrypted.
 */
public class GeneralWebFragment extends WebViewFragment implements View.OnClickListener, DecryptCallback {

	/**
	 * Set in onAttach; navigation, the loading overlay, broadcasts and exit requests all go
	 * through it.
	 */
	MainActivity mainActivity;
	/**
	 * When true, isReady hands the back key to the page by running backCallbackFunc instead of
	 * doing native back handling; setBackCallback sets and clears it.
	 */
	private boolean hasBackCallback;
	/**
	 * Set by handleLoginPage when a login request names a LOGIN_TARGET_PAGE, and cleared when a
	 * page starts loading normally; onResume reads it to decide whether to leave the login page
	 * after returning.
	 */
	private boolean hasLoginTargetPage;
	/**
	 * Holds the URL of the last app-initiated load and is reset to null by handlePageStarted, so
	 * it is non-null only between a load call and the next page-start callback.
	 */
	private String currentUrl;
	private WRWebView generalWebView;
	private TopNavigationBar topNavigationBar;
	private QuickMenuCustom quickMenu;
	private BottomToolBar bottomToolBar;
	private View endButton, gotopButton;
	View bottomView;
	/**
	 * Read when the go-to-top button is tapped: the bottom menu is reopened only when this is 0.
	 */
	int scrollOffset = 0;
	private BroadcastReceiver receiver;
	/**
	 * Filled by initLinkMenu with three ServiceInfo entries keyed by their path;
	 * onPageCommitVisible looks it up to choose the navigation bar type.
	 */
	private Map linkMenuMap;
	private View contentView, errorPageView;
	/**
	 * Starts true to match the initial layout, in which the end and go-to-top buttons are hidden;
	 * setBottomMenuVisible acts only when the requested state differs from this.
	 */
	private boolean bottomMenuVisible = true;
	/**
	 * Script function named by the last encryption request; onDecrypted calls it with the
	 * encrypted text.
	 */
	private String encryptCallbackFunc = null;
	/**
	 * Shared by the image, QR, NFC and voice requests as the script function for their activity
	 * result, so starting one of these replaces a name stored by another that is still pending.
	 * The certificate keypad starters clear it, and handleCertPasswordResult reloads it from
	 * pendingActionJson.
	 */
	String callbackFunc;
	private String backCallbackFunc;
	/**
	 * Created in onCreateView with fidoCallback; getFidoManager returns a new, unstored instance
	 * when this is null.
	 */
	private com.ellazo.android.fido.FidoManager fidoManager = null;
	/**
	 * The last request routed through dispatchWebAction; handleCertPasswordResult and the password
	 * retry listeners read it back after the keypad activity returns.
	 */
	String pendingActionJson;

	@Override
	public void onAttach(Activity activity) {
		// Rejects any other host, because the fragment casts to MainActivity and calls its methods
		// throughout.
		if (!(activity instanceof MainActivity)) {
			throw new IllegalArgumentException("the parent activity must be MainActivity");
		}
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onClick(View v) {
		// One click handler serves the toolbar, quick menu, end, go-to-top and error-page buttons
		// registered in onCreateView.
		switch (v.getId()) {
		case R.id.iv_bottom_menu_open: {
			setBottomMenuVisible(true);
			break;
		}

		// Opening the quick menu always leaves edit mode first.
		case R.id.iv_quick_menu_show: {
			if (quickMenu != null) {
				quickMenu.setEditMode(false);
				quickMenu.setMenuVisible(true);
			}
			break;
		}

		case R.id.ib_quick_menu_close: {
			if (quickMenu != null) {
				quickMenu.setMenuVisible(false);
			}
			break;
		}

		case R.id.iv_bottom_end: {
			mainActivity.showExitPopup();
			break;
		}

		case R.id.iv_bottom_gotop: {
			// Scrolls the page to the top; the bottom menu is reopened here only if scrollOffset
			// already reads 0.
			generalWebView.scrollTo(0, 0);
			if (scrollOffset == 0) {
				setBottomMenuVisible(true);
			}
			break;
		}
			// The error page's confirm button leaves the failed page and goes home.
			case R.id.btn_confirm:
				mainActivity.goHome();
				break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_common_web, null);
		// When the fragment is recreated from saved state, the app returns home and all setup
		// below is skipped, so every view field stays null; onResume guards on generalWebView for
		// this reason.
		if (savedInstanceState != null) {
			mainActivity.goHome();
		} else {
			contentView = rootView.findViewById(R.id.rl_content_view);
			topNavigationBar = (TopNavigationBar) rootView.findViewById(R.id.ll_top_navigation_bar);
			topNavigationBar.setBarType(0);
			topNavigationBar.setLoginState(LoginSession.getInstance().isLoggedIn());
			quickMenu = (QuickMenuCustom) rootView.findViewById(R.id.rl_quick_my_menu);
			quickMenu.setMenuVisible(false);
			bottomToolBar = (BottomToolBar) rootView.findViewById(R.id.ll_bottom_tool_bar);
			bottomView = rootView.findViewById(R.id.rl_bottom_view);

			generalWebView = (WRWebView) rootView.findViewById(R.id.webview);
			setupWebView(generalWebView);
			generalWebView.setOnScrollChangedListener(new ScrollStateListener(this));

			gotopButton = rootView.findViewById(R.id.iv_bottom_gotop);
			gotopButton.setOnClickListener(this);
			gotopButton.setVisibility(View.GONE);

			endButton = rootView.findViewById(R.id.iv_bottom_end);
			endButton.setOnClickListener(this);
			endButton.setVisibility(View.GONE);

			bottomToolBar.findViewById(R.id.iv_bottom_menu_open).setOnClickListener(this);
			bottomToolBar.findViewById(R.id.iv_quick_menu_show).setOnClickListener(this);
			quickMenu.findViewById(R.id.ib_quick_menu_close).setOnClickListener(this);

			errorPageView = rootView.findViewById(R.id.rl_error_page);
			((Button) errorPageView.findViewById(R.id.btn_confirm)).setOnClickListener(this);

			// Watches layout changes of the root view through KeyboardVisibilityListener, which
			// receives both the fragment and the view.
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, rootView));

			// The POST body always gets a _COM_SMT_UNIQUEID_FDS field carrying DeviceInfo's device
			// string, set after the device token has been stored as DeviceInfo's custom value.
			// When the caller passed extra_post_data, its text comes first and the two are joined
			// with '&', e.g. a=1 becomes a=1&_COM_SMT_UNIQUEID_FDS=<info>.
			Bundle args = getArguments();
			String url = args.getString("extra_url");
			byte[] postData = args.getByteArray("extra_post_data");
			StringBuilder postParamBuilder = new StringBuilder();
			DeviceInfo.setCustomValue(DeviceUtils.getDeviceToken(context));
			postParamBuilder.append("_COM_SMT_UNIQUEID_FDS").append("=").append(DeviceInfo.getDeviceInfoString(context));
			String postParam;
			if (postData == null) {
				postParam = postParamBuilder.toString();
			} else {
				String postDataStr = EncodingUtils.getString(postData, "BASE64");
				postParam = postDataStr + "&" + postParamBuilder.toString();
			}

			byte[] postDatax = EncodingUtils.getBytes(postParam, "BASE64");
			// Nothing loads when extra_url is absent; postUrl and loadUrl here are this class's
			// overrides, so currentUrl is recorded.
			if (url != null) {
				if (postDatax != null) {
					postUrl(url, postDatax);
				} else {
					loadUrl(url);
				}
			}

			// Runs before the loaded page can report its title, since onPageCommitVisible reads
			// linkMenuMap.
			initLinkMenu();
			receiver = new WebContentsClearReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_web_contents_clear");

			// Registered with the inner-message permission, so only senders holding that
			// permission can deliver action_web_contents_clear; onDestroyView unregisters it.
			mainActivity.registerReceiver(receiver, filter, "com.cyritro.pib.smart.permission.INNER_MESSAGE", null);

			// Built once the view exists, so startFidoAuth and actions 3000 and 3001 reuse this
			// manager through getFidoManager.
			fidoManager = new com.ellazo.android.fido.FidoManager(context, fidoCallback);
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView; receiver stays null when the view was
		// created from saved state, so nothing is unregistered then.
		if (receiver != null) {
			mainActivity.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (generalWebView == null) {
			return;
		}
		// currentUrl is null once a page has started loading since the last app-initiated load,
		// e.g. after the login form navigated on its own. If that page is the login page, by the
		// hasLoginTargetPage flag or by the fixed title checked here, the latest history entry is
		// reopened: natively when its urlEnabled flag is set, otherwise as a web page under
		// baseUrl. With no entries the user goes home.
		if (currentUrl == null && (hasLoginTargetPage || "로그인".equals(generalWebView.getTitle()))) {
			if (utils.size() > 0) {
				final PageInfo pageInfo = utils.pop();
				if (pageInfo.urlEnabled) {
					NativePageLauncher.startNativePage(context, pageInfo, true);
				} else {
					loadUrl(ServerConfig.baseUrl + pageInfo.actionUrl);
				}
			} else {
				mainActivity.goHome();
			}
		}

		bottomToolBar.setIsMainPage(false);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Every activity this fragment starts for a result also clears the loading overlay.
		super.startActivityForResult(intent, requestCode);
		hideLoading();
	}

	final void showLoading() {
		mainActivity.showLoading();
	}

	final void hideLoading() {
		mainActivity.hideLoading();
	}

	@Override
	public void handlePageStarted(WebView view, String url, Bitmap favicon) {
		super.handlePageStarted(view, url, favicon);
		// Marks the page as not app-initiated; onResume relies on this.
		currentUrl = null;
		DebugLog.debug(className, "onPageStarted, url=" + url);
		// Each new page is gated. When the V3 check is enabled and V3Manager reports no secure
		// session, the load is stopped and protection started. The returned code picks the alert:
		// 101 selects the not-installed message, any other code the not-running one, and the code
		// is also handed to ResultRouteListener.
		if (AppConfig.getInstance().isV3Available() && !V3Manager.getInstance(context).isSecureSession()) {
			generalWebView.stopLoading();
			int returnCode = V3Manager.getInstance(context).startProtection("V3_LICENSE_KEY_PLACEHOLDER");
			int resultCode = (returnCode == 101) ? R.string.alert_v3_not_installed_msg
					: R.string.alert_v3_not_running;
			AlertHelper.showMessageWithCallback(context, resultCode, new ResultRouteListener(this, returnCode));
		} else {
			String spUrl = ServerConfig.spUrl;
			// Otherwise a URL containing ServerConfig.spUrl is stopped and sends the user home.
			// Any other page shows the overlay, notifies the page script, and ends pending
			// login-target handling.
			if (url != null && url.contains(spUrl)) {
				generalWebView.stopLoading();
				mainActivity.goHome();
			} else {
				showLoading();
				callJavascript("appShowLoadingCallback()");
				hasLoginTargetPage = false;
			}
		}
	}

	@Override
	public void handlePageFinished(WebView view, String url) {
		super.handlePageFinished(view, url);
		DebugLog.debug(className, "onPageFinished, url=" + url);
		// The overlay is hidden only when the web view reports a URL, so a finish callback with no
		// current URL leaves it showing.
		if (generalWebView.getUrl() != null) {
			hideLoading();
			callJavascript("appHideLoadingCallback()");
		}
	}

	@Override
	public void loadUrl(String url) {
		// Applies the same spUrl redirect as handlePageStarted before the request is made;
		// currentUrl is recorded only for loads that actually go ahead.
		if (url != null && url.contains(ServerConfig.spUrl)) {
			mainActivity.goHome();
		} else {
			super.loadUrl(url);
			currentUrl = url;
		}
	}

	@Override
	public void loadUrlWithParams(String url, JSONObject params) {
		// This override and postUrl record currentUrl after delegating, without the spUrl check
		// that loadUrl applies.
		super.loadUrlWithParams(url, params);
		currentUrl = url;
	}

	@Override
	public void postUrl(String url, byte[] postData) {
		super.postUrl(url, postData);
		currentUrl = url;
	}

	public void setBottomMenuVisible(boolean visible) {
		// The end and go-to-top buttons appear only while the bottom menu is hidden. The toolbar
		// animates the change, and the state flag stops the same transition from repeating.
		if (bottomMenuVisible != visible) {
			bottomMenuVisible = visible;
			if (bottomToolBar != null) {
				bottomToolBar.setMenuShown(visible, true);
				gotopButton.setVisibility(visible ? View.GONE : View.VISIBLE);
			}

			if (visible) {
				endButton.setVisibility(View.GONE);
				gotopButton.setVisibility(View.GONE);
			} else {
				endButton.setVisibility(View.VISIBLE);
				gotopButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void handleReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.handleReceivedError(view, errorCode, description, failingUrl);
		// Swaps the content for the error page. While it is visible, isReady sends the back key
		// home and the error page's confirm button does the same.
		contentView.setVisibility(View.GONE);
		errorPageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDecrypted(String encData) {
		// Completes sendEncryptedData and sendEncryptedSession. SecureLoader delivers null on
		// failure, which shows an error alert, or the encrypted text, which is passed to
		// encryptCallbackFunc as a single-quoted argument, e.g. cb('ABC=').
		hideLoading();
		if (encData == null) {
			String msg = "데이터 암호화 도중 오류가 발생했습니다.";
			AlertHelper.showText(context, msg);
		} else {
			DebugLog.debug(className, "onEncryptionCompleted, encrypted : [" + encData + "]");
			String javascript = encryptCallbackFunc + "('" + encData + "')";
			callJavascript(javascript);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		DebugLog.debug(className, "shouldOverrideUrlLoading, url=" + url);
		// While the fragment is hidden every load is consumed.
		if (!isVisible())
			return true;

		boolean overridden;
		// Each custom scheme prefix is stripped and the still URL-encoded JSON goes to its
		// handler, e.g. iwebaction:%7B...%7D hands %7B...%7D to handleActionUrl, which decodes it.
		// Every other URL is left to the superclass.
		if (url.startsWith("iwebkey:")) {
			int len = "iwebkey:".length();
			handleTransKeyUrl(url.substring(len));
			overridden = true;
		} else if (url.startsWith("iwebkey2:")) {
			int len = "iwebkey2:".length();
			handleTransKey2Url(url.substring(len));
			overridden = true;
		} else if (url.startsWith("iwebaction:")) {
			int len = "iwebaction:".length();
			handleActionUrl(url.substring(len));
			overridden = true;
		} else if (url.startsWith("iwebcashbee:")) {
			int len = "iwebcashbee:".length();
			handleCashBeeUrl(url.substring(len));
			overridden = true;
		} else {
			overridden = super.shouldOverrideUrlLoading(view, url);
		}

		return overridden;
	}

	@Override
	public void onPageCommitVisible(WebView view, String title) {
		DebugLog.debug(className, "onReceivedTitle, title=" + title);
		// Receives the page title and chooses the top bar from linkMenuMap. The account and
		// transaction-list links use type 1 when ntvAcctAvailable is "T", the transfer link uses 6
		// when ntvTranAvailable is "T", and their fallbacks use 5, as does a title not in the map.
		// A matched link with any other title keeps the current bar type.
		ServiceInfo link = (ServiceInfo) linkMenuMap.get(title);
		if (link != null) {
			if ("LINK_ACCT".equals(link.title) || "LINK_TRANS_LIST".equals(link.title)) {
				if ("T".equals(AppConfig.getInstance().ntvAcctAvailable)) {
					this.topNavigationBar.setBarType(1);
				} else {
					this.topNavigationBar.setBarType(5);
				}
			} else if ("LINK_TRANSFER".equals(link.title)) {
				if ("T".equals(AppConfig.getInstance().ntvTranAvailable)) {
					this.topNavigationBar.setBarType(6);
				} else {
					this.topNavigationBar.setBarType(5);
				}
			}
		} else {
			this.topNavigationBar.setBarType(5);
		}
		topNavigationBar.setTitle(title);
	}

	@Override
	public boolean isReady() {
		// Back-key handler that returns true after every branch, so the event is consumed. The
		// checks run in order: a visible error page sends the user home, a page-registered back
		// callback is run, an open quick menu is closed, and only then is history used.
		if (isErrorPageVisible()) {
			mainActivity.goHome();
		} else if (hasBackCallback) {
			String javascript = backCallbackFunc + "()";
			callJavascript(javascript);
		} else if (quickMenu.isShown()) {
			quickMenu.setMenuVisible(false);
		} else {
			// History replay pops the latest entry. If it is a web entry that the current page
			// already shows, one more entry is popped so back moves to the page before it. For
			// example, with entries [A, B] and page B open, B is popped and matches, so A is
			// loaded under baseUrl.
			if (utils.size() == 0) {
				mainActivity.goHome();
			} else {
				PageInfo pageInfo = utils.pop();
				if (pageInfo.urlEnabled) {
					NativePageLauncher.startNativePage(context, pageInfo, true);
				} else {
					String currUrl = getUrlWithoutFragment();
					// The current URL is cut to the part after baseUrl and URL-decoded so it can
					// be compared with the relative actionUrl stored in the entry; after a
					// decoding error the undecoded text is compared.
					if (currUrl.startsWith(ServerConfig.baseUrl)) {
						currUrl = currUrl.substring(ServerConfig.baseUrl.length());
					}

					try {
						currUrl = URLDecoder.decode(currUrl, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					DebugLog.debug(className, "onBackPressed, currUrl=" + currUrl + ", actionUrl=" + pageInfo.actionUrl);
					if (currUrl.endsWith(pageInfo.actionUrl)) {
						if (utils.size() == 0) {
							mainActivity.goHome();
						} else {
							pageInfo = utils.pop();
							if (pageInfo.urlEnabled) {
								NativePageLauncher.startNativePage(context, pageInfo, true);
							} else {
								DebugLog.debug(className, "onBackPressed, mReqParam=" + pageInfo.reqParam);

								// Entries with saved request parameters (see setRequestParam) are
								// reloaded through loadUrlWithParams. A reqParam that is not valid
								// JSON leaves the page unchanged, even though the entry has
								// already been popped.
								if (TextUtils.isEmpty(pageInfo.reqParam)) {
									loadUrl(ServerConfig.baseUrl + pageInfo.actionUrl);
								} else {
									try {
										loadUrlWithParams(ServerConfig.baseUrl + pageInfo.actionUrl,
												new JSONObject(pageInfo.reqParam));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					} else {
						if (TextUtils.isEmpty(pageInfo.reqParam)) {
							loadUrl(ServerConfig.baseUrl + pageInfo.actionUrl);
						} else {
							try {
								loadUrlWithParams(ServerConfig.baseUrl + pageInfo.actionUrl,
										new JSONObject(pageInfo.reqParam));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		// Logs the remaining entries after every back press.
		utils.dump();
		return true;
	}

	@SuppressLint("NewApi")
	public void shareText(String contentText) {
		// Above SDK 18, a plain-text ACTION_SEND is aimed at the default SMS app when one is set,
		// and at any matching app otherwise. Older versions use an smsto: URI with the text in
		// sms_body.
		if (android.os.Build.VERSION.SDK_INT > 18) {
			String defaultApplication = Telephony.Sms.getDefaultSmsPackage(mainActivity);
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, contentText);
			if (defaultApplication != null) {
				sendIntent.setPackage(defaultApplication);
			}
			startActivity(sendIntent);
		} else {
			StringBuilder uriString = new StringBuilder("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriString.toString()));
			sendIntent.putExtra("sms_body", contentText);
			startActivity(sendIntent);
		}
	}

	public void initLinkMenu() {
		// Fills linkMenuMap from the three configured links and reloads the quick menu. Any
		// failure, such as a link missing from AppConfig, is logged and leaves the map holding
		// whatever entries were added before it.
		try {
			AppConfig appConfig = AppConfig.getInstance();
			linkMenuMap = new HashMap();

			ServiceInfo link = appConfig.getLink("LINK_ACCT");
			ServiceInfo link2 = appConfig.getLink("LINK_TRANSFER");
			ServiceInfo link3 = appConfig.getLink("LINK_TRANS_LIST");
			linkMenuMap.put(link.path, link);
			linkMenuMap.put(link2.path, link2);
			linkMenuMap.put(link3.path, link3);
			quickMenu.reloadMenuItems();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isErrorPageVisible() {
		return errorPageView.getVisibility() == View.VISIBLE;
	}

	protected void openSimpleLogin() {
		Intent intent = new Intent(context, SettingSimpleLoginActivity.class);
		// CLEAR_TOP brings an existing settings screen in this task to the front instead of
		// stacking another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Asks CertManager to handle the certificate named by ACTION_PARAM.USER_DN in mode 101 and
	 * returns the result code to ACTION_CALLBACK_FUNC, e.g. cb('0'). When the result is 0 and the
	 * stored principal subject RDN matches that DN, the stored value is cleared.
	 */
	private void checkCertUser(String jsonString) {
		CertManager certManager;
		JSONObject jsonObj = null;
		JSONObject jsonObjAction = null;
		String callback = null;

		try {
			jsonObj = new JSONObject(jsonString);
			callback = jsonObj.getString("ACTION_CALLBACK_FUNC");

		} catch (JSONException e) {
			e.printStackTrace();
			AlertHelper.showMessage(context, R.string.alert_res_parsing_error_msg);
			return;
		}

		// A parse error before the callback name is known shows an alert and returns; an error
		// after this point still replies, with -1.
		int verify = -1;
		try {
			jsonObjAction = jsonObj.getJSONObject("ACTION_PARAM");

			certManager = CertManager.getInstance(this.mainActivity);

			verify = certManager.handleCert(101, jsonObjAction.getString("USER_DN"));

			if (verify == 0) {
				try {
					String loginSRDN = AppHelper.decodeString(ConfigPreferences.getPrincipalSubjectRdn(context));
					if (loginSRDN.equals(jsonObjAction.getString("USER_DN"))) {
						ConfigPreferences.setPrincipalSubjectRdn(context, "");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		StringBuilder js = new StringBuilder();
		js.append(callback).append("('").append(Integer.toString(verify)).append("')");

		callJavascript(js.toString());
	}

	private void dispatchWebAction(JSONObject jsonObj) throws JSONException {

		// Handles the certificate actions, the group 2 requests from handleActionUrl. The request
		// is saved in pendingActionJson first, because the password screens return later through
		// onActivityResult, where handleCertPasswordResult needs its parameters. Codes not listed
		// are ignored silently.
		pendingActionJson = jsonObj.toString();
		switch (DocumentCodeParser.parseSequenceNumber(jsonObj.getString("ACTION_CODE"))) {

		case 1004: {
			checkCertUser(pendingActionJson);
			break;
		}

		case 1010: {
			startCertPasswordSetup(pendingActionJson);
			break;
		}

		case 1011:
		case 1012: {
			startCertPasswordInput(pendingActionJson);
			break;
		}

		case 1020: {
			startCertPasswordConfirm(pendingActionJson);
			break;
		}

		case 1021: {
			startCertPasswordChange(pendingActionJson);
			break;
		}

		default: {
			break;
		}
		}
	}

	private void dispatchCommonAction(JSONObject jsonObj) throws IOException, JSONException {

		// Handles group 1 requests. Sequence numbers only mean something within a group: 1004 here
		// reads the basket, while the same number calls checkCertUser in dispatchWebAction and
		// goes home in dispatchAction. Unknown codes do nothing.
		switch (DocumentCodeParser.parseSequenceNumber(jsonObj.getString("ACTION_CODE"))) {
		case 1000: {
			returnDeviceKey(jsonObj);
			break;
		}

		case 1001: {
			returnDeviceToken(jsonObj);
			break;
		}

		case 1002: {
			returnStoredValue(jsonObj);
			break;
		}

		case 1003: {
			updateBasket(jsonObj);
			break;
		}

		case 1004: {
			getBasket(jsonObj);
			break;
		}

		case 1005: {
			getBasketCount(jsonObj);
			break;
		}

		case 1006: {
			pickPersonalImage(jsonObj);
			break;
		}

		case 1007: {
			deletePersonalImage(jsonObj);
			break;
		}

		case 1008: {
			returnPersonalImageBase64(jsonObj);
			break;
		}

		case 1009: {
			saveCode(jsonObj);
			break;
		}

		case 1010: {
			returnStoredCode(jsonObj);
			break;
		}

		case 1011: {
			saveScreenshot(jsonObj);
			break;
		}

		case 1012: {
			openQrScanner(jsonObj);
			break;
		}

		case 1013: {
			savePreference(jsonObj);
			break;
		}

		case 1014: {
			sendValueToWeb(jsonObj);
			break;
		}

		case 1015: {
			startNfcTag(jsonObj);
			break;
		}

		case 1016: {
			handleWatchAction(jsonObj);
			break;
		}

		case 1017: {
			stopWatch(jsonObj);
			break;
		}

		case 1018: {
			sendEncryptedData(jsonObj);
			break;
		}

		case 1019: {
			handlePushAgree(jsonObj);
			break;
		}

		case 1020: {
			sendEncryptedSession(jsonObj);
			break;
		}

		default:
			break;
		}
	}

	private void dispatchAction(JSONObject jsonObj) throws JSONException {

		// Handles group 0 requests: navigation, login state, sharing and fingerprint
		// authentication. Unlisted codes are ignored. A JSONException from a missing field
		// propagates to handleActionUrl, which shows the generic action error.
		String actionCode = jsonObj.getString("ACTION_CODE");

		switch (DocumentCodeParser.parseSequenceNumber(actionCode)) {

		case 1002: {
			mainActivity.logout();
			break;
		}

		case 1004: {
			mainActivity.goHome();
			break;
		}

		case 1006: {
			handleLoginPage(jsonObj);
			break;
		}

		case 1009: {
			openLinkUrl(jsonObj);
			break;
		}

		case 1010: {
			setBackCallback(jsonObj);
			break;
		}

		case 1011: {
			setLoadingVisible(jsonObj);
			break;
		}

		case 1012: {
			openPdfViewer(jsonObj);
			break;
		}

		case 1014: {
			returnAppInfo(jsonObj);
			break;
		}

		case 1015: {
			startVoiceSearch(jsonObj);
			break;
		}

		case 1016: {
			openUrl(jsonObj);
			break;
		}

		case 1018: {
			shareSns(jsonObj);
			break;
		}

		case 1020: {
			handleSecurityCheck(jsonObj);
			break;
		}

		case 1022: {
			addHistoryItem(jsonObj);
			break;
		}

		case 1023: {
			goBack(jsonObj);
			break;
		}

		case 1024: {
			openMarket(jsonObj);
			break;
		}

		case 1025: {
			dialPhone(jsonObj);
			break;
		}

		case 1026: {
			searchMenu(jsonObj);
			break;
		}

		case 1027: {
			openMenuPage(jsonObj);
			break;
		}

		case 1028: {
			handlePageErrorCheck(jsonObj);
			break;
		}

		case 1029: {
			playAudio(jsonObj);
			break;
		}

		case 1034: {
			setRequestParam(jsonObj);
			break;
		}

		case 1035: {
			updateSessionTime(jsonObj);
			break;
		}

		case 1036: {
			// Any LOGIN_STATUS other than "Y" counts as logged out. The session is stamped,
			// auto-login is switched off, and MainActivity.onResume is called directly to rerun
			// its resume logic with the new state.
			JSONObject params = jsonObj.getJSONObject("ACTION_PARAM");
			String loginStatus = params.getString("LOGIN_STATUS");
			boolean isLoginSuccess = false;
			if (loginStatus != null && !"".equals(loginStatus)) {
				if ("Y".equals(loginStatus)) {
					isLoginSuccess = true;
				} else {
					isLoginSuccess = false;
				}
			} else {
				isLoginSuccess = false;
			}

			LoginSession.getInstance().setLoggedInAndStamp(isLoginSuccess);
			LoginSession.getInstance().setAutoLogin(false);
			mainActivity.onResume();
			break;
		}

		case 1037: {
			// Lets the page get a call back with no argument, e.g. cb().
			String callback = jsonObj.getString("ACTION_CALLBACK_FUNC");
			StringBuilder js = new StringBuilder();
			js.append(callback).append("()");
			callJavascript(js.toString());
			break;
		}

		case 1072: {
			handleMarketLink(jsonObj);
			break;
		}

		case 1701: {
			handleOpenApp(jsonObj);
			break;
		}

		case 2000: {
			saveSimpleLoginFlag(jsonObj);
			break;
		}

		case 2001: {
			returnSimpleLoginStatus(jsonObj);
			break;
		}

		case 2002: {
			openSimpleLogin();
			break;
		}

		case 3000: {
			// Replies with fingerprint availability as {"IS_AVAILABLE":true} inside single quotes.
			String callback = jsonObj.getString("ACTION_CALLBACK_FUNC");
			boolean isAvailableFinger = getFidoManager().isAvailable();
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("IS_AVAILABLE", isAvailableFinger);
			StringBuilder js = new StringBuilder();
			js.append(callback).append("('").append(jsonObject.toString()).append("')");
			callJavascript(js.toString());
			break;
		}

		case 3001: {
			// Adds the names of the registered fingerprints, read through SpassFingerprint, as
			// FP_NAME_LIST entries of the form {"NAME":...}. The list stays empty when the FIDO
			// manager reports no availability.
			String callback = jsonObj.getString("ACTION_CALLBACK_FUNC");
			boolean isAvailableFinger = getFidoManager().isAvailable();
			SpassFingerprint spassFingerprint = new SpassFingerprint(context);
			JSONArray jsonfingerArray = new JSONArray();
			if (isAvailableFinger) {
				SparseArray<String> fingerArray = null;
				if (spassFingerprint != null) {
					fingerArray = spassFingerprint.getRegisteredFingerprintName();
				}

				if (fingerArray != null) {
					// SparseArray keys are not positions, so each name is fetched with keyAt(i)
					// and placed at index i of the result.
					for (int i = 0; i < fingerArray.size(); i++) {
						int key = fingerArray.keyAt(i);
						String fingerName = fingerArray.get(key);
						JSONObject json = new JSONObject();
						json.put("NAME", fingerName);
						jsonfingerArray.put(i, json);
					}
				}
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("IS_AVAILABLE", isAvailableFinger);
			jsonObject.put("FP_NAME_LIST", jsonfingerArray);

			StringBuilder js = new StringBuilder();
			js.append(callback).append("('").append(jsonObject.toString()).append("')");
			callJavascript(js.toString());
			break;
		}

		// The three FIDO actions differ only in the authType given to startFidoAuth: 1, 2 or 3.
		case 3002: {
			startFidoAuth(1, jsonObj);
			break;
		}

		case 3003: {
			startFidoAuth(2, jsonObj);
			break;
		}

		case 3004: {
			startFidoAuth(3, jsonObj);
			break;
		}

		case 9999: {
			mainActivity.finishApp();
			break;
		}

		default: {

		}
		}
	}

	/**
	 * Returns DeviceUtils' hashed device id. This method and the simple getters below share the
	 * reply form callback('value').
	 */
	private void returnDeviceKey(JSONObject jsonObj) throws JSONException {
		String deviceKey = DeviceUtils.getHashedDeviceId(context);
		String callback = jsonObj.getString("ACTION_CALLBACK_FUNC");

		StringBuilder javascript = new StringBuilder(callback);
		javascript.append("('").append(deviceKey).append("')");
		callJavascript(javascript.toString());
	}

	private void returnDeviceToken(JSONObject jsonObj) throws JSONException {
		String deviceToken = DeviceUtils.getDeviceToken(context);
		String callback = jsonObj.getString("ACTION_CALLBACK_FUNC");

		StringBuilder javascript = new StringBuilder(callback);
		javascript.append("('").append(deviceToken).append("')");
		callJavascript(javascript.toString());
	}

	private void returnStoredValue(JSONObject jsonObj) throws JSONException {
		// Returns whatever ConfigPreferences.getGcmRegistrationId reads, or the text null when it
		// returns null, since the value is appended as-is.
		String value = ConfigPreferences.getGcmRegistrationId(context);
		String callback = jsonObj.getString("ACTION_CALLBACK_FUNC");

		StringBuilder javascript = new StringBuilder(callback);
		javascript.append("('").append(value).append("')");
		callJavascript(javascript.toString());
	}

	/**
	 * Adds REC items to the basket (TYPE 1) or removes them (any other TYPE), matching items by
	 * PRD_DIS_CD and PRD_CD; the basket is stored as a JSON array string. Success replies
	 * {"ERROR_CODE":"0000","ERROR_MSG":""} and updates the top bar count. An add can stop early
	 * with 0001 for an item already stored or 0002 for the size limit, and then nothing is saved.
	 */
	private void updateBasket(JSONObject jsonObj) throws JSONException {

		String callback = jsonObj.getString("ACTION_CALLBACK_FUNC");
		JSONObject errorJson = new JSONObject();

		JSONObject paramJson = jsonObj.getJSONObject("ACTION_PARAM");
		int type = paramJson.getInt("TYPE");

		String basketStr = ConfigPreferences.getShoppingBasket(context);
		JSONArray basketArray = null;

		// An empty stored string stands for an empty basket.
		if (basketStr.length() == 0) {
			basketArray = new JSONArray();
		} else {
			basketArray = new JSONArray(basketStr);
		}
		// basketSize is fixed before any change, so duplicates are checked only against items
		// stored earlier, not against other items in the same REC.
		final int basketSize = basketArray.length();

		JSONArray recArray = paramJson.getJSONArray("REC");
		JSONArray newArray = new JSONArray();

		if (type == 1) {
			for (int i = 0; i < recArray.length(); i++) {
				JSONObject item = recArray.getJSONObject(i);
				String prdDisCd = item.getString("PRD_DIS_CD");
				String prdCd = item.getString("PRD_CD");
				String pageDisCd = item.getString("PAGE_DIS_CD");

				boolean isDuplicate = false;

				for (int j = 0; j < basketSize; j++) {
					JSONObject basketItem = basketArray.getJSONObject(j);

					if (basketItem.get("PRD_DIS_CD").equals(prdDisCd)
							&& basketItem.get("PRD_CD").equals(prdCd)) {
						isDuplicate = true;
						break;
					}
				}

				if (isDuplicate) {
					errorJson.put("ERROR_CODE", "0001");
					errorJson.put("ERROR_MSG", "장바구니에 동일한 ITEM 이 있습니다.");
					StringBuilder javascript = new StringBuilder(callback);
					javascript.append("('").append(errorJson.toString()).append("')");
					callJavascript(javascript.toString());
					return;
				}

				// Caps the basket at 20 items. With 19 stored and two new items, the first passes
				// (19+0) and the second reaches 19+1=20, so the whole request is rejected.
				if (basketSize + newArray.length() >= 20) {
					errorJson.put("ERROR_CODE", "0002");
					errorJson.put("ERROR_MSG", "더 이상 추가할 수 없습니다.");
					StringBuilder javascript = new StringBuilder(callback);
					javascript.append("('").append(errorJson.toString()).append("')");
					callJavascript(javascript.toString());
					return;
				}

				JSONObject newItem = new JSONObject();
				newItem.put("PRD_DIS_CD", prdDisCd);
				newItem.put("PRD_CD", prdCd);
				newItem.put("PAGE_DIS_CD", pageDisCd);

				newArray.put(newItem);
			}

			// New items are placed before the stored ones.
			for (int i = 0; i < basketArray.length(); i++) {
				JSONObject jsonItem = basketArray.getJSONObject(i);
				newArray.put(jsonItem);
			}

			int newSize = newArray.length();
			if (newSize > 0) {
				ConfigPreferences.setShoppingBasket(context, newArray.toString());
			} else {
				ConfigPreferences.setShoppingBasket(context, "");
			}
		} else {

			for (int i = 0; i < recArray.length(); i++) {
				JSONObject item = recArray.getJSONObject(i);
				String prdDisCd = item.getString("PRD_DIS_CD");
				String prdCd = item.getString("PRD_CD");
				item.getString("PAGE_DIS_CD");

				// Removal marks matches with DELETED=Y on the in-memory copy and then copies the
				// unmarked items; the basket is written only if something was removed.
				for (int j = 0; j < basketSize; j++) {
					JSONObject basketItem = basketArray.getJSONObject(j);

					if (basketItem.get("PRD_DIS_CD").equals(prdDisCd)
							&& basketItem.get("PRD_CD").equals(prdCd)) {
						basketItem.put("DELETED", "Y");
					}
				}
			}

			for (int i = 0; i < basketSize; i++) {
				JSONObject basketItem = basketArray.getJSONObject(i);

				if (!basketItem.optString("DELETED").equals("Y")) {
					newArray.put(basketItem);
				}
			}
			int newSize = newArray.length();
			if (basketSize > newSize) {
				ConfigPreferences.setShoppingBasket(context, newArray.toString());
			}
		}

		if (topNavigationBar != null) {
			topNavigationBar.setBasketCount(newArray.length());
		}
		errorJson.put("ERROR_CODE", "0000");

		errorJson.put("ERROR_MSG", "");
		StringBuilder javascript = new StringBuilder(callback);
		javascript.append("('").append(errorJson.toString()).append("')");
		callJavascript(javascript.toString());
	}

	private void getBasket(JSONObject jsonObj) throws JSONException {
		// Returns the stored array unchanged, or [] when nothing is stored.
		String basketStr = ConfigPreferences.getShoppingBasket(context);
		JSONArray basketArray = null;

		if (basketStr.length() == 0) {
			basketArray = new JSONArray();
		} else {
			basketArray = new JSONArray(basketStr);
		}

		String callback = jsonObj.getString("ACTION_CALLBACK_FUNC");
		StringBuilder javascript = new StringBuilder(callback);
		javascript.append("('").append(basketArray.toString()).append("')");
		callJavascript(javascript.toString());
	}

	private void getBasketCount(JSONObject jsonObj) throws JSONException {
		String callback = jsonObj.getString("ACTION_CALLBACK_FUNC");
		// getBasketSize gives 0 when the stored value is empty or cannot be parsed.
		int count = getBasketSize();

		StringBuilder javascript = new StringBuilder(callback);
		javascript.append("('").append(count).append("')");
		callJavascript(javascript.toString());
	}

	@SuppressLint("InlinedApi")
	private void pickPersonalImage(JSONObject jsonObj) throws JSONException {
		// The personal image lives at PI.JPG in the app's external files directory. If one exists,
		// the user first sees a dialog whose confirm, cancel and delete buttons all go to
		// ImageDeleteDialogListener; otherwise the picker opens directly. callbackFunc is kept for
		// the result.
		callbackFunc = jsonObj.getString("ACTION_CALLBACK_FUNC");

		File photoFile = new File(context.getExternalFilesDir(null), "PI.JPG");

		if (photoFile.exists()) {
			DialogInterface.OnClickListener ol = new ImageDeleteDialogListener(this, photoFile);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setCancelable(false);
			builder.setTitle(R.string.personal_image_title);
			builder.setMessage(R.string.personal_image_alert_msg);
			builder.setPositiveButton(R.string.confirm, ol);
			builder.setNegativeButton(R.string.cancel, ol);
			builder.setNeutralButton(R.string.personal_image_delete, ol);

			builder.create().show();
		} else {
			pickImage();
		}
	}

	@SuppressLint("InlinedApi")
	final void pickImage() {
		Intent intent;

		// Both branches use request code 104, whose result onActivityResult passes to uploadImage.
		// Above SDK 18 the document picker is used; otherwise a content chooser for images.
		if (android.os.Build.VERSION.SDK_INT > 18) {
			intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, 104);
		} else {
			Uri data = Uri.parse("content://media/external/images/media");
			intent = new Intent(Intent.ACTION_VIEW, data);
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 104);
		}
	}

	private void deletePersonalImage(JSONObject jsonObj) throws JSONException {
		// Replies 0000 only when the file existed and was deleted; a missing file is reported as
		// failure 9999 with the generic action error text.
		boolean isSuccess = false;
		File photoFile = new File(context.getExternalFilesDir(null), "PI.JPG");
		if (photoFile.exists()) {
			isSuccess = photoFile.delete();
		}

		String callback = jsonObj.getString("ACTION_CALLBACK_FUNC");

		JSONObject jsonObject = new JSONObject();
		String errorCode = isSuccess ? "0000" : "9999";
		String errorMsg = isSuccess ? "" : getString(R.string.alert_web_action_arror_msg);

		jsonObject.put("ERROR_CODE", errorCode);
		jsonObject.put("ERROR_MSG", errorMsg);

		StringBuilder javascript = new StringBuilder(callback);
		javascript.append("('").append(jsonObject.toString()).append("')");
		callJavascript(javascript.toString());
	}

	private void returnPersonalImageBase64(JSONObject jsonObj) throws IOException, JSONException {
		// Reads the whole file into one buffer sized by its length and returns it as a
		// data:image/jpg;base64, URL, or an empty string when no image is stored.
		String resultBase64 = "";
		FileInputStream fis = null;

		try {
			File photoFile = new File(context.getExternalFilesDir(null), "PI.JPG");

			if (photoFile.exists()) {
				fis = new FileInputStream(photoFile);
				byte[] buf = new byte[(int) photoFile.length()];
				fis.read(buf);
				fis.close();

				resultBase64 = "data:image/jpg;base64," + Base64Util.encode(buf);
			}

			String callback = jsonObj.getString("ACTION_CALLBACK_FUNC");
			StringBuilder javascript = new StringBuilder(callback);
			javascript.append("('").append(resultBase64).append("')");
			callJavascript(javascript.toString());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void saveCode(JSONObject jsonObj) throws JSONException {
		// Stores ACTION_PARAM.CODE through setLastShownForeignExchangeRate and confirms with 0000;
		// returnStoredCode reads the same preference back.
		String code = jsonObj.getJSONObject("ACTION_PARAM").getString("CODE");
		ConfigPreferences.setLastShownForeignExchangeRate(context, code);

		String callback = jsonObj.getString("ACTION_CALLBACK_FUNC");

		JSONObject jsonObject = new JSONObject();

		jsonObject.put("ERROR_CODE", "0000");
		jsonObject.put("ERROR_MSG", "");

		StringBuilder javascript = new StringBuilder(callback);
		javascript.append("('").append(jsonObject.toString()).append("')");
		callJavascript(javascript.toString());
	}

	private void returnStoredCode(JSONObject jsonObj) throws JSONException {
		String callback = jsonObj.getString("ACTION_CALLBACK_FUNC");

		StringBuilder javascript = new StringBuilder(callback);
		String rate = ConfigPreferences.getLastShownForeignExchangeRate(context);
		javascript.append("('").append(rate).append("')");
		callJavascript(javascript.toString());
	}

	private void saveScreenshot(JSONObject jsonObj) throws JSONException {
		String callback = jsonObj.getString("ACTION_CALLBACK_FUNC");
		JSONObject jsonParam = jsonObj.getJSONObject("ACTION_PARAM");

		String fileName = jsonParam.getString("FILE_NAME");

		// Renders the whole page, not just the visible part. The bitmap height is the content
		// height times the current scale, e.g. 1500 at scale 2.0 gives 3000 pixels, and its width
		// is the view width. The page is scrolled to the top before drawing, and ImageSaveTask2
		// saves the bitmap under FILE_NAME and answers the callback.
		int contentHeight = (int) (generalWebView.getScale() * generalWebView.getContentHeight());
		generalWebView.scrollTo(0, 0);

		Bitmap src = Bitmap.createBitmap(generalWebView.getWidth(), contentHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(src);
		generalWebView.draw(canvas);

		new ImageSaveTask2(this, fileName, src, callback).execute();
	}

	public void openQrScanner(JSONObject jsonObj) {
		try {
			// Starts the scanner's capture activity inside this app's package by class name with
			// request code 5106; onActivityResult escapes the scanned text and passes it to
			// callbackFunc. A missing callback name is only logged.
			callbackFunc = jsonObj.getString("ACTION_CALLBACK_FUNC");
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setClassName(mainActivity, "com.google.zxing.client.android.CaptureActivity");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			intent.putExtra("SCAN_TYPE", 2);
			startActivityForResult(intent, 5106);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void startNfcTag(JSONObject jsonObj) {
		try {
			// Opens NfcTagActivity with request code 0, passing SERV_RANNO as SERV_RANNO_4; the
			// card data comes back in onActivityResult case 0. NO_HISTORY keeps the tag screen out
			// of the back stack once it is left.
			callbackFunc = jsonObj.getString("ACTION_CALLBACK_FUNC");
			JSONObject jsonParam = jsonObj.getJSONObject("ACTION_PARAM");
			String servRanNo = jsonParam.getString("SERV_RANNO");
			Intent intent = new Intent(context, NfcTagActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("SERV_RANNO_4", servRanNo);
			startActivityForResult(intent, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void sendEncryptedData(JSONObject jsonObj) throws JSONException {
		// Builds SES_KEY#imei#imsi#iccid#hashedId, with each device value Base64-encoded or
		// replaced by a single space when unavailable; with no IMSI, for example, the third field
		// is one space. SecureLoader encrypts the text against ServerConfig.kaUrl and delivers the
		// result to onDecrypted. A synchronous failure hides the overlay and shows the error
		// alert.
		showLoading();

		String imei = DeviceUtils.getImei(context);
		String imsi = DeviceUtils.getImsi(context);
		String iccid = DeviceUtils.getSimSerial(context);
		String sesKey = DeviceUtils.getHashedDeviceId(context);

		imei = (imei != null && imei.length() > 0) ? Base64Util.encode(imei.getBytes()) : " ";
		imsi = (imsi != null && imsi.length() > 0) ? Base64Util.encode(imsi.getBytes()) : " ";
		iccid = (iccid != null && iccid.length() > 0) ? Base64Util.encode(iccid.getBytes()) : " ";
		sesKey = (sesKey != null && sesKey.length() > 0) ? Base64Util.encode(sesKey.getBytes()) : " ";

		JSONObject params = jsonObj.optJSONObject("ACTION_PARAM");
		String plainKey = params.optString("SES_KEY");
		encryptCallbackFunc = jsonObj.getString("ACTION_CALLBACK_FUNC");
		StringBuilder plainData = new StringBuilder().append(plainKey).append("#").append(imei).append("#")
				.append(imsi).append("#").append(iccid).append("#").append(sesKey);
		try {
			new SecureLoader(this).load(plainData.toString(), ServerConfig.kaUrl);
		} catch (Exception e) {
			hideLoading();
			String msg = "데이터 암호화 도중 오류가 발생했습니다.";
			AlertHelper.showText(context, msg);
		}
	}

	private void sendEncryptedSession(JSONObject jsonObj) throws JSONException {

		// Simpler variant: SES_KEY is joined directly to the device token, with no separator,
		// before encryption; the result returns through the same onDecrypted path.
		showLoading();
		String sesKey = DeviceUtils.getDeviceToken(context);
		JSONObject params = jsonObj.optJSONObject("ACTION_PARAM");
		String plainKey = params.optString("SES_KEY");

		encryptCallbackFunc = jsonObj.getString("ACTION_CALLBACK_FUNC");

		try {
			new SecureLoader(this).load(plainKey + sesKey, ServerConfig.kaUrl);
		} catch (Exception e) {
			hideLoading();
			String msg = "데이터 암호화 도중 오류가 발생했습니다.";
			AlertHelper.showText(context, msg);
		}
	}

	private void shareSns(JSONObject jsonObj) throws JSONException {
		// Shares MESSAGE and WEB_BUTTON through the helper chosen by SNS_TYPE: T, F, K and W use
		// their sharing helpers, and M sends the message and link, separated by a space, through
		// shareText. An empty message, an empty type or an unknown type only shows a toast.
		JSONObject paramJson = jsonObj.getJSONObject("ACTION_PARAM");
		String snsType = paramJson.getString("SNS_TYPE");
		String message = paramJson.getString("MESSAGE");
		String webLink = paramJson.getString("WEB_BUTTON");

		DebugLog.debug(className, "snsType = " + snsType);
		DebugLog.debug(className, "message = " + message);
		DebugLog.debug(className, "webLink = " + webLink);

		if (TextUtils.isEmpty(message)) {
			ToastHelper.show(mainActivity, R.string.toast_message_sns_message_empty);

			return;
		}

		if (TextUtils.isEmpty(snsType)) {
			ToastHelper.show(mainActivity, R.string.toast_message_sns_type_empty);

			return;
		}

		if ("T".equals(snsType)) {
			TwitterHelper twitterHelper = TwitterHelper.getInstance(mainActivity);

			twitterHelper.setBusy(true);
			twitterHelper.share(this, message, webLink);
		} else if ("F".equals(snsType)) {
			FacebookHelper facebookHelper = FacebookHelper.create(mainActivity);

			facebookHelper.setShouldPublish(true);
			facebookHelper.share(this, message, webLink);
		} else if ("K".equals(snsType)) {
			KakaoShareHelper shareHelper = KakaoShareHelper.getInstance(mainActivity);
			shareHelper.shareLink(message, webLink);
		} else if ("M".equals(snsType)) {
			shareText(message + " " + webLink);
		} else if ("W".equals(snsType)) {
			WibeeTalkHelper shareHelper = WibeeTalkHelper.getInstance(mainActivity);
			shareHelper.shareMessage(message, webLink);
		} else {
			ToastHelper.show(mainActivity, R.string.toast_message_sns_type_empty);

			return;
		}
	}

	private void handleSecurityCheck(JSONObject jsonObj) {
		// Does nothing for a logged-out session.
		if (LoginSession.getInstance().isLoggedIn()) {
			LoginSession.requestCommon(context);
		}
	}

	private void handleLoginPage(JSONObject jsonObj) {
		// A request without parameters starts login from the stored preferences. Otherwise the
		// parameters go to MainActivity, and a non-empty LOGIN_TARGET_PAGE sets hasLoginTargetPage
		// for onResume.
		JSONObject paramJson = jsonObj.optJSONObject("ACTION_PARAM");
		if (paramJson == null || paramJson.length() == 0) {
			mainActivity.startLoginFromPrefs();
		} else {
			hasLoginTargetPage = paramJson.optString("LOGIN_TARGET_PAGE").length() > 0;
			mainActivity.startLoginWithParams(paramJson);
		}
	}

	void dialPhone(JSONObject jsonObj) throws JSONException {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// Devices without telephony get an alert. Others open the dialer with TEL filled in, which
		// ACTION_DIAL does without placing the call.
		if (tManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			AlertHelper.showMessage(context, R.string.alert_not_supported_call);
		} else {
			JSONObject paramJson = jsonObj.getJSONObject("ACTION_PARAM");
			String telNo = paramJson.getString("TEL");
			String scheme = "tel:" + telNo;
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(scheme));
			startActivity(intent);
		}
	}

	private void searchMenu(JSONObject jsonObj) throws JSONException {
		// Both menu actions reach the category menu by broadcast under the inner-message
		// permission rather than by a direct call; openMenuPage adds extra_page_id only when
		// PAGE_ID is non-empty.
		JSONObject paramJson = jsonObj.getJSONObject("ACTION_PARAM");
		String keyword = paramJson.getString("TEXT");
		Intent intent = new Intent("action_category_menu_search");
		intent.putExtra("extra_callback_function", "searchMenu");
		intent.putExtra("extra_search_keyword", keyword);
		mainActivity.sendBroadcast(intent, "com.cyritro.pib.smart.permission.INNER_MESSAGE");
	}

	private void openMenuPage(JSONObject jsonObj) throws JSONException {
		Intent intent = new Intent("action_category_menu_open");
		JSONObject paramJson = jsonObj.getJSONObject("ACTION_PARAM");
		String pageId = paramJson.optString("PAGE_ID");

		if (pageId.length() > 0) {
			intent.putExtra("extra_page_id", pageId);
		}

		mainActivity.sendBroadcast(intent, "com.cyritro.pib.smart.permission.INNER_MESSAGE");
	}

	private void handlePageErrorCheck(JSONObject jsonObj) throws JSONException {
		boolean isMemberUseReq = false;
		if (LoginSession.getInstance().isLoggedIn()) {
			JSONObject param = jsonObj.getJSONObject("ACTION_PARAM");
			param.getString("PAGE_URL");
			isMemberUseReq = "Y".equals(param.getString("IS_ERROR"));

		}
	}

	private void playAudio(JSONObject jsonObj) throws JSONException {
		// Reads the top-level ACTION_URL rather than a field of ACTION_PARAM and asks for an app
		// that plays audio.
		String url = jsonObj.getString("ACTION_URL");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "audio/*");
		context.startActivity(intent);
	}

	private void setRequestParam(JSONObject jsonObj) throws JSONException {
		// Attaches REQ_PARAM to the newest history entry; when back navigation later reaches that
		// entry, it is reloaded with those parameters through loadUrlWithParams. Nothing happens
		// while the history is empty.
		JSONObject paramJson = jsonObj.getJSONObject("ACTION_PARAM");
		String param = paramJson.getString("REQ_PARAM");

		if (!utils.isEmpty()) {
			PageInfo pageInfo = utils.peek();

			if (pageInfo != null) {
				pageInfo.reqParam = param;
			}
		}
	}

	protected void saveSimpleLoginFlag(JSONObject jsonObj) throws JSONException {
		// PIN_RGS_DTIME "N" clears the stored PIN date and turns simple login off if it was set to
		// PIN. Any other value is stored as the date, and SET_SIMPLE_LOGIN_FLAG "Y" then selects
		// PIN login. returnSimpleLoginStatus replies "Y" whenever a date is stored and "N"
		// otherwise.
		JSONObject param = jsonObj.getJSONObject("ACTION_PARAM");
		String pinDate = param.getString("PIN_RGS_DTIME");
		String simpleLoginFlag = param.getString("SET_SIMPLE_LOGIN_FLAG");
		String setType = ConfigPreferences.getSettingSimpleLogin(context);

		if ("N".equals(pinDate)) {
			ConfigPreferences.setKeyPinNumberDate(context, "");
			if (setType != null && "PIN".equals(setType)) {
				ConfigPreferences.setSettingSimpleLogin(context, "");
			}
		} else {
			ConfigPreferences.setKeyPinNumberDate(context, pinDate);

			if (simpleLoginFlag != null && "Y".equals(simpleLoginFlag)) {
				ConfigPreferences.setSettingSimpleLogin(context, "PIN");
			}
		}
	}

	protected void returnSimpleLoginStatus(JSONObject jsonObj) throws JSONException {
		String callback = jsonObj.getString("ACTION_CALLBACK_FUNC");
		String pinDate = ConfigPreferences.getKeyPinNumberDate(context);
		pinDate = ("".equals(pinDate)) ? "N" : "Y";
		StringBuilder javascript = new StringBuilder(callback);
		javascript.append("('").append(pinDate).append("')");
		callJavascript(javascript.toString());
	}

	private void setBackCallback(JSONObject jObj) throws JSONException {
		// IS_OPEN "Y" makes isReady call ACTION_CALLBACK_FUNC on every back press until a later
		// request with another IS_OPEN value clears the flag.
		JSONObject paramJson = jObj.getJSONObject("ACTION_PARAM");
		if ("Y".equals(paramJson.getString("IS_OPEN"))) {
			backCallbackFunc = jObj.getString("ACTION_CALLBACK_FUNC");
			hasBackCallback = true;
		} else {
			hasBackCallback = false;
		}
	}

	private void setLoadingVisible(JSONObject jObj) throws JSONException {
		JSONObject paramJson = jObj.getJSONObject("ACTION_PARAM");
		if ("Y".equals(paramJson.getString("IS_SHOW"))) {
			showLoading();
		} else {
			if (!isLoading()) {
				hideLoading();
			}
		}
	}

	private void openPdfViewer(JSONObject jObj) throws JSONException {
		DebugLog.debug(className, "handlePDFViewer");
		// Opens ACTION_URL in PopupWebActivity with TITLE and the PDF viewer flag set.
		String url = jObj.getString("ACTION_URL");

		JSONObject paramJson = jObj.getJSONObject("ACTION_PARAM");
		String title = paramJson.getString("TITLE");

		Intent intent = new Intent(context, PopupWebActivity.class);
		intent.putExtra("extra_url", url);
		intent.putExtra("extra_title", title);
		intent.putExtra("extra_pdf_viewer", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void returnAppInfo(JSONObject jsonObj) throws JSONException {
		String callback = jsonObj.getString("ACTION_CALLBACK_FUNC");
		JSONObject jsonObject = AppConfig.getInstance().getAppInstallStatus(context);

		StringBuilder javascript = new StringBuilder(callback);
		javascript.append("('").append(jsonObject.toString()).append("')");

		callJavascript(javascript.toString());
	}

	private void startVoiceSearch(JSONObject jsonObj) throws JSONException {

		// Requests Korean web-search speech recognition with code 103; the first result returns
		// through handleVoiceResult.
		callbackFunc = jsonObj.getString("ACTION_CALLBACK_FUNC");

		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
		startActivityForResult(intent, 103);
	}

	private void openUrl(JSONObject jsonObj) throws JSONException {
		// Hands ACTION_URL unchanged to the system. openLinkUrl below instead prefixes
		// ServerConfig.baseUrl when IS_OS_BROWSER is "T", and otherwise navigates inside the app
		// through MainActivity.goPage.
		Uri uri = Uri.parse(jsonObj.getString("ACTION_URL"));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}

	private void openLinkUrl(JSONObject jsonObj) throws JSONException {
		JSONObject param = jsonObj.getJSONObject("ACTION_PARAM");

		String isBrowser = param.optString("IS_OS_BROWSER");
		if ("T".equals(isBrowser)) {
			Uri uri = Uri.parse(ServerConfig.baseUrl + jsonObj.getString("ACTION_URL"));

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);

			startActivity(intent);
		} else {
			mainActivity.goPage(jsonObj);
		}
	}

	private void addHistoryItem(JSONObject jsonObj) {
		// Pushes a PageInfo built from the whole action object onto utils and logs the list;
		// isReady and goBack later pop these entries.
		PageInfo pageInfo;
		pageInfo = new PageInfo(jsonObj);
		utils.pushPage(pageInfo);
		utils.dump();
	}

	private int getBasketSize() {
		// Counts the stored basket items.
		int count = 0;

		try {
			String basketStr = ConfigPreferences.getShoppingBasket(context);
			JSONArray basketArray = null;

			if (basketStr.length() > 0) {
				basketArray = new JSONArray(basketStr);
				count = basketArray.length();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return count;
	}

	private void goBack(JSONObject jsonObj) {
		// Page-requested back navigation with the same pop-and-skip rule as isReady, but without
		// the error-page, back-callback and quick-menu checks. The current URL keeps its baseUrl
		// prefix here, and endsWith still matches the relative actionUrl.
		if (utils.size() == 0) {
			mainActivity.goHome();
		} else {
			PageInfo pageInfo = utils.pop();
			if (pageInfo.urlEnabled) {
				NativePageLauncher.startNativePage(context, pageInfo, true);
			} else {
				String currUrl = getUrlWithoutFragment();

				try {
					currUrl = URLDecoder.decode(currUrl, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if (currUrl.endsWith(pageInfo.actionUrl)) {
					if (utils.size() == 0) {
						mainActivity.goHome();
					} else {
						pageInfo = utils.pop();
						if (pageInfo.urlEnabled) {
							NativePageLauncher.startNativePage(context, pageInfo, true);
						} else {
							DebugLog.debug(className, "handleWebHistoryBack, mReqParam=" + pageInfo.reqParam);

							if (TextUtils.isEmpty(pageInfo.reqParam)) {
								loadUrl(ServerConfig.baseUrl + pageInfo.actionUrl);
							} else {
								try {
									loadUrlWithParams(ServerConfig.baseUrl + pageInfo.actionUrl,
											new JSONObject(pageInfo.reqParam));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else {
					if (TextUtils.isEmpty(pageInfo.reqParam)) {
						loadUrl(ServerConfig.baseUrl + pageInfo.actionUrl);
					} else {
						try {
							loadUrlWithParams(ServerConfig.baseUrl + pageInfo.actionUrl,
									new JSONObject(pageInfo.reqParam));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}
	}

	private void openMarket(JSONObject jsonObj) throws JSONException {
		// DeviceUtils.launchAppOrStore receives both the app SCHEME and MARKET_URL and chooses
		// between them.
		JSONObject paramJson = jsonObj.getJSONObject("ACTION_PARAM");
		String marketUrl = paramJson.getString("MARKET_URL");
		String scheme = paramJson.getString("SCHEME");

		DeviceUtils.launchAppOrStore(context, scheme, marketUrl);
	}

	private void startCertPasswordConfirm(String jsonString) {
		// Opens the secure keypad with three password fields, seqNo 0 to 2: current (8 to 56
		// characters), new, and confirmation (10 to 56 each). The keypad key is the session keypad
		// key, or CryptoUtil's default when the session has none. Result code 102 leads to
		// handleCertPasswordResult. The saved passwords and callbackFunc are reset as the screen
		// opens.
		Intent intent = new Intent(context, CustomTransKeyActivity.class);
		TransKeyParam transKeyParam0 = null;
		TransKeyParam transKeyParam1 = null;
		TransKeyParam transKeyParam2 = null;
		ArrayList<TransKeyParam> transKeyParamArray;
		intent.putExtra("extra_transkey_title", "인증서 비밀번호 입력");

		String tempSecureKey = LoginSession.getInstance().getSecKeypadKey();

		if (tempSecureKey == null || tempSecureKey.length() == 0) {
			tempSecureKey = CryptoUtil.getDefaultKey();
		}

		intent.putExtra("extra_transkey_secure_key", tempSecureKey);

		transKeyParam0 = new TransKeyParam();
		transKeyParam0.seqNo = 0;
		transKeyParam0.type = "P";
		transKeyParam0.icCertMode = 1;
		transKeyParam0.rndNo = 0;
		transKeyParam0.inputId = "0";
		transKeyParam0.keypadType = 0;
		transKeyParam0.labelName = getString(R.string.string_cert_password_current);
		transKeyParam0.hint = getString(R.string.string_cert_password_hint);
		transKeyParam0.minLength = 8;
		transKeyParam0.maxLength = 56;
		transKeyParam0.displayInputSize = true;

		transKeyParam1 = new TransKeyParam();
		transKeyParam1.seqNo = 1;
		transKeyParam1.type = "P";
		transKeyParam1.icCertMode = 1;
		transKeyParam1.rndNo = 0;
		transKeyParam1.inputId = "1";
		transKeyParam1.keypadType = 0;
		transKeyParam1.labelName = getString(R.string.string_cert_password_input);
		transKeyParam1.hint = getString(R.string.string_cert_password_new_hint);
		transKeyParam1.minLength = 10;
		transKeyParam1.maxLength = 56;
		transKeyParam1.displayInputSize = true;

		transKeyParam2 = new TransKeyParam();
		transKeyParam2.seqNo = 2;
		transKeyParam2.type = "P";
		transKeyParam2.icCertMode = 1;
		transKeyParam2.rndNo = 0;
		transKeyParam2.inputId = "2";
		transKeyParam2.keypadType = 0;
		transKeyParam2.labelName = getString(R.string.string_cert_password_confirm);
		transKeyParam2.hint = getString(R.string.string_cert_password_new_hint);
		transKeyParam2.minLength = 10;
		transKeyParam2.maxLength = 56;
		transKeyParam2.displayInputSize = true;

		transKeyParamArray = new ArrayList<TransKeyParam>();

		transKeyParamArray.add(transKeyParam0);
		transKeyParamArray.add(transKeyParam1);
		transKeyParamArray.add(transKeyParam2);

		intent.putExtra("extra_transkey_param_array", transKeyParamArray);

		startActivityForResult(intent, 102);

		savedPassword = "";
		savedConfirmPassword = "";
		callbackFunc = "";
	}

	private void startCertPasswordInput(String jsonString) {
		// Two-field variant, new password and confirmation, both 10 to 56, used for codes 1011 and
		// 1012 and reopened by passwordErrorListener after a rejected entry. checkPasswordInput
		// compares the two results. Both fields share inputId "0".
		Intent intent = new Intent(context, CustomTransKeyActivity.class);
		TransKeyParam transKeyParam0 = null;
		TransKeyParam transKeyParam1 = null;
		ArrayList<TransKeyParam> transKeyParamArray;
		intent.putExtra("extra_transkey_title", "인증서 비밀번호 입력");

		String tempSecureKey = LoginSession.getInstance().getSecKeypadKey();

		if (tempSecureKey == null || tempSecureKey.length() == 0) {
			tempSecureKey = CryptoUtil.getDefaultKey();
		}

		intent.putExtra("extra_transkey_secure_key", tempSecureKey);

		transKeyParam0 = new TransKeyParam();
		transKeyParam0.seqNo = 0;
		transKeyParam0.type = "P";
		transKeyParam0.icCertMode = 1;
		transKeyParam0.rndNo = 0;
		transKeyParam0.inputId = "0";
		transKeyParam0.keypadType = 0;
		transKeyParam0.labelName = getString(R.string.string_cert_password_new_input);
		transKeyParam0.hint = getString(R.string.string_cert_password_new_hint);
		transKeyParam0.minLength = 10;
		transKeyParam0.maxLength = 56;
		transKeyParam0.displayInputSize = true;

		transKeyParam1 = new TransKeyParam();
		transKeyParam1.seqNo = 1;
		transKeyParam1.type = "P";
		transKeyParam1.icCertMode = 1;
		transKeyParam1.rndNo = 0;
		transKeyParam1.inputId = "0";
		transKeyParam1.keypadType = 0;
		transKeyParam1.labelName = getString(R.string.string_cert_password_new_confirm);
		transKeyParam1.hint = getString(R.string.string_cert_password_new_hint);
		transKeyParam1.minLength = 10;
		transKeyParam1.maxLength = 56;
		transKeyParam1.displayInputSize = true;

		transKeyParamArray = new ArrayList<TransKeyParam>();

		transKeyParamArray.add(transKeyParam0);
		transKeyParamArray.add(transKeyParam1);

		intent.putExtra("extra_transkey_param_array", transKeyParamArray);

		startActivityForResult(intent, 102);

		savedPassword = "";
		callbackFunc = "";
	}

	private void startCertPasswordSetup(String jsonString) {
		// Same two-field keypad as startCertPasswordInput, opened for code 1010 and by
		// passwordErrorListener1020.
		Intent intent = new Intent(context, CustomTransKeyActivity.class);
		TransKeyParam transKeyParam0 = null;
		TransKeyParam transKeyParam1 = null;
		ArrayList<TransKeyParam> transKeyParamArray;
		intent.putExtra("extra_transkey_title", "인증서 비밀번호 입력");

		String tempSecureKey = LoginSession.getInstance().getSecKeypadKey();

		if (tempSecureKey == null || tempSecureKey.length() == 0) {
			tempSecureKey = CryptoUtil.getDefaultKey();
		}

		intent.putExtra("extra_transkey_secure_key", tempSecureKey);

		transKeyParam0 = new TransKeyParam();
		transKeyParam0.seqNo = 0;
		transKeyParam0.type = "P";
		transKeyParam0.icCertMode = 1;
		transKeyParam0.rndNo = 0;
		transKeyParam0.inputId = "0";
		transKeyParam0.keypadType = 0;
		transKeyParam0.labelName = getString(R.string.string_cert_password_new_input);
		transKeyParam0.hint = getString(R.string.string_cert_password_new_hint);
		transKeyParam0.minLength = 10;
		transKeyParam0.maxLength = 56;
		transKeyParam0.displayInputSize = true;

		transKeyParam1 = new TransKeyParam();
		transKeyParam1.seqNo = 1;
		transKeyParam1.type = "P";
		transKeyParam1.icCertMode = 1;
		transKeyParam1.rndNo = 0;
		transKeyParam1.inputId = "0";
		transKeyParam1.keypadType = 0;
		transKeyParam1.labelName = getString(R.string.string_cert_password_new_confirm);
		transKeyParam1.hint = getString(R.string.string_cert_password_new_hint);
		transKeyParam1.minLength = 10;
		transKeyParam1.maxLength = 56;
		transKeyParam1.displayInputSize = true;

		transKeyParamArray = new ArrayList<TransKeyParam>();

		transKeyParamArray.add(transKeyParam0);
		transKeyParamArray.add(transKeyParam1);

		intent.putExtra("extra_transkey_param_array", transKeyParamArray);

		startActivityForResult(intent, 102);

		savedPassword = "";
		callbackFunc = "";
	}

	private void startCertPasswordChange(String jsonString) {
		// Same three-field keypad as startCertPasswordConfirm, opened for code 1021 and reopened
		// by confirmPasswordErrorListener; checkConfirmPasswordInput reads its results by
		// position.
		Intent intent = new Intent(context, CustomTransKeyActivity.class);
		TransKeyParam transKeyParam0 = null;
		TransKeyParam transKeyParam1 = null;
		TransKeyParam transKeyParam2 = null;
		ArrayList<TransKeyParam> transKeyParamArray;
		intent.putExtra("extra_transkey_title", "인증서 비밀번호 입력");

		String tempSecureKey = LoginSession.getInstance().getSecKeypadKey();

		if (tempSecureKey == null || tempSecureKey.length() == 0) {
			tempSecureKey = CryptoUtil.getDefaultKey();
		}

		intent.putExtra("extra_transkey_secure_key", tempSecureKey);

		transKeyParam0 = new TransKeyParam();
		transKeyParam0.seqNo = 0;
		transKeyParam0.type = "P";
		transKeyParam0.icCertMode = 1;
		transKeyParam0.rndNo = 0;
		transKeyParam0.inputId = "0";
		transKeyParam0.keypadType = 0;
		transKeyParam0.labelName = getString(R.string.string_cert_password_current);
		transKeyParam0.hint = getString(R.string.string_cert_password_hint);
		transKeyParam0.minLength = 8;
		transKeyParam0.maxLength = 56;
		transKeyParam0.displayInputSize = true;

		transKeyParam1 = new TransKeyParam();
		transKeyParam1.seqNo = 1;
		transKeyParam1.type = "P";
		transKeyParam1.icCertMode = 1;
		transKeyParam1.rndNo = 0;
		transKeyParam1.inputId = "1";
		transKeyParam1.keypadType = 0;
		transKeyParam1.labelName = getString(R.string.string_cert_password_input);
		transKeyParam1.hint = getString(R.string.string_cert_password_new_hint);
		transKeyParam1.minLength = 10;
		transKeyParam1.maxLength = 56;
		transKeyParam1.displayInputSize = true;

		transKeyParam2 = new TransKeyParam();
		transKeyParam2.seqNo = 2;
		transKeyParam2.type = "P";
		transKeyParam2.icCertMode = 1;
		transKeyParam2.rndNo = 0;
		transKeyParam2.inputId = "2";
		transKeyParam2.keypadType = 0;
		transKeyParam2.labelName = getString(R.string.string_cert_password_confirm);
		transKeyParam2.hint = getString(R.string.string_cert_password_new_hint);
		transKeyParam2.minLength = 10;
		transKeyParam2.maxLength = 56;
		transKeyParam2.displayInputSize = true;

		transKeyParamArray = new ArrayList<TransKeyParam>();

		transKeyParamArray.add(transKeyParam0);
		transKeyParamArray.add(transKeyParam1);
		transKeyParamArray.add(transKeyParam2);

		intent.putExtra("extra_transkey_param_array", transKeyParamArray);

		startActivityForResult(intent, 102);
		savedPassword = "";
		savedConfirmPassword = "";
		callbackFunc = "";
	}

	@SuppressLint("UseSparseArrays")
	private String makeKeyCallbackJs(Intent data) throws JSONException {
		// Builds the reply to an iwebkey: request. The first result whose errorCode is not 1 sets
		// ERROR_CODE and ERROR_MSG, e.g. codes [1, 3] give ERROR_CODE 3, and when all are 1 the
		// reply carries "0000". The original request JSON is echoed back with ENC_KEY, the FIDO
		// fields, and ENC_DATA and INPUT_LENGTH for each KEYPADS item whose SEQ_NO has a result,
		// then passed to the request's CALLBACK_FUNC.
		ArrayList<TransKeyResult> array = data.getParcelableArrayListExtra("extra_transkey_result_array");
		int code = 1;
		String msg = null;

		for (TransKeyResult result : array) {
			code = result.errorCode;
			msg = result.errorMessage;

			if (code != 1) {
				break;
			}
		}

		String requestJson = data.getStringExtra("extra_transkey_request_json");

		JSONObject jsonObj = new JSONObject(requestJson);
		jsonObj.put("ENC_KEY", data.getStringExtra("extra_transkey_secure_key"));
		// ERROR_CODE is the string "0000" on success but the numeric code otherwise.
		jsonObj.put("ERROR_CODE", code == 1 ? "0000" : Integer.valueOf(code));

		if (code != 1) {
			jsonObj.put("ERROR_MSG", msg);
		} else {
			jsonObj.put("ERROR_MSG", "");
		}

		boolean isFidoUsed = data.getIntExtra("extra_finger_print_sign_used", 0) == 1 ? true : false;

		jsonObj.put("IS_FIDO_USE", isFidoUsed ? "Y" : "N");

		String fidoId = data.getStringExtra("extra_finger_print_sign_fido_member_id");
		String fidoSessionKey = data.getStringExtra("extra_finger_print_sign_session_key");

		jsonObj.put("AUTH_FIDO_MEMBER_ID", fidoId);
		jsonObj.put("AUTH_FIDO_SESSION_KEY", fidoSessionKey);

		Map<Integer, TransKeyResult> map = new HashMap<Integer, TransKeyResult>();

		for (TransKeyResult result : array) {
			map.put(Integer.valueOf(result.seqNo), result);
		}

		JSONArray jsonArray = jsonObj.getJSONArray("KEYPADS");

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.getJSONObject(i);

			TransKeyResult result = map.get(Integer.valueOf(item.getInt("SEQ_NO")));

			if (result != null) {
				item.put("ENC_DATA", result.encData);
				item.put("INPUT_LENGTH", Integer.toString(result.dataLength));
			}
		}

		StringBuilder js = new StringBuilder();
		js.append(jsonObj.getString("CALLBACK_FUNC")).append("('").append(jsonObj.toString()).append("')");

		DebugLog.debug(className, "makeIWebKeyCallbackJavascript, responseJson=" + jsonObj.toString(2));
		DebugLog.debug(className, "makeIWebKeyCallbackJavascript, javascript:" + js.toString());

		return js.toString();
	}

	@SuppressLint("UseSparseArrays")
	private String makeKey2CallbackJs(Intent data) throws JSONException {
		// Builds the reply to an iwebkey2: request in the same way as makeKeyCallbackJs, but adds
		// SIGN_DATA and VID_INFO, blanks PLAIN_SIGN_DATA and SVR_CERT, and fills ENC_KEY per
		// keypad item instead of at the top level.
		ArrayList<TransKeyResult> array = data.getParcelableArrayListExtra("extra_transkey_result_array");
		int code = 1;
		String msg = null;

		for (TransKeyResult result : array) {
			code = result.errorCode;
			msg = result.errorMessage;

			if (code != 1) {
				break;
			}
		}

		String encKey = data.getStringExtra("extra_transkey_secure_key");
		String requestJson = data.getStringExtra("extra_transkey_request_json");

		JSONObject jsonObj = new JSONObject(requestJson);
		jsonObj.put("SIGN_DATA", data.getStringExtra("extra_transkey_result_sign"));
		jsonObj.put("VID_INFO", data.getStringExtra("vid_idn_data"));

		boolean isFidoUsed = data.getIntExtra("extra_finger_print_sign_used", 0) == 1 ? true : false;

		jsonObj.put("IS_FIDO_USE", isFidoUsed ? "Y" : "N");

		String fidoId = data.getStringExtra("extra_finger_print_sign_fido_member_id");
		String fidoSessionKey = data.getStringExtra("extra_finger_print_sign_session_key");

		jsonObj.put("AUTH_FIDO_MEMBER_ID", fidoId);
		jsonObj.put("AUTH_FIDO_SESSION_KEY", fidoSessionKey);

		jsonObj.put("PLAIN_SIGN_DATA", "");
		jsonObj.put("SVR_CERT", "");
		jsonObj.put("ERROR_CODE", code == 1 ? "0000" : Integer.valueOf(code));

		if (code != 1) {
			jsonObj.put("ERROR_MSG", msg);
		} else {
			jsonObj.put("ERROR_MSG", "");
		}

		Map<Integer, TransKeyResult> map = new HashMap<Integer, TransKeyResult>();

		for (TransKeyResult result : array) {
			map.put(Integer.valueOf(result.seqNo), result);
		}

		JSONArray jsonArray = jsonObj.getJSONArray("KEYPADS");

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.getJSONObject(i);

			TransKeyResult result = map.get(Integer.valueOf(item.getInt("SEQ_NO")));

			if (result != null) {
				// Certificate fields (C, C2) carry no keypad data, so their key and data are
				// reported empty and their length as "0". S items also get the smart OTP number,
				// and KC items the SSC_TRN_CD from the result.
				if (item.get("SECU_TYPE").equals("C")
						|| item.get("SECU_TYPE").equals("C2")) {
					item.put("ENC_KEY", "");
					item.put("ENC_DATA", "");
					item.put("INPUT_LENGTH", "0");
				} else {
					item.put("ENC_KEY", encKey);
					item.put("ENC_DATA", result.encData);
					item.put("INPUT_LENGTH", Integer.toString(result.dataLength));
				}

				if (item.get("SECU_TYPE").equals("S")) {

					item.put("SMART_OTP_AUTH_NO", result.smartOtpAuthNo);
				}
				else if(item.get("SECU_TYPE").equals("KC"))
				{
					item.put("SSC_TRN_CD", result.sscTrnCd);
				}

			}
		}

		// IC_CERT_SIGN_USED is added only when the extra is exactly "Y"; otherwise the key is
		// absent.
		boolean icCertSignUsed = data.getStringExtra("extra_ic_cert_sign_value_passed") != null;

		icCertSignUsed = icCertSignUsed && "Y".equals(data.getStringExtra("extra_ic_cert_sign_value_passed"));

		if (icCertSignUsed) {
			jsonObj.put("IC_CERT_SIGN_USED", "Y");
		}

		StringBuilder js = new StringBuilder();
		js.append(jsonObj.getString("CALLBACK_FUNC")).append("('").append(jsonObj.toString()).append("')");

		DebugLog.debug(className, "makeIWebKey2CallbackJavascript, responseJson=" + jsonObj.toString(2));
		DebugLog.debug(className, "makeIWebKey2CallbackJavascript, javascript:" + js.toString());

		return js.toString();
	}

	private void handleTransKey2Url(String json) {
		try {
			// Decodes an iwebkey2: request and opens, with request code 101, either
			// SecurityCardTransKeyActivity or, when a certificate signature is needed, the
			// certificate list in mode 3. A signature is needed if any KEYPADS item has SECU_TYPE
			// C or C2, or if PLAIN_SIGN_DATA is non-empty. Any error is only logged, so the page
			// gets no reply.
			json = URLDecoder.decode(json, "UTF-8");
			JSONObject jsonObj = new JSONObject(json);
			DebugLog.debug(className, "handleIWebKey2, json=" + jsonObj.toString(2));
			jsonObj = new JSONObject(json);

			TransKeyParam transKeyParam = null;
			ArrayList<TransKeyParam> transKeyParamArray = null;
			JSONArray jsonArray = jsonObj.getJSONArray("KEYPADS");
			JSONObject item = null;
			transKeyParamArray = new ArrayList<TransKeyParam>();
			boolean isUseCert = false;
			boolean isCert2 = false;

			for (int i = 0; i < jsonArray.length(); i++) {
				item = jsonArray.getJSONObject(i);
				transKeyParam = new TransKeyParam();
				transKeyParam.seqNo = item.getInt("SEQ_NO");
				transKeyParam.type = item.getString("SECU_TYPE");
				transKeyParam.rndNo = item.optInt("RND_NO");
				transKeyParam.inputId = item.optString("INPUT_ID");
				transKeyParam.keypadType = item.optInt("KEYPAD_TYPE");
				transKeyParam.labelName = item.getString("LABEL_NAME");
				transKeyParam.hint = item.optString("HINT");
				transKeyParam.minLength = item.optInt("MIN_LENGTH");
				// A MAX_LENGTH of 52 is raised to 56; other values pass through, including a
				// missing one, which reads as 0.
				transKeyParam.maxLength = (item.optInt("MAX_LENGTH") == 52) ? 56 : item.optInt("MAX_LENGTH");

				transKeyParamArray.add(transKeyParam);

				if (transKeyParam.type.equals("C")
						|| transKeyParam.type.equals("C2")) {
					if (transKeyParam.type.equals("C2")) {
						isCert2 = true;
					}
					transKeyParam.icCertYn = item.optString("USE_IC_CERT", "");
					isUseCert = true;
				}
			}

			String plainSignData = jsonObj.optString("PLAIN_SIGN_DATA");
			boolean isCertSignNeeded = isUseCert || (plainSignData != null && plainSignData.length() != 0);
			Intent intent;

			if (!isCertSignNeeded) {
				intent = new Intent(context, SecurityCardTransKeyActivity.class);
			} else {
				intent = new Intent(context, CertSimpleListScreen.class);
				intent.putExtra("extra_cert_list_type", 3);
				intent.putExtra("extra_data_for_cert_sign", plainSignData);
			}

			intent.putExtra("extra_transkey_param_array", transKeyParamArray);
			intent.putExtra("server_cert", jsonObj.optString("SVR_CERT"));
			intent.putExtra("vid_idn_data", jsonObj.optString("IDN_DATA"));
			// For C2 requests the certificate is looked up by the request's SERIAL_NO; otherwise
			// by the serial of the logged-in session's certificate, when known.
			if (isCert2) {
				String certSerialHex = jsonObj.optString("SERIAL_NO");
				if (certSerialHex != null && certSerialHex.length() > 0) {
					intent.putExtra("search_serial_key", certSerialHex);
				}
			} else {
				String certSerialHex = LoginSession.getInstance().getCertSerialHex();
				if (certSerialHex != null && certSerialHex.length() > 0) {
					intent.putExtra("search_serial_key", certSerialHex);
				}
			}

			intent.putExtra("extra_transkey_request_json", json);
			intent.putExtra("extra_transkey_title", jsonObj.optString("TITLE"));

			// The keypad key comes from ENC_KEY, else the session keypad key, else CryptoUtil's
			// default.
			String secureKey = jsonObj.optString("ENC_KEY");

			if (secureKey.length() == 0) {
				secureKey = LoginSession.getInstance().getSecKeypadKey();

				if (secureKey == null || secureKey.length() == 0) {
					secureKey = CryptoUtil.getDefaultKey();
				}
			}

			intent.putExtra("extra_transkey_secure_key", secureKey);

			startActivityForResult(intent, 101);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleCashBeeUrl(String json) {
		try {
			Intent intent;
			json = URLDecoder.decode(json, "UTF-8");
			DebugLog.debug(className, "handleIWebCashBee, json=" + new JSONObject(json).toString(2));
			// CBR_CODE chooses the screen: CBR0000 opens CashBeeInAppActivity in SETTING mode
			// (request 106), CBR0001 opens the agreement page (107), and any other code opens
			// SELECT mode (105) with the request JSON. Results of 105 and 107 become a script call
			// through makeCashBeeCallbackJs; a decode or parse failure shows the generic action
			// alert.
			String cbrCode = new JSONObject(json).getString("CBR_CODE");

			intent = new Intent(context, CashBeeInAppActivity.class);

			if ("CBR0000".equals(cbrCode)) {
				DebugLog.debug(className, "handleIWebCashBee, Setting Mode Start");

				intent.putExtra("extra_cashbee_mode", "SETTING");
				startActivityForResult(intent, 106);
			} else if ("CBR0001".equals(cbrCode)) {
				Intent intent2 = new Intent(context, CashBeeAgreeWebActivity.class);
				intent2.putExtra("extra_cashbee_request", json);
				startActivityForResult(intent2, 107);
			} else {
				DebugLog.debug(className, "handleIWebCashBee, Select Mode Start");

				intent.putExtra("extra_cashbee_request", json);
				intent.putExtra("extra_cashbee_mode", "SELECT");
				startActivityForResult(intent, 105);
			}
		} catch (Exception e) {
			e.printStackTrace();

			AlertHelper.showMessage(context, R.string.alert_web_action_arror_msg);
		}
	}

	private void handleTransKeyUrl(String json) {
		try {
			// Decodes an iwebkey: request and opens CustomTransKeyActivity with request code 100.
			// Unlike handleTransKey2Url, it requires TITLE, sets icCertMode 1 for C and C2 items,
			// and shows the input size only for DISPLAY_INPUT_SIZE "Y". Errors are only logged.
			json = URLDecoder.decode(json, "UTF-8");
			JSONObject jsonObj = new JSONObject(json);
			DebugLog.debug(className, "handleIWebKey, json=" + jsonObj.toString(2));
			jsonObj = new JSONObject(json);
			Intent intent = new Intent(context, CustomTransKeyActivity.class);
			intent.putExtra("extra_transkey_request_json", json);
			intent.putExtra("extra_transkey_title", jsonObj.getString("TITLE"));

			String secureKey = jsonObj.optString("ENC_KEY");

			if (secureKey.length() == 0) {
				secureKey = LoginSession.getInstance().getSecKeypadKey();

				if (secureKey == null || secureKey.length() == 0) {
					secureKey = CryptoUtil.getDefaultKey();
				}
			}

			intent.putExtra("extra_transkey_secure_key", secureKey);

			TransKeyParam transKeyParam = null;
			ArrayList<TransKeyParam> transKeyParamArray = null;
			JSONArray jsonArray = jsonObj.getJSONArray("KEYPADS");
			JSONObject item = null;
			transKeyParamArray = new ArrayList<TransKeyParam>();

			for (int i = 0; i < jsonArray.length(); i++) {
				item = jsonArray.getJSONObject(i);
				transKeyParam = new TransKeyParam();
				transKeyParam.seqNo = item.getInt("SEQ_NO");
				transKeyParam.type = item.getString("SECU_TYPE");

				if (transKeyParam.type.equals("C")
						|| transKeyParam.type.equals("C2")) {
					transKeyParam.icCertMode = 1;
				} else {
					transKeyParam.icCertMode = 0;
				}

				transKeyParam.inputId = item.optString("INPUT_ID");
				transKeyParam.keypadType = item.optInt("KEYPAD_TYPE");
				transKeyParam.labelName = item.getString("LABEL_NAME");
				transKeyParam.labelValue = item.optString("LABEL_VALUE");
				transKeyParam.hint = item.optString("HINT");
				transKeyParam.minLength = item.optInt("MIN_LENGTH");
				transKeyParam.maxLength = item.optInt("MAX_LENGTH") == 52 ? 56 : item.optInt("MAX_LENGTH");
				transKeyParam.displayInputSize = false;

				if (item.optString("DISPLAY_INPUT_SIZE").equals("Y")) {
					transKeyParam.displayInputSize = true;
				}

				transKeyParamArray.add(transKeyParam);
			}

			intent.putExtra("extra_transkey_param_array", transKeyParamArray);
			startActivityForResult(intent, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleActionUrl(String json) {
		try {
			// Entry point for iwebaction: requests. DocumentCodeParser.classifyPrefix picks the
			// dispatcher from ACTION_CODE (0 general, 1 common, 2 web), and that dispatcher then
			// switches on the code's sequence number. An unknown group, or any exception while
			// parsing or handling, shows an alert.
			json = URLDecoder.decode(json, "UTF-8");
			JSONObject jsonObj = new JSONObject(json);
			DebugLog.debug(className, "handleIWebAction, json=" + jsonObj.toString(2));

			JSONObject jobj = new JSONObject(json);
			switch (DocumentCodeParser.classifyPrefix(jobj.getString("ACTION_CODE"))) {
			case 0: {
				dispatchAction(jobj);
				break;
			}

			case 1: {
				dispatchCommonAction(jobj);
				break;
			}

			case 2: {
				dispatchWebAction(jobj);
				break;
			}

			default: {
				AlertHelper.showMessage(context, R.string.alert_not_registered_action_code_msg);
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AlertHelper.showMessage(context, R.string.alert_web_action_arror_msg);
		}
	}

	private void handleCertPasswordResult(Intent data) throws JSONException {
		// Continues a certificate action after the keypad returns with code 102, relying on
		// pendingActionJson from dispatchWebAction for the action code, callback and CA
		// parameters. Codes 1010 and 1011 call setRequestParams, 1012 calls setReissueParams, and
		// 1020 or 1021 call setRenewParams with the certificate looked up by SERIAL. The keypad
		// key is passed through ResourceSetup.hashSha256Euckr, and the saved passwords are cleared
		// once the task starts.
		CertManager certManager = CertManager.getInstance(this.mainActivity);
		JSONObject jsonObj = new JSONObject(pendingActionJson);
		callbackFunc = jsonObj.get("ACTION_CALLBACK_FUNC").toString();
		final int code = DocumentCodeParser.parseSequenceNumber(jsonObj.getString("ACTION_CODE"));

		if (code == 1010 || code == 1011 || code == 1012)
		{
			// The check methods store the entered values in savedPassword and savedConfirmPassword
			// as a side effect, so they must run before the parameters are built.
			if (checkPasswordInput(data, code)) {
				JSONObject jsonParams = new JSONObject(jsonObj.get("ACTION_PARAM").toString());

				int certType = Integer.parseInt(jsonParams.get("TYPE").toString());
				String refCode = jsonParams.get("REF_CODE").toString();
				String authCode = jsonParams.get("AUTH_CODE").toString();
				String caAddress = jsonParams.get("CA_ADDRESS").toString();
				int caPort = Integer.parseInt(jsonParams.get("CA_PORT").toString());
				String secureKey = data.getStringExtra("extra_transkey_secure_key");

				if (code == 1010)
				{
					certManager.setRequestParams(caPort, caAddress, 101, refCode, authCode, certType,
							savedPassword,
							0, "", "", ResourceSetup.hashSha256Euckr(secureKey));
				} else if (code == 1011)
				{
					certManager.setRequestParams(caPort, caAddress, 101, refCode, authCode, certType,
							savedPassword,
							0, "", "", ResourceSetup.hashSha256Euckr(secureKey));
				} else if (code == 1012)
				{
					certManager.setReissueParams(caPort, caAddress, 101, refCode, authCode, certType,
							savedPassword,
							ResourceSetup.hashSha256Euckr(secureKey));
				}
				certManager.startCertTask(certPasswordListener);

				savedPassword = null;
			}
		} else if ((code == 1020 || code == 1021) && checkConfirmPasswordInput(data, code))
		{
			JSONObject jsonParams = new JSONObject(jsonObj.get("ACTION_PARAM").toString());

			int certType = Integer.parseInt(jsonParams.get("TYPE").toString());
			String caAddress = jsonParams.get("CA_ADDRESS").toString();
			int caPort = Integer.parseInt(jsonParams.get("CA_PORT").toString());
			String caSerial = certManager.getCertField(101, jsonParams.get("SERIAL")
					.toString());
			String secureKey = data.getStringExtra("extra_transkey_secure_key");

			certManager.setRenewParams(caPort, caAddress, 101, caSerial, certType, savedPassword,
					savedConfirmPassword,
					0,
					ResourceSetup.hashSha256Euckr(secureKey));
			certManager.startCertTask(certPasswordListener);

			savedPassword = null;
			savedConfirmPassword = null;
		}
	}

	/** Checks the new password and its confirmation; shows an alert and returns false when they are not usable. */
	private boolean checkPasswordInput(Intent data, int errorCode) {
		ArrayList<TransKeyResult> array = data.getParcelableArrayListExtra("extra_transkey_result_array");
		int code = 1;
		String msg = null;

		// The first keypad result whose errorCode is not 1 stops the check with an alert that
		// includes its message.
		for (TransKeyResult result : array) {
			code = result.errorCode;
			msg = result.errorMessage;

			if (code != 1) {
				break;
			}
		}

		boolean returnValue = false;

		if (code != 1) {
			AlertHelper.showText(context, "비밀번호 입력 중 오류가 발생했습니다. " + msg);
		} else {
			CertManager certManager = CertManager.getInstance(this.mainActivity);
			String secureKey = data.getStringExtra("extra_transkey_secure_key");
			// Index 0 is the new password and index 1 its confirmation, matching the two-field
			// keypad layout; savedPassword is set even if the checks below then fail.
			TransKeyResult certResult = array.get(0);
			TransKeyResult certResultConfirm = array.get(1);

			savedPassword = certResult.encData;

			String certPassword = certResult.encData;

			if (!certPassword.equals(certResultConfirm.encData)) {
				if (errorCode == 1020) {
					AlertHelper.showMessageWithCallback(context, R.string.alert_incorrect_confirm_password,
							passwordErrorListener1020);
				} else {
					AlertHelper.showMessageWithCallback(context, R.string.alert_incorrect_confirm_password,
							passwordErrorListener);
				}
			} else {
				boolean isValid = true;

				// verifySignature result codes 1 or 3, 2 or 4, and 5 each choose their own alert
				// and reject the entry; every other code accepts it. Each alert's button reopens a
				// keypad through the chosen listener.
				switch (certManager.verifySignature(certPassword, ResourceSetup.hashSha256Euckr(secureKey))) {
					case 1:
					case 3:
						if (errorCode == 1020) {
							AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_input_length_error_msg,
									passwordErrorListener1020);
						} else {
							AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_input_length_error_msg,
									passwordErrorListener);
						}
						isValid = false;
						break;
					case 2:
					case 4:
						if (errorCode == 1020) {
							AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_incorrect_error_msg,
									passwordErrorListener1020);
						} else {
							AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_incorrect_error_msg,
									passwordErrorListener);
						}
						isValid = false;
						break;
					case 5:
						if (errorCode == 1020) {
							AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_special_character_exclude_error_msg,
									passwordErrorListener1020);
						} else {
							AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_special_character_exclude_error_msg,
									passwordErrorListener);
						}
						isValid = false;
						break;
					default:
						break;
				}
				returnValue = isValid;
			}
		}

		return returnValue;
	}

	/** Checks the current password, the new password and its confirmation; returns false when they are not usable. */
	private boolean checkConfirmPasswordInput(Intent data, int errorCode) {
		ArrayList<TransKeyResult> array = data.getParcelableArrayListExtra("extra_transkey_result_array");
		int code = 1;
		String msg = null;

		for (TransKeyResult result : array) {
			code = result.errorCode;
			msg = result.errorMessage;

			if (code != 1) {
				break;
			}
		}

		boolean returnValue = false;

		if (code != 1) {
			AlertHelper.showText(context, "비밀번호 입력 중 오류가 발생했습니다. " + msg);
		} else {
			CertManager certManager = CertManager.getInstance(this.mainActivity);
			String secureKey = data.getStringExtra("extra_transkey_secure_key");
			// Index 0 is the current password, 1 the new one and 2 its confirmation; the new
			// password is the one compared and verified.
			TransKeyResult certResult = array.get(0);
			TransKeyResult certResultNew = array.get(1);
			TransKeyResult certResultNewConfirm = array.get(2);

			savedPassword = certResult.encData;
			savedConfirmPassword = certResultNew.encData;

			String certPassword = certResultNew.encData;

			if (!certPassword.equals(certResultNewConfirm.encData)) {
				if (errorCode == 1020) {
					AlertHelper.showMessageWithCallback(context, R.string.alert_incorrect_confirm_password,
							confirmPasswordErrorListener1020);
				} else {
					AlertHelper.showMessageWithCallback(context, R.string.alert_incorrect_confirm_password,
							confirmPasswordErrorListener);
				}
			} else {
				boolean isValid = true;

				// Same code grouping as in checkPasswordInput, but the alert buttons reopen a
				// three-field keypad.
				switch (certManager.verifySignature(certPassword, ResourceSetup.hashSha256Euckr(secureKey))) {
						case 1:
						case 3:
							if (errorCode == 1020) {
								AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_input_length_error_msg,
										confirmPasswordErrorListener1020);
							} else {
								AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_input_length_error_msg,
										confirmPasswordErrorListener);
							}
							isValid = false;
							break;
						case 2:
						case 4:
							if (errorCode == 1020) {
								AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_incorrect_error_msg,
										confirmPasswordErrorListener1020);
							} else {
								AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_incorrect_error_msg,
										confirmPasswordErrorListener);
							}
							isValid = false;
							break;
						case 5:
							if (errorCode == 1020) {
								AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_special_character_exclude_error_msg,
										confirmPasswordErrorListener1020);
							} else {
								AlertHelper.showMessageWithCallback(context, R.string.alert_formatted_special_character_exclude_error_msg,
										confirmPasswordErrorListener);
							}
							isValid = false;
							break;
					default:
						break;
				}
				returnValue = isValid;
			}
		}

		return returnValue;
	}

	/**
	 * FidoResultHandler receives FIDO outcomes both for the manager built in onCreateView and for
	 * checkRegistration calls.
	 */
	FIDOCallbackResult fidoCallback = new FidoResultHandler(this);

	public com.ellazo.android.fido.FidoManager getFidoManager() {
		return fidoManager == null ? new com.ellazo.android.fido.FidoManager(context, fidoCallback) : fidoManager;
	}

	/**
	 * Each retry listener runs when the user dismisses a password alert, and reopens a keypad for
	 * the same pending request.
	 */
	ButtonCallback passwordErrorListener = new ButtonCallback() {

		@Override
		public void onButtonClick(int id) {
			startCertPasswordInput(pendingActionJson);
		}
	};

	ButtonCallback passwordErrorListener1020 = new ButtonCallback() {

		@Override
		public void onButtonClick(int id) {
			startCertPasswordSetup(pendingActionJson);
		}
	};

	ButtonCallback confirmPasswordErrorListener = new ButtonCallback() {

		@Override
		public void onButtonClick(int id) {
			startCertPasswordChange(pendingActionJson);
		}
	};

	ButtonCallback confirmPasswordErrorListener1020 = new ButtonCallback() {

		@Override
		public void onButtonClick(int id) {
			startCertPasswordConfirm(pendingActionJson);
		}
	};

	/**
	 * Receives the result of CertManager.startCertTask started by handleCertPasswordResult.
	 */
	CertCallback certPasswordListener = new CertResultListener(this);

	private void startFidoAuth(int authType, JSONObject jsonObj) throws JSONException {
		// Sets the FIDO manager's authType, page callback and member id, then starts
		// checkRegistration, whose outcome reaches fidoCallback. Types 2 and 3 need
		// ACTION_PARAM.FIDO_MEMBER_ID. The page gets ERROR_CODE 9999 when that id is missing, when
		// the device cannot use FIDO, or when checkRegistration throws.
		String callback = jsonObj.getString("ACTION_CALLBACK_FUNC");

		JSONObject paramJson = jsonObj.optJSONObject("ACTION_PARAM");
		String fidoMemberNo = null;

		if (paramJson != null && (authType == 2 || authType == 3)) {
			fidoMemberNo = paramJson.getString("FIDO_MEMBER_ID");
		}

		getFidoManager().setAuthType(authType);
		getFidoManager().setCallbackFunction(callback);
		getFidoManager().setMemberId(fidoMemberNo);

		// Registration removal and authentication both need a member id.
		if ((authType == 2 || authType == 3)
				&& (fidoMemberNo == null || fidoMemberNo.isEmpty())) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ERROR_CODE", "9999");
			jsonObject.put("ERROR_MSG", "FIDO 인증 및 해지 시 회원아이디가 없습니다.");
			StringBuilder js = new StringBuilder();
			js.append(callback).append("('").append(jsonObject.toString()).append("')");
			callJavascript(js.toString());
			return;
		}

		if (getFidoManager().isAvailable()) {
			showLoading();
			try {
				getFidoManager().checkRegistration(fidoMemberNo, fidoCallback);
			} catch (Exception e) {
				hideLoading();
				e.printStackTrace();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("ERROR_CODE", "9999");
				jsonObject.put("ERROR_MSG", String.valueOf(e.getMessage()));
				// JSONObject.quote wraps the JSON in escaped double quotes, so this reply reaches
				// the script as cb("{\"ERROR_CODE\":\"9999\",...}") rather than in the
				// single-quoted form used elsewhere.
				callJavascript(callback + "(" + JSONObject.quote(jsonObject.toString()) + ")");
			}
		} else {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ERROR_CODE", "9999");
			jsonObject.put("ERROR_MSG", "FIDO를 사용 할 수 없는 단말기 입니다.");
			StringBuilder js = new StringBuilder();
			js.append(callback).append("('").append(jsonObject.toString()).append("')");
			callJavascript(js.toString());
		}
	}

	private void uploadImage(Uri uri) {
		// ImageEncodeTask receives the image URI picked through request 104.
		ImageEncodeTask encodeTask = new ImageEncodeTask(this, uri);
		encodeTask.execute();
	}

	private String makeCashBeeCallbackJs(Intent data) throws JSONException {
		// The response names its own callback in CBR_FUNC and is passed to it whole. A missing
		// extra or a missing CBR_FUNC throws, and onActivityResult then calls appCashbeeCancel().
		String response = data.getStringExtra("extra_cashbee_response");
		JSONObject responseJson = new JSONObject(response);
		StringBuilder js = new StringBuilder();

		js.append(responseJson.getString("CBR_FUNC")).append("('").append(responseJson.toString()).append("')");

		DebugLog.debug(className, "makeIWebCashBeeCallbackJavascript, responseJson=" + responseJson.toString(2));
		DebugLog.debug(className, "makeIWebCashBeeCallbackJavascript, javascript:" + js.toString());

		return js.toString();
	}

	private void handleVoiceResult(String word) {
		// Replies {"TEXT":word} through callbackFunc, which is the name set by startVoiceSearch
		// unless a later request replaced it.
		DebugLog.debug(className, "handleVoiceSearchCallback, text=" + word);

		try {
			if (callbackFunc != null) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("TEXT", word);

				StringBuilder js = new StringBuilder();
				js.append(callbackFunc).append("('").append(jsonObject.toString()).append("')");
				callJavascript(js.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes each request code back to its flow: 0 NFC card, 10 and 11 the Twitter and
		// Facebook sign-in results, 100 and 101 the keypads, 102 certificate passwords, 103 voice,
		// 104 image, 105 and 107 the cash card screens, and 5106 the QR scan. Apart from 101, 105
		// and 107, a cancelled result gives the page no reply.
		switch (requestCode) {
		case 0: {
			if (data != null && resultCode == Activity.RESULT_OK) {
				NfcCardInfo cardInfo = (NfcCardInfo) data.getParcelableExtra("key_card_info");
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("key_card_err_cd", cardInfo.errorCode);
					jsonObject.put("key_card_err_msg", cardInfo.errorMessage);
					// Card fields are added only when the reader reports NFC_ADAPTER_SUCCESS; a
					// failure still returns the error code and message.
					if (NfcErrorCode.NFC_ADAPTER_SUCCESS.getCode().equals(cardInfo.errorCode)) {
						jsonObject.put("key_card_csnno", cardInfo.cardSerialNo);
						jsonObject.put("key_card_ranno", cardInfo.cardRandomNo);
						jsonObject.put("key_devi_ranno", cardInfo.deviceRandomNo);
						jsonObject.put("key_encr_pwno", cardInfo.encryptedPassword);
						jsonObject.put("key_card_keyver", cardInfo.keyVersion);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AlertHelper.showMessage(context, R.string.nfc_tag_error_msg);
				}
				StringBuilder js = new StringBuilder(callbackFunc);
				js.append("('").append(jsonObject.toString()).append("')");
				callJavascript(js.toString());
			}
			break;
		}

		case 10: {
			if (resultCode == Activity.RESULT_OK) {
				TwitterHelper twitterHelper = TwitterHelper.getInstance(mainActivity);
				twitterHelper.setBusy(true);
				twitterHelper.postTweet(data.getStringExtra("oauth_verifier"));
			}
			break;
		}

		case 11: {
			if (resultCode == Activity.RESULT_OK) {
				Session.getActiveSession().onActivityResult(mainActivity, requestCode, resultCode, data);
			}
			break;
		}

		case 100: {
			if (resultCode == Activity.RESULT_OK) {
				try {
					callJavascript(makeKeyCallbackJs(data));
				} catch (JSONException e) {
					e.printStackTrace();
					AlertHelper.showMessage(context, R.string.alert_transkey_error_msg);
				}
			}
			break;
		}

		case 101: {
			if (resultCode == Activity.RESULT_OK) {
				try {
					callJavascript(makeKey2CallbackJs(data));
				} catch (JSONException e) {
					e.printStackTrace();
					AlertHelper.showMessageWithCallback(context, R.string.alert_transkey_error_msg,
							new WebKeyCancelListener(this));
				}
			} else {
				// A cancelled iwebkey2 keypad is reported to the page through appWebKeyCancel().
				callJavascript("appWebKeyCancel()");
			}
			break;
		}

		case 102: {
			if (resultCode == Activity.RESULT_OK) {
				try {
					handleCertPasswordResult(data);
				} catch (JSONException e) {
					e.printStackTrace();
					AlertHelper.showMessage(context, R.string.alert_transkey_error_msg);
				}
			}
			break;
		}

		case 103: {
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (results != null && results.size() > 0) {
					handleVoiceResult(results.get(0));
				}
			}
			break;
		}

		case 104: {
			if (resultCode == Activity.RESULT_OK) {
				uploadImage(data.getData());
			}
			break;
		}

		// The cash card screens answer with a response whatever their result code.
		case 105:
		case 107: {
			try {
				callJavascript(makeCashBeeCallbackJs(data));
			} catch (Exception e) {
				e.printStackTrace();
				callJavascript("appCashbeeCancel()");
			}
			break;
		}

		case 5106: {
			if (data != null && resultCode == Activity.RESULT_OK) {
				String scanResult = data.getStringExtra("SCAN_RESULT");
				// The scanned text is placed inside a quoted script literal.
				if (scanResult != null) {
					// Backslashes are escaped first so the escapes added next are not doubled,
					// e.g. a scan of it's becomes it\'s.
					scanResult = scanResult.replace("\\", "\\\\").replace("'", "\\'")
							.replace("\n", "\\n").replace("\r", "\\r");
				}
				StringBuilder js = new StringBuilder(callbackFunc);
				js.append("('").append(scanResult).append("')");
				callJavascript(js.toString());
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Encrypted keypad values held between the check methods and handleCertPasswordResult. The
	 * keypad starters reset them to an empty string, and handleCertPasswordResult nulls them once
	 * a certificate task has started.
	 */
	private String savedPassword, savedConfirmPassword;
}
