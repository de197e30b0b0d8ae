/*
 * Opens the consult-product web page: looks up the LINK_CONSULT_PRODUCT entry in AppConfig and
 * passes ServerConfig.baseUrl plus its action URL to activity.goWeb.
 */
package com.cyritro.pib.smart.ui.account;

import android.view.View;

import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ServiceInfo;

class ConsultLinkClickListener implements View.OnClickListener {
    final AccountBankbookCoverActivity activity;

    ConsultLinkClickListener(AccountBankbookCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The result is dereferenced directly, so the entry must exist in AppConfig.
        ServiceInfo serviceInfo = AppConfig.getInstance().getLink("LINK_CONSULT_PRODUCT");
        activity.goWeb(ServerConfig.baseUrl + serviceInfo.getActionUrl());
    }
}
