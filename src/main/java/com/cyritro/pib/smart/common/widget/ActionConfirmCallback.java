/*
 * Dialog button callback that opens the native page for the stored action name through the top
 * bar's host activity when the positive button is pressed. Any other button does nothing.
 */
package com.cyritro.pib.smart.common.widget;

import android.content.DialogInterface;

import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.common.util.NativePageLauncher;
import com.cyritro.smart.common.auth.ButtonCallback;

class ActionConfirmCallback implements ButtonCallback {
    /**
     * Kept only to reach the bar's activity when launching the page.
     */
    final TopNavigationBar topBar;
    private final String actionName;

    ActionConfirmCallback(TopNavigationBar topBar, String actionName) {
        this.topBar = topBar;
        this.actionName = actionName;
    }

    @Override
    public void onButtonClick(int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            PageInfo pageInfo = new PageInfo(actionName);
            NativePageLauncher.startNativePage(topBar.activity, pageInfo);
        }
    }
}
