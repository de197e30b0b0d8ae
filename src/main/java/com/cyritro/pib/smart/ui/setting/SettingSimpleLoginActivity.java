/*
 * Lets the user pick one of four simple login types (certificate, ID, PIN or IC card) using
 * checkboxes that behave as a single-choice group, and saves the choice in ConfigPreferences.
 * Choosing PIN requires a stored PIN value. Without one, the box is unchecked and an alert offers
 * to open the PIN setup web page. On creation the saved type is restored, except that PIN falls
 * back to none when no PIN is stored.
 */
package com.cyritro.pib.smart.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.ServiceInfo;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;

public class SettingSimpleLoginActivity extends WebBaseActivity implements
        View.OnClickListener {
    // 공인 인증서
    private CheckBox certCheckBox;
    // 아이디 로그인
    private CheckBox idCheckBox;
    // PIN 로그인
    private CheckBox pinCheckBox;
    // IC 카드
    private CheckBox icCheckBox;

    /**
     * 간편 로그인 설정
     *
     * @param type 로그인 유형
     */
    private void selectLoginType(String type) {
        // All four boxes are cleared first so that at most one stays checked after the match
        // below.
        certCheckBox.setChecked(false);
        idCheckBox.setChecked(false);
        pinCheckBox.setChecked(false);
        icCheckBox.setChecked(false);

        if ("CER".equals(type)) {
            certCheckBox.setChecked(true);
        } else if ("ID".equals(type)) {
            idCheckBox.setChecked(true);
        } else if ("PIN".equals(type)) {
            pinCheckBox.setChecked(true);
        } else if("IC".equals(type)){
        	icCheckBox.setChecked(true);
        }

        // Saved even when no code matched, so an empty or unknown type clears every box and is
        // stored as given.
        ConfigPreferences.setSettingSimpleLogin(context, type);
    }

    /**
     * PIN 설정 화면으로 이동
     */
    final void refreshLinkPin() {
        AppConfig appConfig = AppConfig.getInstance();
        // The PIN page address is the server base URL followed by the action URL of the
        // LINK_PIN_MAIN link entry.
        ServiceInfo info = appConfig.getLink("LINK_PIN_MAIN");
        goWeb(ServerConfig.baseUrl + info.getActionUrl());
    }

    @Override
    public void onClick(View v) {
        String pinNo;
        switch (v.getId()) {
            case R.id.chk_simple_login_1:
                selectLoginType("CER");
                break;
            case R.id.chk_simple_login_2:
                selectLoginType("ID");
                break;
            case R.id.chk_simple_login_3:
                pinNo = ConfigPreferences.getKeyPinNumberDate(SettingSimpleLoginActivity.this);
                if (pinNo == null || "".equals(pinNo)) {
                    // The click has already toggled the box, so it is set unchecked again, and the
                    // stored type is not changed. A positive answer in the alert runs
                    // refreshLinkPin.
                    pinCheckBox.setChecked(false);
                    AlertHelper.showMessageWithCallback(activity,
                            R.string.pin_login_no_alert, new SimpleLoginConfirmCallback(SettingSimpleLoginActivity.this));
                } else {
                    selectLoginType("PIN");
                }
                break;

            case R.id.chk_simple_login_4:
                selectLoginType("IC");
            	break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_simple_login);

        TopNavigationBar navBar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
        if (navBar != null) {
            navBar.setBarType(2);
            navBar.setTitle(R.string.setting_menu_simple_login);
        }

        certCheckBox = (CheckBox) findViewById(R.id.chk_simple_login_1);
        idCheckBox = (CheckBox) findViewById(R.id.chk_simple_login_2);
        pinCheckBox = (CheckBox) findViewById(R.id.chk_simple_login_3);
        icCheckBox = (CheckBox) findViewById(R.id.chk_simple_login_4);

        certCheckBox.setOnClickListener(this);
        idCheckBox.setOnClickListener(this);
        pinCheckBox.setOnClickListener(this);
        icCheckBox.setOnClickListener(this);

        String type = ConfigPreferences.getSettingSimpleLogin(context);
        String pin = ConfigPreferences.getKeyPinNumberDate(SettingSimpleLoginActivity.this);
        // Example: a saved type of PIN with no stored PIN calls selectLoginType with an empty
        // string, which clears every box and saves the empty type.
        if(pin == null || "".equals(pin)){
        	if("PIN".equals(type)){
        		selectLoginType("");
        	}
        	else{
        		selectLoginType(type);
        	}
        }
        else{
        	selectLoginType(type);
        }

    }
}
