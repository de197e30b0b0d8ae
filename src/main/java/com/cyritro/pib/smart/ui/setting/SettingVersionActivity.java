/*
 * Shows the installed app version, the version reported in AppConfig, and the device model and OS
 * release. It offers an update when the reported version is higher, comparing versions as integers
 * after their dots are removed. The update button's listener calls openUpdateUrl, which opens the
 * app info URL in a viewer and then finishes the app.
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
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.AppInfo;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;

public class SettingVersionActivity extends WebBaseActivity {
    /** 현재 설치된 버전 */
    private String currentVersion = "1.0.0";
    /** 스토어 버전 */
    private String serverVersion = "1.0.0";
    /** 앱 설정정보 */
    private AppConfig appConfig;

    /**
     * 업데이트 URL 오픈
     */
    final void openUpdateUrl() {
        appConfig = AppConfig.getInstance();

        // Nothing happens when the config, the app info or its URL is missing or empty.
        if (appConfig != null) {
            AppInfo appInfo = appConfig.getAppInfo(appConfig.appId);

            if (appInfo != null) {
                String url = appInfo.url;
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Starts the viewer in a new task; finishApp then runs right after
                    // startActivity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finishApp();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_version);

        TopNavigationBar navBar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
        if (navBar != null) {
            navBar.setBarType(2);
            navBar.setTitle(R.string.setting_menu_update);
        }

        try {
            // If the package lookup throws, the version label is not set and the default 1.0.0 is
            // still used in the comparison below.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                currentVersion = packageInfo.versionName;
            }
            ((TextView) findViewById(R.id.tv_current_version)).setText("V " + currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        appConfig = AppConfig.getInstance();
        // Without a config, the server version stays at its 1.0.0 default.
        if (appConfig != null) {
            serverVersion = appConfig.appVersion;
        }
        ((TextView) findViewById(R.id.tv_server_version)).setText("V " + serverVersion);

        ((TextView) findViewById(R.id.tv_model_name)).setText(Build.MODEL);
        ((TextView) findViewById(R.id.tv_os_version)).setText(Build.VERSION.RELEASE);

        // 점을 제거한 숫자로 버전 비교
        View updateButton = findViewById(R.id.tv_setting_version_update);
        View nowCurrentVersion = findViewById(R.id.tv_now_current_version);
        // Example: installed 1.2.3 becomes 123 and reported 1.3.0 becomes 130. Since 123 is less
        // than 130, the update button is shown.
        int currentInt = Integer.parseInt(currentVersion.replace(".", "").trim());
        int serverInt = Integer.parseInt(serverVersion.replace(".", "").trim());

        if (currentInt < serverInt) {
            nowCurrentVersion.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
            updateButton.setOnClickListener(new VersionUpdateListener(this));
        } else {
            // An equal or higher installed version shows the up-to-date label instead.
            updateButton.setVisibility(View.GONE);
            nowCurrentVersion.setVisibility(View.VISIBLE);
        }
    }
}
