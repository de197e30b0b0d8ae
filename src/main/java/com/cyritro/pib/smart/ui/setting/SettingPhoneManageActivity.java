/*
 * Device-management screen. It shows whether unknown sources, USB debugging and the
 * always-finish-activities option are enabled and whether the V3 secure session is active. It also
 * shows the installed and server app versions, the device model and the OS release, and offers
 * cache delete, data delete and update actions. onCreate wires those actions to listener objects
 * that receive this activity. confirmDeleteData and openDownloadPage are the package-visible
 * actions available to them.
 */
package com.cyritro.pib.smart.ui.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.AppInfo;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.security.V3Manager;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.DeviceUtils;

/**
 * SettingPhoneManageActivity
 */
public class SettingPhoneManageActivity extends WebBaseActivity {

    /**
     * 현재 앱 버전
     */
    private String currentVersion = "1.0.0";
    /**
     * 서버 버전
     */
    private String serverVersion = "1.0.0";
    /**
     * 앱 정보 관리 객체
     */
    private AppConfig appInfo;

    /**
     * 로그인 유무에 따라 삭제 확인
     */
    final void confirmDeleteData() {

        // WebView 캐시를 먼저 비운다.
        new WebView(context).clearCache(true);
        // Login state chooses both the confirmation message and the callback class that handles
        // the answer. The WebView cache has already been cleared before the user answers.
        if (LoginSession.getInstance().isLoggedIn()) {
            AlertHelper.showMessageWithCallback(context, R.string.setting_phone_manage_delete_confirm_login,
                    new PhoneManageLoginCallback(this));
        } else {
            AlertHelper.showMessageWithCallback(context, R.string.setting_phone_manage_delete_confirm,
                    new PhoneManageLogoutCallback(this));
        }
    }

    /**
     * download 페이지 열기
     */
    final void openDownloadPage() {
        // Looks up this app's entry by appId. Nothing happens if the config, the entry or its URL
        // is missing; otherwise the URL opens in a new task and the app then finishes.
        appInfo = AppConfig.getInstance();
        if (appInfo != null) {
            AppInfo data = appInfo.getAppInfo(appInfo.appId);

            if (data != null) {
                String downloadUrl = data.url;
                if (!TextUtils.isEmpty(downloadUrl)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                    i.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finishApp();
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_phone_manage);

        // taskbar 설정
        TopNavigationBar taskbar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
        if (taskbar != null) {
            taskbar.setBarType(2);
            taskbar.setTitle(R.string.setting_phone_manage_title);
        }

        // 출처를 알 수 없는 응용프로그램 설치 - debug관련 설정
        if (DeviceUtils.isUnknownSourcesEnabled(this)) {
            // TextView 관련
            findViewById(R.id.tv_unknow_source_disable).setVisibility(View.GONE);
            // Each device check shows exactly one text of its pair.
            findViewById(R.id.tv_unknow_source_able).setVisibility(View.VISIBLE);
        } else {
            // TextView 관련
            findViewById(R.id.tv_unknow_source_disable).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_unknow_source_able).setVisibility(View.GONE);
        }

        // USB 디버깅 - debug관련 설정
        if (DeviceUtils.isAdbEnabled(this)) {
            findViewById(R.id.tv_usb_debug_disable).setVisibility(View.GONE);
            findViewById(R.id.tv_usb_debug_able).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_usb_debug_disable).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_usb_debug_able).setVisibility(View.GONE);
        }

        // 활동 유지 안 함 - debug관련 설정
        if (DeviceUtils.isAlwaysFinishActivities(this)) {
            findViewById(R.id.tv_activity_continue_disable).setVisibility(View.GONE);
            findViewById(R.id.tv_activity_continue_able).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_activity_continue_disable).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_activity_continue_able).setVisibility(View.GONE);
        }

        // V3 설치/미설치 관련 설정
        if (V3Manager.getInstance(this).isSecureSession()) {
            // When isSecureSession returns true the install text is shown, otherwise the uninstall
            // text.
            findViewById(R.id.tv_v3_uninstall).setVisibility(View.GONE);
            findViewById(R.id.tv_v3_install).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_v3_install).setVisibility(View.GONE);
            findViewById(R.id.tv_v3_uninstall).setVisibility(View.VISIBLE);
        }

        // 스마트폰 캐시삭제
        findViewById(R.id.bt_setting_phone_manage_delete_cache).setOnClickListener(new PhoneManageRefreshListener(this));
        // 스마트폰 데이터 삭제
        findViewById(R.id.bt_setting_phone_manage_delete_data).setOnClickListener(new PhoneManageDeleteListener(this));

        // 현재버전
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the lookup throws, currentVersion keeps "1.0.0" and the label is never set,
            // because setText is inside the try.
            if (pi != null) {
                currentVersion = pi.versionName;
            }
            ((TextView) findViewById(R.id.tv_current_version)).setText("V " + currentVersion);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // 서버의 최신앱 버전
        appInfo = AppConfig.getInstance();
        if (appInfo != null) {
            // Without a config, the server version stays "1.0.0".
            serverVersion = appInfo.appVersion;
        }
        ((TextView) findViewById(R.id.tv_server_version)).setText("V " + serverVersion);

        // 모델명
        ((TextView) findViewById(R.id.tv_model_name)).setText(android.os.Build.MODEL);
        // OS 버전
        ((TextView) findViewById(R.id.tv_os_version)).setText(android.os.Build.VERSION.RELEASE);

        // 버전 업데이트
        View v = findViewById(R.id.tv_setting_version_update);
        View v1 = findViewById(R.id.tv_now_current_version);

        // 점을 뺀 숫자로 버전을 비교한다.
        int currVersion = Integer.parseInt(currentVersion.replace(".", "").trim());
        // Dots are removed and the remaining digits are compared as a single integer. For example,
        // "1.2.3" becomes 123 and "1.3.0" becomes 130.
        int servVersion = Integer.parseInt(serverVersion.replace(".", "").trim());

        // The update link appears only when the server number is larger. An equal or lower number
        // shows the current-version text instead. For example, 123 < 130 shows the link.
        if (currVersion < servVersion) {
            v1.setVisibility(View.GONE);
            v.setVisibility(View.VISIBLE);
            // The update listener receives this activity.
            v.setOnClickListener(new PhoneManageSyncListener(this));
        } else {
            v.setVisibility(View.GONE);
            v1.setVisibility(View.VISIBLE);
        }
    }
}
