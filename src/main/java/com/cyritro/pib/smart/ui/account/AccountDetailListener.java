/*
 * Click handler that passes the JSON object it was given at construction to the owning
 * AccountInquiryView's openLinkPopup on every click.
 */
package com.cyritro.pib.smart.ui.account;

import android.view.View;

import org.json.JSONObject;

class AccountDetailListener implements View.OnClickListener {

    final AccountInquiryView owner;

    private final JSONObject json;

    AccountDetailListener(AccountInquiryView inquiryView, JSONObject object) {
        owner = inquiryView;
        json = object;
    }

    @Override
    public void onClick(View v) {
        owner.openLinkPopup(json);
    }
}
