/*
 * Lets the user choose start type A or B with two checkboxes treated as a pair. The chosen one is
 * marked with a highlight text color and the other is shown in black. The choice lives only in the
 * views until save, which stores B when its box is checked and A otherwise, shows a toast and goes
 * back; cancel goes back without storing. On creation a saved B selects B, and any other value,
 * including none, selects A.
 */
package com.cyritro.pib.smart.ui.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.util.ToastHelper;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;

public class SettingStartActivity extends WebBaseActivity implements
        View.OnClickListener {
    private CheckBox typeACheckBox;
    private CheckBox typeBCheckBox;

    private TextView typeATextView;
    private TextView typeBTextView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_setting_start_type_a:
                // A click on an already checked box unchecks it, so it is forced back on to keep
                // one choice selected.
                typeACheckBox.setChecked(true);
                typeATextView.setTextColor(getResources().getColor(R.color.color_0091e4));
                typeBCheckBox.setChecked(false);
                typeBTextView.setTextColor(Color.BLACK);
                break;
            case R.id.bt_setting_start_cancel:
                onBackPressed();
                break;
            case R.id.bt_setting_start_type_b:
                typeBCheckBox.setChecked(true);
                typeBTextView.setTextColor(getResources().getColor(R.color.color_0091e4));
                typeACheckBox.setChecked(false);
                typeATextView.setTextColor(Color.BLACK);
                break;
            case R.id.bt_setting_start_save:
                // A is the fallback, so any state without B checked saves A.
                if (typeBCheckBox.isChecked()) {
                    // B 타입
                    ConfigPreferences.setSettingStart(context, "B");
                } else {
                    ConfigPreferences.setSettingStart(context, "A");
                }

                ToastHelper.show(context, R.string.setting_start_save_toast);
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_start);

        TopNavigationBar navBar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
        if (navBar != null) {
            navBar.setBarType(2);
            navBar.setTitle(R.string.setting_menu_start);
        }

        findViewById(R.id.bt_setting_start_cancel).setOnClickListener(this);
        findViewById(R.id.bt_setting_start_save).setOnClickListener(this);

        typeACheckBox = (CheckBox) findViewById(R.id.bt_setting_start_type_a);
        typeBCheckBox = (CheckBox) findViewById(R.id.bt_setting_start_type_b);
        typeATextView = (TextView) findViewById(R.id.tv_setting_start_type_a);
        typeBTextView = (TextView) findViewById(R.id.tv_setting_start_type_b);
        String currentType = ConfigPreferences.getSettingStart(context);
        // Only the exact value B selects B. For example, null or an unknown string shows A as
        // selected.
        if ("B".equals(currentType)) {
            // B 타입 선택
            typeBCheckBox.setChecked(true);
            typeBTextView.setTextColor(getResources().getColor(R.color.color_0091e4));
        } else {
            // default 값 A 타입
            typeACheckBox.setChecked(true);
            typeATextView.setTextColor(getResources().getColor(R.color.color_0091e4));
        }

        // setChecked does not fire click listeners, so the initial selection above never runs
        // onClick.
        typeACheckBox.setOnClickListener(this);
        typeBCheckBox.setOnClickListener(this);

    }

}
