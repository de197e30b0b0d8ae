package com.cyritro.pib.smart.ui.account;

import android.view.View;

import com.cyritro.pib.smart.common.model.AccountInfo;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.ui.popup.AccountMemoPopup;

/**
 * Opens the memo popup for the owner's current inquiry account. owner.activity must be a
 * WebBaseActivity or the cast throws ClassCastException.
 */
class AccountPopupListener implements View.OnClickListener {

    final AccountInquiryView owner;

    AccountPopupListener(AccountInquiryView inquiryView) {
        owner = inquiryView;
    }

    @Override
    public void onClick(View v) {
        AccountMemoPopup popup = AccountMemoPopup.newInstance();
        AccountInfo ai = owner.inquiryData.request;
        popup.setAccount(ai.accountType, ai.index, ai.accountNumber, ai.memo);
        popup.show((WebBaseActivity) owner.activity);
    }
}
