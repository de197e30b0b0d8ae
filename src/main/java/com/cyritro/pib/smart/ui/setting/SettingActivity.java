/*
 * Settings menu screen: a fixed set of rows inside a LinearLayout, each with a title from a string
 * array and a subtitle derived from stored preferences. onCreate loads the titles and computes
 * subtitles with loadMenuSubtitles. refreshMenuItems then fills each row and gives it a
 * SettingItemClickListener carrying the row index, which openMenu maps to the screen it launches.
 * onResume recomputes and redraws only the subtitles, so changes made in sub-screens appear when
 * the user comes back.
 */
package com.cyritro.pib.smart.ui.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.cert.CertSimpleListScreen;

/**
 * SettingActivity
 */

public class SettingActivity extends WebBaseActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * ListView에 표시될 menu title string array 값을 담고 있는 배열
     */
    public String[] menuTitles = null;
    /**
     * ListView에 sub menu items String 배열
     */
    public String[] menuSubtitles = {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    };

    /**
     * 설정 리스트
     */
    private LinearLayout menuList;

    /**
     * 지정된 위치의 설정 메뉴를 연다.
     *
     * @param index menu index
     */
    void openMenu(int index) {

        // index is the row position assigned in refreshMenuItems. Indexes 0 to 7 each start one
        // screen, and any other value does nothing.
        switch (index) {
            // 간편로그인
            case 0:
                startActivity(new Intent(context, SettingSimpleLoginActivity.class));
                break;
            // 시작계좌
            case 1:
                startActivity(new Intent(context, SettingStartActivity.class));
                break;
            // 주체DN 관리
            case 2:
                // Opens the certificate list filtered by the app's oid, with list type 1.
                // CLEAR_TOP brings an existing instance in the task to the front by clearing the
                // activities above it.
                Intent intent = new Intent(context, CertSimpleListScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("search_value_key", AppConfig.getInstance().oid);
                intent.putExtra("extra_cert_list_type", 1);
                startActivity(intent);
                break;
            // 알림 설정
            case 3:
                startActivity(new Intent(context, SettingAlimActivity.class));
                break;
            // SNS 설정
            case 4:
                startActivity(new Intent(context, SettingSNSActivity.class));
                break;
            // 버전 정보
            case 5:
                startActivity(new Intent(context, SettingVersionActivity.class));
                break;
            // 이동전화 관리
            case 6:
                startActivity(new Intent(context, SettingPhoneManageActivity.class));
                break;
            // 키패드 설정
            case 7:
                startActivity(new Intent(context, SettingKeypadActivity.class));
                break;

        }
    }

    /**
     * ListView에 각 menu item (하위 항목) 을 Refresh 하는 경우 사용한다.
     *
     */
    private void refreshMenuItems() {

        // Row i reads menuTitles[i] and menuSubtitles[i], so the layout must not hold more rows
        // than either array. menuSubtitles has 8 entries.
        if (menuList != null) {
            for (int i = 0; i < menuList.getChildCount(); i++) {
                ((TextView) menuList.getChildAt(i).findViewById(R.id.tv_setting_menu_title)).setText(menuTitles[i]);
                ((TextView) menuList.getChildAt(i).findViewById(R.id.tv_setting_sub_menu_title))
                        .setText(menuSubtitles[i]);
                // Only the first row hides its divider; every other row keeps it.
                if (i == 0) {
                    menuList.getChildAt(i).findViewById(R.id.view_divider).setVisibility(View.GONE);
                }
                // Each row gets a new listener holding its own index, and that index later reaches
                // openMenu.
                menuList.getChildAt(i).findViewById(R.id.rl_setting_menu_item)
                        .setOnClickListener(new SettingItemClickListener(this, i));
            }
        }
    }

    /**
     * 설정에 필요한 sub title을 불러온다.
     */
    private void loadMenuSubtitles() {

        // 간편로그인
        if ("PIN".equals(ConfigPreferences.getSettingSimpleLogin(context))) {
            // The stored simple-login type selects subtitle 0. PIN, CER, IC and ID each map to
            // their own string, and anything else, including null, maps to the empty label.
            menuSubtitles[0] = getString(R.string.setting_simple_pin);
        }
        else if ("CER".equals(ConfigPreferences.getSettingSimpleLogin(context))) {
            menuSubtitles[0] = getString(R.string.setting_simple_cer);
        }
        else if ("IC".equals(ConfigPreferences.getSettingSimpleLogin(context))) {
            menuSubtitles[0] = getString(R.string.setting_simple_ic);
        }
        else if ("ID".equals(ConfigPreferences.getSettingSimpleLogin(context))) {
            menuSubtitles[0] = getString(R.string.setting_simple_id);
        }
        // 아무것도 없음
        else {
            menuSubtitles[0] = getString(R.string.setting_simple_empty);
        }

        // 시작계좌
        if (TextUtils.isEmpty(ConfigPreferences.getSettingStart(context))) {
            // An empty start setting is saved as "A" before it is read back, so the default
            // persists. "A" shows account type 1, and any other value shows type 2.
            ConfigPreferences.setSettingStart(context, "A");
        }

        if ("A".equals(ConfigPreferences.getSettingStart(context))) {
            menuSubtitles[1] = getString(R.string.setting_account_type_1);
        } else {
            menuSubtitles[1] = getString(R.string.setting_account_type_2);
        }

        // 주체DN
        if (TextUtils.isEmpty(ConfigPreferences.getPrincipalSubjectRdn(context))) {
            // Shows ON whenever any principal subject RDN is stored, and OFF when it is null or
            // empty.
            menuSubtitles[2] = "OFF";
        } else {
            menuSubtitles[2] = "ON";
        }

        // SNS
        if (TextUtils.isEmpty(ConfigPreferences.getTwitterToken(context))
                || TextUtils.isEmpty(ConfigPreferences.getTwitterTokenSecret(context))
                || TextUtils.isEmpty(ConfigPreferences.getFacebookToken(context))
                ) {
            // Shows ON only when the Twitter token, the Twitter secret and the Facebook token are
            // all non-empty. Any single missing value shows OFF.
            menuSubtitles[4] = "OFF";
        } else {
            menuSubtitles[4] = "ON";
        }

        // 버전 정보
        try {
            // The installed version name becomes subtitle 5; if the lookup fails, the previous
            // value stays. Indexes 3, 6 and 7 are never assigned, so those rows keep their initial
            // empty strings.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            menuSubtitles[5] = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * No back-stack handling is done here.
     */
    @Override
    public void onBackStackChanged() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        // 리스트에 표시될 menu title string array 값 받아오기
        menuTitles = getResources().getStringArray(R.array.setting_menu_list);

        // taskbar 설정
        TopNavigationBar taskbar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
        if (taskbar != null) {
            taskbar.setBarType(2);
            taskbar.setTitle(R.string.setting_menu);
        }

        // setting 항목 목록
        menuList = (LinearLayout) findViewById(R.id.ll_setting_list_view);

        // 메뉴 하위항목.
        loadMenuSubtitles();
        // ListView에 각 menu item (하위 항목) 을 Refresh 한다.
        refreshMenuItems();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 화면으로 돌아올 때마다 하위 항목을 다시 읽어 표시한다.
        loadMenuSubtitles();

        // Only subtitles are rewritten here; titles and click listeners set in refreshMenuItems
        // are left as they are.
        if (menuList != null) {
            for (int i = 0; i < menuList.getChildCount(); i++) {
                ((TextView) menuList.getChildAt(i).findViewById(R.id.tv_setting_sub_menu_title))
                        .setText(menuSubtitles[i]);
            }
        }

    }

}
