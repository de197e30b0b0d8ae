/*
 * Runs the start-up checks before the main screen. onCreate may first show a server chooser or a
 * device-settings warning; otherwise startSecurityInit checks the device with a3030.a, starts
 * protection through v3Manager and launches background work. Once serverConfig is set, the checks
 * run as a chain, each step started by the previous one or by a dialog callback: checkPotInstall,
 * checkNotice, checkAppVersion, checkSystemTime and finally proceedToMain, which tells the
 * MainActivity host the intro is done. A dialog on the way can instead stop the chain, finish the
 * app or open an external page.
 */
package com.cyritro.pib.smart.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ahnlab.a3030.a3030;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.config.DisplayMode;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.AppInfo;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.security.V3Manager;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.AppHelper;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.ButtonType;
import com.cyritro.smart.common.auth.DeviceUtils;
import com.cyritro.smart.common.network.RequestTask;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class IntroFragment extends BaseFragment implements com.ahnlab.v3mobileplus.interfaces.l {

    /**
     * Set in startSecurityInit; onDestroy detaches this fragment as its listener only if it was
     * set.
     */
    V3Manager v3Manager;
    /**
     * Non-zero startProtection result, which showV3Error maps to a message.
     */
    private int v3InitResult;
    /**
     * The first onResume after the install receiver is registered sets this flag, and any later
     * onResume then ends the app.
     */
    boolean needsRecheck;

    /**
     * Registered by registerInstallReceiver and unregistered in onDestroy when present.
     */
    private PackageInstallReceiver installReceiver;

    /**
     * Must be set before checkPotInstall, checkNotice, checkAppVersion, checkSystemTime or
     * registerInstallReceiver run, since each reads it directly.
     */
    AppConfig serverConfig;
    private boolean receiverRegistered;

    /**
     * Set in onAttach, which rejects any other activity type.
     */
    private MainActivity hostActivity;
    /**
     * Created only when protection starts with 0. reportLaunchLog uses it and onDestroy cancels
     * it.
     */
    private TransactionRequest statusTracker;


    /**
     * Codes 101 to 104 select the message resource; the alert closes through ResumeCallback.
     */
    private void showV3Error(int errTarget) {
        int errMsgRes = -1;
        switch (errTarget) {
            case 101:
                errMsgRes = R.string.alert_v3_not_installed_msg;
                break;
            case 102:
                errMsgRes = R.string.alert_v3_new_version_msg;
                break;
            case 103:
                errMsgRes = R.string.alert_v3_not_connectable_msg;
                break;
            case 104:
                errMsgRes = R.string.alert_v3_invalid_licensekey_msg;
                break;
        }

        AlertHelper helper = new AlertHelper(context);
        helper.showTitleResWithCallback(R.string.alert_title_info, errMsgRes, new ResumeCallback(this));
    }


    /**
     * A non-empty title is put in front in brackets on its own line; for example, "Net" and
     * "Timeout" give "[Net]\nTimeout". Closing the alert goes to ClosePageCallback.
     */
    void showErrorAlert(String title, String message) {

        String combined = message;
        if (!TextUtils.isEmpty(title) && title.length() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(title).append("]").append("\n").append(message);
            combined = sb.toString();
        }
        AlertHelper.showTextWithCallback(context, combined, new ClosePageCallback(this));
    }

    /**
     * Opens the URL in another app as a new task. With discardRuntime true, the app is finished
     * right away.
     */
    void loadPage(String url, boolean discardRuntime) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        if (discardRuntime) {
            activity.finishApp();
        }
    }


    /**
     * Type 1 uses request code 100 and every other type uses 101, so onActivityResult can treat a
     * cancelled guide differently for each.
     */
    private void startInstallGuide(int type) {
        Intent intent = new Intent(context, POTInstallGuide.class);
        intent.putExtra("extra_pot_install_guide_type", type);
        int requestCode = 101;
        switch (type) {
            case 1:
                requestCode = 100;
                break;
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Stops at once if checkRootedDevice has shown its alert, before the host is told loading
     * started.
     */
    final void startSecurityInit() {

        if (checkRootedDevice()) return;

        hostActivity.onIntroLoadStarted();

        v3Manager = V3Manager.getInstance(context);
        v3Manager.addListener(this);
        v3InitResult = v3Manager.startProtection("V3_LICENSE_KEY_PLACEHOLDER");
        // A non-zero result only shows the error alert. The session reset and background work
        // below run only on 0.
        if (v3InitResult != 0) {
            showV3Error(v3InitResult);
        } else {
            statusTracker = new TransactionRequest(context);
            LoginSession.clearSession();
            onInitComplete();
            setupNetworkPath();
            startBackgroundTask();
        }
    }


    /**
     * Always resets ServerConfig first. Returns false for the real environment or when the display
     * mode is not SHOW. Otherwise it shows a non-cancelable list of three servers, in order test,
     * ppl, real, and returns true so that onCreate skips startSecurityInit.
     */
    private boolean showHostSelectIfTest() {

        ServerConfig.reset();

        if (ServerConfig.getEnvironment() == ServerEnvironment.REAL || ServerConfig.getDisplayMode() != DisplayMode.SHOW) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        final String[] serverArray = new String[3];
        // Cleared before each entry so every string holds one label and one host.
        sb.setLength(0);
        sb.append(getString(R.string.mode_test)).append(" :\n").append("https://w1smt.bank.example");
        serverArray[0] = sb.toString();
        sb.setLength(0);
        sb.append(getString(R.string.mode_ppl)).append(" :\n").append("https://psmt.bank.example");
        serverArray[1] = sb.toString();
        sb.setLength(0);
        sb.append(getString(R.string.mode_real)).append(" :\n").append("https://ssmt.bank.example");
        serverArray[2] = sb.toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_connect_host);
        builder.setItems(serverArray, new ServerModeClickListener(this)).setCancelable(false);
        builder.show();
        return true;
    }

    /**
     * The always-finish-activities setting is checked first and takes precedence over unknown
     * sources. The unknown-source prompt is skipped when ConfigPreferences says not to show it.
     * True means a dialog is up.
     */
    final boolean checkSecuritySettings() {

        boolean applyItem = DeviceUtils.isUnknownSourcesEnabled(context);
        boolean adoptAfter = DeviceUtils.isAlwaysFinishActivities(context);
        if (adoptAfter) {
            AlertHelper.showOkCancelWithCallback(context, R.string.alert_development_settings, new PackageCheckCallback(this));
            return true;
        } else if (applyItem && !ConfigPreferences.isUnknownSourceCheckNotShow(context)) {
            AlertHelper helper = new AlertHelper(context);
            helper.setButtonLabelRes(DialogInterface.BUTTON_POSITIVE, R.string.move_unknown_source_setting);
            helper.setButtonLabelRes(DialogInterface.BUTTON_NEGATIVE, R.string.not_repaly);
            helper.showMessageResWithType(R.string.alert_unknown_source_permitted, ButtonType.OK_CANCEL, new InstallCheckCallback(this));
            return true;
        }
        return false;
    }


    /**
     * Any non-zero a3030.a result counts as detected: the alert shows that code after two notice
     * strings, closes through FinishCallback, and true is returned. Zero returns false and shows
     * nothing.
     */
    private boolean checkRootedDevice() {

        boolean result_r = true;
        int secResult = a3030.a(activity, "A3030_KEY_PLACEHOLDER");
        boolean isDetected = secResult == 0 ? false : true;
        String a3030Result = String.valueOf(secResult);

        StringBuilder message = new StringBuilder();
        message.append(activity.getString(R.string.rootcheck_notice_text_01));

        message.append("\n[");

        message.append(activity.getString(R.string.rootcheck_notice_text_02)).append(a3030Result);
        message.append("]");
        if (isDetected == true) {
            AlertHelper.showTextWithCallback(activity, message.toString(), new FinishCallback(this));
        } else {
            result_r = false;
        }

        return result_r;
    }

    /**
     * Only logs. 700 from the context call, or 701 from the no-argument call, counts as success.
     * The second call is made only when the first did not return 700.
     */
    private void setupNetworkPath() {

        int ret = com.selvetra.ks.d.a(context);

        String retStr;
        if (ret ==  700) {
            retStr = "App 설치경로 네이티브 경로지정 성공";
            DebugLog.info("KeySharp", retStr);
        } else if (com.selvetra.ks.d.a() == 701) {
            retStr = "System 네이티브 경로지정 성공";
            DebugLog.info("KeySharp", retStr);
        } else {
            retStr = "네이티브 경로지정 실패";
            DebugLog.info("KeySharp", retStr);
        }
    }

    private void startBackgroundTask() {

        // The task receives this fragment and starts right away.
        XecureInitTask task = new XecureInitTask(this);
        task.execute();
    }

    private void onInitComplete() {
    }

    /**
     * Connects with the app category and ServerConfig.mpibUrl; EngineUpdateHandler receives the
     * outcome.
     */
    @SuppressLint("HandlerLeak")
    final void initCodeGuard() {

        dorlato.codeguard.agent.AgentManager codeGuardManager = dorlato.codeguard.agent.AgentManager.getInstance();
        codeGuardManager.connectWithCallback(context, AppHelper.getCategory(context), ServerConfig.mpibUrl, new EngineUpdateHandler(this, codeGuardManager), 100, 5000);
    }


    /**
     * Fetches from ServerConfig.smtComUrl with 60000 ms (one minute) connect and read timeouts.
     * Debug output is on outside the real environment. ServiceCheckListener receives the response.
     */
    final void requestServerInfo() {
        RequestTask requestService = new RequestTask(context, ServerConfig.smtComUrl, null, new ServiceCheckListener(this));
        requestService.setConnectTimeout(60000);
        requestService.setReadTimeout(60000);
        if(ServerConfig.getEnvironment() != ServerEnvironment.REAL) {
            requestService.setDebug(true);
        }

        requestService.execute();
    }


    /**
     * Skipped while the activity is finishing. It needs statusTracker, which exists only after
     * protection started with 0.
     */
    final void reportLaunchLog() {
        if (activity.isFinishing()) {
            return;
        }
        statusTracker.request("SPCNT0026", null, false, true, new ResponseHandler(this, activity));
    }

    /**
     * The check runs only when the force-check preference is off and installPotFlag is 1 or 2. The
     * guide opens only if the "SMTPOT" entry names a package that cannot be launched. A missing
     * entry or package name, or a launchable package, goes straight to checkNotice. Example: flag
     * 2 with the package not launchable opens the guide with request code 101.
     */
    final void checkPotInstall() {
        boolean forcing = ConfigPreferences.isPotForceInstallCheck(context);
        boolean potInstallCheck = !forcing && (serverConfig.installPotFlag == 1 || serverConfig.installPotFlag == 2);
        if (potInstallCheck) {
            AppInfo dlInfo = serverConfig.getAppInfo("SMTPOT");
            boolean nullable = dlInfo == null || dlInfo.packageName == null;
            if (nullable) {
                checkNotice();
            } else {
                boolean launchable = DeviceUtils.isLaunchable(context, dlInfo.packageName);
                if (launchable) {
                    checkNotice();
                } else {
                    startInstallGuide(serverConfig.installPotFlag);
                }
            }
        } else {
            checkNotice();
        }
    }

    /**
     * A non-empty notice is shown first. With serviceAvailable "F" it uses DismissCallback,
     * otherwise AppVersionCheckCallback. With no notice, the version check runs directly.
     */
    private void checkNotice() {
        // An exception is only printed, so the chain stops there.
        try {
            boolean noticed = !TextUtils.isEmpty(serverConfig.noticeMessage);
            if (noticed) {
                if ("F".equals(serverConfig.serviceAvailable)) {
                    AlertHelper.showTextWithCallback(context, serverConfig.noticeMessage, new DismissCallback(this));
                } else {
                    AlertHelper.showTextWithCallback(context, serverConfig.noticeMessage, new AppVersionCheckCallback(this));
                }
            } else {
                checkAppVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Versions are compared by removing the dots and parsing as int, so "2.1.3" becomes 213. Below
     * the server version and below the minimum, the update message continues through
     * PageLoadConfirmCallback. Below the server version only, an optional update is offered when
     * updateDisplay is "T"; otherwise checkSystemTime runs. A version that cannot be parsed, for
     * example null, is printed and the chain stops.
     */
    final void checkAppVersion() {

        String appVer = DeviceUtils.getVersionName(context);
        String serverVer = serverConfig.appVersion;
        String minVer = serverConfig.appMinVersion;
        try {

            int myVersion = Integer.parseInt(appVer.replace(".", ""));
            int curVersion = Integer.parseInt(serverVer.replace(".", ""));
            int minVersion = Integer.parseInt(minVer.replace(".", ""));
            if (myVersion < curVersion) {

                // The update URL comes from the app entry keyed by serverConfig.appId.
                AppInfo packageAppInfo = serverConfig.getAppInfo(serverConfig.appId);
                String appUrl = packageAppInfo.url;
                if (myVersion < minVersion) {

                    AlertHelper.showTextWithCallback(context, serverConfig.updateMessage, new PageLoadConfirmCallback(this, appUrl));
                } else {

                    if ("T".equals(serverConfig.updateDisplay)) {
                        AlertHelper.showTextOkCancel(context, serverConfig.optionalUpdateMessage, new PageLoadRetryCallback(this, appUrl));
                    } else {
                        checkSystemTime();
                    }
                }
            } else {
                checkSystemTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * serverTime is parsed as yyyyMMddHHmmss in the device's default time zone. A gap over 300000
     * ms in either direction shows an alert that continues through ProceedToMainCallback. For
     * example, device 12:06:00 against server 12:00:00 gives 360000, which shows the alert. A
     * parse failure is printed and nothing further happens.
     */
    final void checkSystemTime() {

        try {
            Date nowTime = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date serverTime = formatter.parse(serverConfig.serverTime);
            if (Math.abs(nowTime.getTime() - serverTime.getTime()) > 300000L) {
                AlertHelper.showMessageWithCallback(context, R.string.alert_system_time_not_match, new ProceedToMainCallback(this));
            } else {
                proceedToMain();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void proceedToMain() {
        hostActivity.onIntroLoadCompleted();
    }

    final void loadIntroData() {
        // The task receives this fragment and starts right away.
        new GcmRegisterTask(this).execute();
    }

    /**
     * Accepts "action_package_installed" broadcasts only from senders holding the app's
     * inner-message permission. It then opens the "SMTPOT" download URL without finishing the app.
     * Setting receiverRegistered last lets onResume arm needsRecheck.
     */
    private void registerInstallReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_package_installed");
        installReceiver = new PackageInstallReceiver(this);
        activity.registerReceiver(installReceiver, filter, "com.cyritro.pib.smart.permission.INNER_MESSAGE", null);
        AppInfo dlInfo = serverConfig.getAppInfo("SMTPOT");
        loadPage(dlInfo.url, Boolean.FALSE);
        receiverRegistered = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.debug(className, "onActivityResult, requestCode=" + requestCode);
        // Codes come from startInstallGuide. RESULT_OK registers the receiver for either code; a
        // cancel continues with checkNotice only for 101, and for 100 nothing further happens.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    registerInstallReceiver();
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    registerInstallReceiver();
                } else {
                    checkNotice();
                }
                break;
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Later steps call hostActivity, so any other host activity throws
        // IllegalArgumentException.
        boolean checked = activity instanceof MainActivity;
        if (!checked) {
            throw new IllegalArgumentException("the parent activity must be MainActivity");
        }
        hostActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Short-circuits: when the server chooser shows, the settings are not checked. When either
        // check shows a dialog, startSecurityInit is not called here.
        if (showHostSelectIfTest() || checkSecuritySettings()) {

        } else {
            startSecurityInit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro, null);
    }


    @Override
    public void onDestroy() {
        // Each release is guarded because start-up may have stopped at a dialog before these were
        // created.
        super.onDestroy();
        if (statusTracker != null) {
            statusTracker.cancel();
        }
        if (v3Manager != null) {
            v3Manager.removeListener(this);
        }
        if (installReceiver != null) {
            activity.unregisterReceiver(installReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked before the flag is set, so the resume that arms it does not finish the app.
        if (needsRecheck) {
            activity.finishApp();
        }
        if (receiverRegistered) {
            needsRecheck = true;
        }
    }


    /**
     * Listener callback that moves to the main activity.
     */
    @Override
    public void a() {
        activity.goMainActivity();
    }

    /**
     * Listener callback that only logs.
     */
    @Override
    public void b() {
        DebugLog.debug(className, "OnV3MobilePlusStarted");
    }

    /**
     * Listener callback that finishes the app and returns true.
     */
    @Override
    public boolean c() {
        activity.finishApp();
        return true;
    }
}
