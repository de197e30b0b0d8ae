/*
 * Click handler for one quick-menu entry. In edit mode it flips the entry's checkbox; otherwise it
 * closes the quick menu and opens the page linked to the entry's key.
 */
package com.cyritro.pib.smart.common.widget;

import android.view.View;
import android.widget.CheckBox;

import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.ui.WebBaseActivity;

class MenuCheckListener implements View.OnClickListener {
    private final CheckBox checkBox;
    private final String menuKey;
    final QuickMenuCustom quickMenu;

    MenuCheckListener(QuickMenuCustom quickMenu, CheckBox checkBox, String menuKey) {
        this.quickMenu = quickMenu;
        this.checkBox = checkBox;
        this.menuKey = menuKey;
    }

    @Override
    public void onClick(View v) {
        // The checkbox is toggled by hand here, so a tap anywhere on the entry changes it.
        if (quickMenu.editMode) {
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        } else {
            // The menu is hidden before navigating. The menu's context must be a WebBaseActivity,
            // or the cast throws.
            quickMenu.setMenuVisible(false);
            ((WebBaseActivity) quickMenu.context).goPage(AppConfig.getInstance().getLinkData(menuKey));
        }
    }
}
