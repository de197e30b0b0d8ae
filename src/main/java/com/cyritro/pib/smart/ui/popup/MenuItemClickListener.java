package com.cyritro.pib.smart.ui.popup;

import android.content.Intent;
import android.view.View;

import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.ui.PopupWebActivity;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.apache.http.util.EncodingUtils;

/**
 * Opens one menu entry of the account add-menu and hides the menu. The page is the one-touch URL for
 * BTN_URL with the entry's parameters as post data; action kind "P" opens it in a popup web screen, any
 * other kind in the main web view.
 */
class MenuItemClickListener implements View.OnClickListener {
    final PopupAccountAddMenu menu;
    private final String url;
    private final String actKind;
    private final String params;

    MenuItemClickListener(PopupAccountAddMenu menu, String url, String actKind, String params) {
        this.menu = menu;
        this.url = url;
        this.actKind = actKind;
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        menu.setPopupVisible(false);
        String pageUrl = ServerConfig.oneTouchUrl + "?withyou=" + url;
        byte[] postData = EncodingUtils.getBytes(params, "BASE64");
        if ("P".equals(actKind)) {
            Intent intent = new Intent(menu.context, PopupWebActivity.class);
            intent.putExtra("extra_url", pageUrl);
            intent.putExtra("extra_post_data", postData);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            menu.context.startActivity(intent);
        } else {
            ((WebBaseActivity) menu.context).goWebWithPost(pageUrl, postData);
        }
    }
}
