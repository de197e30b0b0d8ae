/*
 * Runs the app's main screen: a home web page, a sliding side bar, a category menu page, and a
 * container frame that first holds an intro fragment and later holds general web pages. Startup
 * waits for two callbacks: onIntroLoadCompleted sets introCompleted, and the home fragment's first
 * load under spUrl sets homeLoaded. Whichever callback arrives second hides the loading overlay
 * and posts one delayed state check. The side bar and category menu open only once their pages
 * have loaded; until then pendingAction records which one was asked for, and onActionResult
 * completes or cancels it. Launch and new intents may carry SSO tokens, page-move JSON, push data
 * or widget commands, which are handled in that priority.
 */
package com.cyritro.pib.smart.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.AppInfo;
import com.cyritro.pib.smart.common.model.CodeInfo;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.common.model.ServiceInfo;
import com.cyritro.pib.smart.common.model.ServiceParams;
import com.cyritro.pib.smart.common.security.V3Manager;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.AppHelper;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.NativePageLauncher;
import com.cyritro.pib.smart.ui.cert.ImportCertByQRCodeScreen;
import com.cyritro.pib.smart.ui.popup.ExitLogoutPopupFragment;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.DateUtil;
import com.cyritro.smart.common.auth.DeviceUtils;
import com.cyritro.smart.common.widget.SlidingLayout;
import com.cyritro.smart.common.widget.SlidingStateListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends WebBaseActivity implements WebActionListener, SlidingStateListener {
    /**
     * Intro fragment added to the container in onCreate; it is removed and set to null once the
     * intro completes.
     */
    private IntroFragment defaultFragment;
    private View darkTransparentView;
    private SlidingLayout slidingLayout;
    private HomeWebFragment homeFragment;
    SideBarWebFragment sideBarFragment;
    CategoryMenuWebFragment categoryMenuFragment;
    /**
     * Last login state seen by checkLoginState, compared with the session so the side bar and home
     * are refreshed only when it changes.
     */
    private boolean isLoggedIn;
    private View loadingView;
    private AnimationDrawable loadingAnimation;
    /**
     * Deferred open request: code 0 asks for the side bar, and code 1 asks for the category menu
     * with message holding its JavaScript call; load state 2 clears it.
     */
    ErrorInfo pendingAction;
    /**
     * introCompleted, homeLoaded and startupScheduled are read and written inside
     * synchronized(this); startupScheduled makes the delayed state check post at most once even if
     * both startup callbacks see the other flag set.
     */
    private boolean introCompleted;
    private boolean homeLoaded;
    private boolean startupScheduled;

    /**
     * Reloads the side bar page and updates the home page only when the session's login state
     * differs from the cached one, so calling this on every resume or home load costs little when
     * nothing changed.
     */
    final void checkLoginState() {
        boolean isLoggedIn = LoginSession.getInstance().isLoggedIn();
        boolean stateChanged = false;
        if (this.isLoggedIn != isLoggedIn) {
            this.isLoggedIn = isLoggedIn;
            stateChanged = true;
        }
        DebugLog.debug(tagName, "checkAndUpdateLoginState, mIsLogin=" + this.isLoggedIn + ", isLoginStateChanged=" + stateChanged);
        if (stateChanged) {
            loadSideBarPage();
            this.homeFragment.updateMainPageState();
        }
    }

    /**
     * Each show/hide helper commits its own transaction for a single fragment.
     */
    private void showSideBarFragment() {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(this.sideBarFragment);
        transaction.commit();
    }

    private void hideSideBarFragment() {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(this.sideBarFragment);
        transaction.commit();
    }

    private void showHomeFragment() {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(this.homeFragment);
        transaction.commit();
    }

    private void hideHomeFragment() {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(this.homeFragment);
        transaction.commit();
    }

    /**
     * Starts the image notice with request code 100 when an intro-notice banner with a non-empty
     * URL exists and the stored check date is missing or sorts before today by String.compareTo.
     * Returns true when it starts the notice, so the caller leaves the app guide to
     * onActivityResult.
     */
    private boolean showIntroNoticeIfNeeded() {
        boolean isShowIntroNotice = false;
        ServiceParams payLoad = AppConfig.getInstance().getBanner("SMTPIB_INTRO_NOTICE");
        if (!(payLoad == null || TextUtils.isEmpty(payLoad.url))) {
            String today = DateUtil.getToday();
            String strImageNoticeCheckDate = ConfigPreferences.getImageNoticeCheckDate(this.context);
            if (strImageNoticeCheckDate == null || today.compareTo(strImageNoticeCheckDate) > 0) {
                isShowIntroNotice = true;
            }
        }
        if (isShowIntroNotice) {
            startActivityForResult(new Intent(this.context, ImageNotice.class), 100);
        }
        return isShowIntroNotice;
    }

    /**
     * Starts the app guide unless the stored preference says it was already shown, and returns
     * whether it started it.
     */
    private boolean showAppGuideIfNeeded() {
        boolean showAppGuide;
        if (ConfigPreferences.isHasShownAppGuide(this.context)) {
            showAppGuide = false;
        } else {
            showAppGuide = true;
        }
        if (showAppGuide) {
            startActivity(new Intent(this.context, AppGuide.class));
        }
        return showAppGuide;
    }

    /**
     * Routes a push message by its numeric code. One group opens the LINK_ALRIME page. Another
     * opens the one-touch URL built from values[4]. Codes 71 and 76 open that page only when
     * logged in, and otherwise start login with it as target. Code 90 opens QR certificate import,
     * and other codes do nothing. All app notifications are cancelled afterwards. Any exception is
     * printed and swallowed, in which case the cancel step is skipped.
     */
    private void handlePushData(CodeInfo codeInfo) {
        try {
            // push message type decides the target screen
            switch (codeInfo.code) {
                case 11:
                case 61:
                case 66:
                case 81:
                case 83:
                    goPage(AppConfig.getInstance().getLinkData("LINK_ALRIME"));
                    break;
                case 62:
                case 67:
                case 72:
                case 77:
                case 85:
                case 98:
                    // codeInfo.values needs at least five entries here; a shorter array throws,
                    // and the catch below then skips cancelling notifications.
                    openWithYouUrl(codeInfo.values[4]);
                    break;
                case 71:
                case 76:
                    if (LoginSession.getInstance().isLoggedIn()) {
                        goPage(AppConfig.getInstance().getLinkData("LINK_ALRIME"));
                    } else {
                        JSONObject jSONObject = new JSONObject();
                        // When logged out, the page's action URL is passed to startLoginWithParams
                        // under the key "target".
                        jSONObject.put("target", AppConfig.getInstance().getLink("LINK_ALRIME").getActionUrl());
                        startLoginWithParams(jSONObject);
                    }
                    break;
                case 90:
                    Intent intent = new Intent(this, ImportCertByQRCodeScreen.class);
                    intent.putExtra("extra_push_qrcode", "111");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
            // "notification" is the string value of Context.NOTIFICATION_SERVICE.
            NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes the SSOTOKEN and extra_page_move_action extras. A token while logged out shows the
     * loading overlay and sends a login request with device details, handing the page-move JSON to
     * MainResponseHandler. A token while already logged in, or no token at all, runs only the page
     * move. Returns true if either extra was present, even when its JSON fails to parse, so
     * callers then skip push and widget handling.
     */
    private boolean handleIntentExtras(Intent intent) {
        boolean find = false;
        String stringExtra = intent.getStringExtra("SSOTOKEN");
        String stringExtra2 = intent.getStringExtra("extra_page_move_action");
        boolean isLoggedIn = LoginSession.getInstance().isLoggedIn();
        if (stringExtra != null) {
            if (isLoggedIn) {
                if (stringExtra2 != null) {
                    try {
                        goPage(new JSONObject(stringExtra2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                showLoading();
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("SSO_TOKEN", stringExtra);
                    jSONObject.put("_CUR_HPHONE_NO", DeviceUtils.getPhoneNumber(this.context));
                    jSONObject.put("CUR_APP", "PIB");
                    jSONObject.put("_CUR_VERSION_NO", DeviceUtils.getVersionName(this.context));
                    jSONObject.put("MCN_UNQ_INF_ID", ConfigPreferences.getGcmRegistrationId(this.context));
                    jSONObject.put("_COM_SMT_UNIQUEID", DeviceUtils.getHashedDeviceId(this.context));
                } catch (JSONException e2) {
                    DebugLog.errorWithThrowable(tagName, e2.getMessage(), e2);
                }
                new TransactionRequest(this.context).request(ServerConfig.jccUrl, "SCLGN0002", "c015321", jSONObject, false, new MainResponseHandler(this, this, stringExtra2));
            }
        } else if (stringExtra2 != null) {
            try {
                goPage(new JSONObject(stringExtra2));
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
        }
        if (stringExtra != null || stringExtra2 != null) {
            find = true;
        }
        return find;
    }

    /**
     * Maps widget codes 100 to 104 to search, accounts, transfer, smart withdraw in the category
     * menu, and the app with id SMTPOT. For accounts and transfer, a "T" flag in AppConfig opens a
     * native page instead of the web link. Missing links or app info are ignored, as are other
     * codes.
     */
    private void handleWidgetCommand(int i) {
        AppConfig instance = AppConfig.getInstance();
        ServiceInfo link;
        PageInfo pageInfo;
        switch (i) {
            case 100:
                link = instance.getLink("LINK_SEARCH");
                if (link != null) {
                    // Web targets are baseUrl followed by the link's action URL.
                    goWeb(new StringBuilder(String.valueOf(ServerConfig.baseUrl)).append(link.getActionUrl()).toString());
                    break;
                }
                break;
            case 101:
                if ("T".equals(instance.ntvAcctAvailable)) {
                    pageInfo = new PageInfo("ACTION_ALL_ACCT");
                    NativePageLauncher.startNativePage(this.context, pageInfo);
                } else {
                    link = instance.getLink("LINK_ACCT");
                    if (link != null) {
                        goWeb(new StringBuilder(String.valueOf(ServerConfig.baseUrl)).append(link.getActionUrl()).toString());
                    }
                }
                break;
            case 102:
                if ("T".equals(instance.ntvTranAvailable)) {
                    pageInfo = new PageInfo("ACTION_EASY_ACT");
                    NativePageLauncher.startNativePage(this.context, pageInfo);
                } else {
                    link = instance.getLink("LINK_TRANSFER");
                    if (link != null) {
                        goWeb(new StringBuilder(String.valueOf(ServerConfig.baseUrl)).append(link.getActionUrl()).toString());
                    }
                }
                break;
            case 103:
                link = instance.getLink("LINK_SMART_WITHDRAW");
                if (link != null) {
                    // Calls showBasePage with the link's screen in the category menu, which loads
                    // the menu page first if it is not ready.
                    openCategoryMenu("showBasePage('" + link.screen + "')");
                }
                break;
            case 104:
                AppInfo appInfo = AppConfig.getInstance().getAppInfo("SMTPOT");
                if (appInfo != null) {
                    AppHelper.moveToApp(this, appInfo, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads oneTouchUrl + "?withyou=" + str; for example, value abc gives oneTouchUrl?withyou=abc.
     * The substring step requires the built URL to be at least as long as baseUrl, or it throws
     * StringIndexOutOfBoundsException.
     */
    private void openWithYouUrl(String str) {
        String stringBuilder = new StringBuilder(String.valueOf(ServerConfig.oneTouchUrl)).append("?").append("withyou").append("=").append(str).toString();
        str = stringBuilder.substring(ServerConfig.baseUrl.length());
        PageInfo pageInfo = new PageInfo();
        pageInfo.appId = AppConfig.getInstance().appId;
        pageInfo.urlEnabled = false;
        pageInfo.actionUrl = str;
        goWeb(stringBuilder);
    }

    /**
     * Closes any notice popup before showing the auto-logout message.
     */
    public void logoutWithAlert() {
        closeNoticePopup();
        AlertHelper.showMessage(this.context, R.string.alert_auto_logout);
    }

    /**
     * The intro starting to load is what triggers the home page load, so both can finish
     * independently.
     */
    public void onIntroLoadStarted() {
        DebugLog.debug(tagName, "onIntroLoadStarted");
        if (!isFinishing()) {
            startHome();
        }
    }

    /**
     * Completes the intro half of startup. Under the lock it marks the intro done; if home has
     * already loaded, it hides loading and posts the state check once. Still under the lock, it
     * handles launch extras in priority order: SSO or page move first, else push data, else a
     * widget command above zero. It then removes the intro fragment and shows the image notice, or
     * the app guide when there is no notice.
     */
    public void onIntroLoadCompleted() {
        DebugLog.debug(tagName, "onIntroLoadCompleted");
        if (!isFinishing()) {
            synchronized (this) {
                this.introCompleted = true;
                if (this.homeLoaded) {
                    hideLoading();
                    if (!this.startupScheduled) {
                        this.startupScheduled = true;
                        // The 500 ms delayed check is posted by whichever of the two startup
                        // callbacks finishes second.
                        new Handler().postDelayed(new CheckStateRunnable(this), 500);
                    }
                }
                this.homeFragment.hideQuickMenu();
                Intent intent = getIntent();
                if (!handleIntentExtras(intent)) {
                    Object parcelableExtra = intent.getParcelableExtra("extra_push_data");
                    if (parcelableExtra != null) {
                        handlePushData((CodeInfo) parcelableExtra);
                    } else {
                        int intExtra = intent.getIntExtra("extra_appwidget_command", 0);
                        if (intExtra > 0) {
                            handleWidgetCommand(intExtra);
                        }
                    }
                }
            }
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            // Null after the first removal, so later calls skip it.
            if (this.defaultFragment != null) {
                android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(this.defaultFragment);
                transaction.commit();
                this.defaultFragment = null;
            }
            // The guide is not shown together with the notice; onActivityResult for code 100 shows
            // it once the notice returns.
            if (!showIntroNoticeIfNeeded()) {
                showAppGuideIfNeeded();
            }
        }
    }

    /**
     * Sliding-layout callback: state 100 hides the side bar fragment, 101 dims the content and
     * shows it, and 103 removes the dim; other states are ignored.
     */
    @Override
    public void onStateChanged(int i) {
        switch (i) {
            case 100:
                hideSideBarFragment();
                return;
            case 101:
                this.darkTransparentView.setVisibility(View.VISIBLE);
                showSideBarFragment();
                return;
            case 103:
                this.darkTransparentView.setVisibility(View.INVISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Load-state callback from the three layout fragments, told apart by view id. The side bar and
     * category menu react only while pendingAction asks for them: state 1 with loading completed
     * posts the delayed open after 500 ms, and state 2 drops the request and hides loading. For
     * home, the first state-1 load whose URL starts with spUrl sets homeLoaded and ends startup if
     * the intro already finished. Every home callback then rechecks login.
     */
    @Override
    public void onActionResult(WebViewFragment webViewFragment, int i) {
        DebugLog.debug(tagName, "onLoadingChanged, fragment=" + webViewFragment + ", state=" + i + ", url=" + webViewFragment.getUrl());
        if (!isFinishing()) {
            switch (webViewFragment.getId()) {
                case R.id.side_bar_web_fragment:
                    // Code 0 is set only by reloadSideBar.
                    if (this.pendingAction != null && this.pendingAction.code == 0) {
                        switch (i) {
                            case 1:
                                if (webViewFragment.isLoadingCompleted()) {
                                    new Handler().postDelayed(new ClearSessionRunnable(this), 500);
                                    return;
                                }
                                return;
                            case 2:
                                this.pendingAction = null;
                                hideLoading();
                                return;
                            default:
                                return;
                        }
                    }
                    return;
                case R.id.home_web_fragment:
                    if (i == 1) {
                        String url = webViewFragment.getUrl();
                        if (!this.homeLoaded && url != null && url.startsWith(ServerConfig.spUrl)) {
                            boolean introPending = true;
                            synchronized (this) {
                                this.homeLoaded = true;
                                if (this.introCompleted) {
                                    introPending = false;
                                }
                                if (!introPending) {
                                    hideLoading();
                                    if (!this.startupScheduled) {
                                        this.startupScheduled = true;
                                        // Same single-post guard as onIntroLoadCompleted, using a
                                        // different runnable on this side.
                                        new Handler().postDelayed(new CheckStateRetryRunnable(this), 500);
                                    }
                                }
                            }
                        }
                    }
                    checkLoginState();
                    return;
                case R.id.category_menu_web_fragment:
                    // Code 1 is set only by openCategoryMenu, which also stores its JavaScript in
                    // message.
                    if (this.pendingAction != null && this.pendingAction.code == 1) {
                        switch (i) {
                            case 1:
                                if (webViewFragment.isLoadingCompleted()) {
                                    new Handler().postDelayed(new RestoreRunnable(this), 500);
                                    return;
                                }
                                return;
                            case 2:
                                this.pendingAction = null;
                                hideLoading();
                                return;
                            default:
                                return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * When the menu page is loaded, it runs the given JavaScript. For null, it takes a withyou
     * value from the current general web page, or from home at spUrl when the container holds
     * something else, and calls showBasePage with it if found. When the page is not loaded, it
     * shows loading, starts the load unless one is running, and records code 1 for onActionResult.
     */
    public void openCategoryMenu(String str) {
        DebugLog.debug(tagName, "openCategoryMenu, javascriptFunction=" + str);
        if (this.categoryMenuFragment.isLoadingCompleted()) {
            String withYouValue;
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (str != null) {
                this.categoryMenuFragment.callJavascript(str);
            } else {
                BaseFragment containerFragment = getContainerFragment();
                if (containerFragment instanceof GeneralWebFragment) {
                    GeneralWebFragment commonWebFragment = (GeneralWebFragment) containerFragment;
                    withYouValue = commonWebFragment.getWithYouValue(commonWebFragment.getUrl());
                } else {
                    withYouValue = this.homeFragment.getWithYouValue(ServerConfig.spUrl);
                }
                if (withYouValue != null) {
                    this.categoryMenuFragment.callJavascript("showBasePage('" + withYouValue + "')");
                }
            }
            // The transaction, with no operations added here, is handed to a runnable posted 300
            // ms later on the main looper.
            new Handler(getMainLooper()).postDelayed(new DeferredTransactionRunnable(this, transaction), 300);
        } else {
            // the menu opens once its page has finished loading
            showLoading();
            if (!this.categoryMenuFragment.isLoading()) {
                loadCategoryMenuPage();
            }
            this.pendingAction = new ErrorInfo(this);
            this.pendingAction.code = 1;
            this.pendingAction.message = str;
        }
    }

    /**
     * URLs under spUrl go to the home fragment. Any other URL hides home and sends the POST body
     * to the existing GeneralWebFragment, or to a new one built from extra_url and extra_post_data
     * that replaces the container content.
     */
    public void openUrlWithPostData(String str, byte[] bArr) {
        if (str.startsWith(ServerConfig.spUrl)) {
            startHome();
            return;
        }
        hideHomeFragment();
        BaseFragment containerFragment = getContainerFragment();
        GeneralWebFragment commonWebFragment;
        if (containerFragment instanceof GeneralWebFragment) {
            commonWebFragment = (GeneralWebFragment) containerFragment;
            commonWebFragment.postUrl(str, bArr);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", str);
        bundle.putByteArray("extra_post_data", bArr);
        commonWebFragment = new GeneralWebFragment();
        commonWebFragment.setArguments(bundle);
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_fragment_container, commonWebFragment);
        transaction.commit();
    }

    /**
     * While the loading overlay is visible, every touch is consumed before it reaches any view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (isLoadingVisible()) {
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Same routing as openUrlWithPostData, but with a plain URL load instead of a POST.
     */
    public void openWebUrl(String str) {
        if (str.startsWith(ServerConfig.spUrl)) {
            startHome();
            return;
        }
        hideHomeFragment();
        BaseFragment containerFragment = getContainerFragment();
        GeneralWebFragment commonWebFragment;
        if (containerFragment instanceof GeneralWebFragment) {
            commonWebFragment = (GeneralWebFragment) containerFragment;
            commonWebFragment.loadUrl(str);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", str);
        commonWebFragment = new GeneralWebFragment();
        commonWebFragment.setArguments(bundle);
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_fragment_container, commonWebFragment);
        transaction.commit();
    }

    /**
     * Does nothing until onCreate has set loadingView.
     */
    public void showLoading() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
            this.loadingAnimation.start();
        }
    }

    public void showCodeGuardAlert(String str) {
        AlertHelper.showTextWithCallback(this.context, str, new MainCallback(this));

    }

    public void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.INVISIBLE);
            this.loadingAnimation.stop();
        }
    }

    /**
     * isShown is also false when an ancestor is hidden or the view is not attached.
     */
    public boolean isLoadingVisible() {
        return this.loadingView.isShown();
    }

    /**
     * If the side bar page is loaded, it reloads its data and opens the left frame at once.
     * Otherwise it shows loading, starts the load unless one is running, and records code 0 so
     * onActionResult opens the side bar after loading.
     */
    public void reloadSideBar() {
        if (this.sideBarFragment.isLoadingCompleted()) {
            this.sideBarFragment.callJavascript("reloadData()");
            this.slidingLayout.openLeftFrame();
            return;
        }
        showLoading();
        if (!this.sideBarFragment.isLoading()) {
            loadSideBarPage();
        }
        this.pendingAction = new ErrorInfo(this);
        this.pendingAction.code = 0;
    }

    /**
     * Request code 100 is the image notice from showIntroNoticeIfNeeded; the app guide follows it
     * whatever the result code.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        switch (i) {
            case 100:
                showAppGuideIfNeeded();
                return;
            default:
                return;
        }
    }

    /**
     * Back is handled in order. Before the intro completes, it exits the app; while loading is
     * visible, it is ignored. Otherwise it closes an open side bar, or hides a visible category
     * menu. Failing those, a container fragment whose isReady() is false sends it home, and with
     * an empty container a false isReady() on home shows the exit popup.
     */
    @Override
    public void onBackPressed() {
        BaseFragment containerFragment;
        if (!this.introCompleted) {
            finishApp();
        } else if (!isLoadingVisible()) {
            if (this.slidingLayout.isLeftFrameOpen()) {
                this.slidingLayout.closeLeftFrame();
            } else if (this.categoryMenuFragment.isVisible()) {
                removeCategoryMenu();
            } else {
                containerFragment = getContainerFragment();
                if (containerFragment != null) {
                    if (!containerFragment.isReady()) {
                        startHome();
                    }
                } else if (!this.homeFragment.isReady()) {
                    showExitPopup();
                }
            }
        }
    }

    /**
     * Any configuration change closes an open side bar.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.slidingLayout.isLeftFrameOpen()) {
            this.slidingLayout.closeLeftFrame();
        }
    }

    /**
     * Wires the three layout-declared fragments to this listener and caches the loading overlay
     * and its animation. It then hides the side bar and category menu and adds the intro fragment
     * to the container, which begins startup.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        this.darkTransparentView = findViewById(R.id.dark_transparent_view);
        this.slidingLayout = (SlidingLayout) findViewById(R.id.sliding_layout);
        this.slidingLayout.setEventListener(this);
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        this.homeFragment = (HomeWebFragment) fragmentManager.findFragmentById(R.id.home_web_fragment);
        this.homeFragment.setListener(this);
        this.sideBarFragment = (SideBarWebFragment) fragmentManager.findFragmentById(R.id.side_bar_web_fragment);
        this.sideBarFragment.setListener(this);
        this.categoryMenuFragment = (CategoryMenuWebFragment) fragmentManager.findFragmentById(R.id.category_menu_web_fragment);
        this.categoryMenuFragment.setListener(this);
        this.loadingView = findViewById(R.id.rl_loading_view);
        this.loadingAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.iv_loading)).getBackground();
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(this.categoryMenuFragment);
        transaction.hide(this.sideBarFragment);
        transaction.commit();
        addDefaultFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the V3Manager instance obtained for this activity.
        V3Manager.getInstance(this).stop();
    }

    /**
     * Ignored until the intro has completed. Flags are checked in a fixed order and only the first
     * true one acts: finish, code-guard alert with msg, session timeout (home then logout alert),
     * go home, and open URL (as a POST when extra_post_data exists). If none is set, the same SSO,
     * push and widget routing as at startup runs.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.introCompleted) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.getBoolean("extra_finish_app")) {
                    finishApp();
                } else if (extras.getBoolean("extra_finish_app_by_code_guard")) {
                    showCodeGuardAlert(extras.getString("msg"));
                } else if (extras.getBoolean("extra_session_timeout")) {
                    startHome();
                    logoutWithAlert();
                } else if (extras.getBoolean("extra_go_home")) {
                    startHome();
                } else if (extras.getBoolean("extra_go_web")) {
                    byte[] byteArray = extras.getByteArray("extra_post_data");
                    if (byteArray == null) {
                        openWebUrl(extras.getString("extra_url"));
                    } else {
                        openUrlWithPostData(extras.getString("extra_url"), byteArray);
                    }
                } else if (!handleIntentExtras(intent)) {
                    Object parcelable = extras.getParcelable("extra_push_data");
                    if (parcelable != null) {
                        handlePushData((CodeInfo) parcelable);
                    } else {
                        int i = extras.getInt("extra_appwidget_command", 0);
                        if (i > 0) {
                            handleWidgetCommand(i);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks login every time the activity resumes.
        checkLoginState();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Shows the overlay whenever the window gains focus before the intro has finished.
        if (!this.introCompleted && hasFocus) {
            showLoading();
        }
    }

    public void closeSlidingMenu() {
        this.slidingLayout.closeLeftFrame();
    }

    public void removeCategoryMenu() {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(this.categoryMenuFragment);
        transaction.commit();
    }

    public void loadSideBarPage() {
        this.sideBarFragment.loadUrl(ServerConfig.sideBarUrl);
    }

    public void loadCategoryMenuPage() {
        this.categoryMenuFragment.loadUrl(ServerConfig.kaUrl);
    }

    public void addDefaultFragment() {
        this.defaultFragment = new IntroFragment();
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_fragment_container, this.defaultFragment);
        transaction.commit();
    }

    /**
     * Clears the page stack, shows home if it is hidden, and removes a general web page from the
     * container. It then either refreshes login and scrolls to the top when home is already
     * loaded, or starts loading spUrl.
     */
    public void startHome() {
        DebugLog.debug(tagName, "startHome()");
        this.pageStack.clear();
        if (this.homeFragment.isHidden()) {
            showHomeFragment();
        }
        if (getContainerFragment() instanceof GeneralWebFragment) {
            removeCurrentFragment();
        }
        if (this.homeFragment.isLoadingCompleted()) {
            checkLoginState();
            this.homeFragment.scrollToTop();
            return;
        }
        this.homeFragment.loadUrl(ServerConfig.spUrl);
    }

    /**
     * Removes whatever occupies the container, the intro fragment included.
     */
    public void removeCurrentFragment() {
        BaseFragment containerFragment = getContainerFragment();
        if (containerFragment != null) {
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(containerFragment);
            transaction.commit();
        }
    }

    /**
     * The cast expects the container to hold a BaseFragment or nothing.
     */
    public BaseFragment getContainerFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    /**
     * Popup type 0 selects the exit variant; showNoticePopup uses type 1 with the same tag.
     */
    public void showExitPopup() {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_popup_type", 0);
        ExitLogoutPopupFragment exitLogoutPopupFragment = new ExitLogoutPopupFragment();
        exitLogoutPopupFragment.setArguments(bundle);
        exitLogoutPopupFragment.show(getSupportFragmentManager().beginTransaction(), ExitLogoutPopupFragment.class.getSimpleName());
    }

    public void showNoticePopup() {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_popup_type", 1);
        ExitLogoutPopupFragment exitLogoutPopupFragment = new ExitLogoutPopupFragment();
        exitLogoutPopupFragment.setArguments(bundle);
        exitLogoutPopupFragment.show(getSupportFragmentManager().beginTransaction(), ExitLogoutPopupFragment.class.getSimpleName());
    }
}
