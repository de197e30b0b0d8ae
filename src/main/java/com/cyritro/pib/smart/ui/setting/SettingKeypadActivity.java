/*
 * Keypad setting screen with one checkbox that controls the stored input-text visibility
 * preference. onCreate loads the saved value through setKeypadVisible, and each click stores the
 * box's new state through the same method.
 */
package com.cyritro.pib.smart.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;

public class SettingKeypadActivity extends WebBaseActivity implements View.OnClickListener {

    private CheckBox keypadCheckBox;

    /**
     * Saves first and then mirrors the value on the box, so loading and clicking share one path.
     */
    private void setKeypadVisible(boolean isVisible) {
        ConfigPreferences.setTranskeyInputTextVisibility(context, isVisible);
        keypadCheckBox.setChecked(isVisible);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The cast needs every view using this listener to be a CheckBox; only the keypad box
        // registers it here.
        CheckBox cb = (CheckBox) view;

        switch (id) {
            case R.id.cb_setting_keypad_visibility:
                setKeypadVisible(cb.isChecked());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Points the inherited activity field at this screen.
        activity = this;
        setContentView(R.layout.activity_setting_keypad);

        TopNavigationBar taskbar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
        if (taskbar != null) {
            taskbar.setBarType(2);
            taskbar.setTitle(R.string.setting_menu_keypad);
        }

        keypadCheckBox = (CheckBox) findViewById(R.id.cb_setting_keypad_visibility);
        keypadCheckBox.setOnClickListener(this);

        setKeypadVisible(ConfigPreferences.isTranskeyInputTextVisibility(context));
    }

    /**
     * These lifecycle overrides only call the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
