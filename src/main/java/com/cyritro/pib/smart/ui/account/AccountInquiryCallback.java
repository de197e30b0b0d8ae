/*
 * Feeds an account inquiry reply into the owning flip activity. A success code makes its bankbook
 * model parse the JSON; any other code tells the data listener that the inquiry failed.
 */
package com.cyritro.pib.smart.ui.account;

import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.common.callback.ResultHandler;

import org.json.JSONObject;

class AccountInquiryCallback extends ResultHandler {
    final AccountBankbookFlipActivity activity;

    AccountInquiryCallback(AccountBankbookFlipActivity context, WebBaseActivity webActivity) {
        super(webActivity);
        this.activity = context;
    }

    @Override
    public void onServiceAction(String s, String resId, int k, String result, JSONObject jsonobject) {
        if("0000".equals(resId)) {
            activity.bankbookModel.parseResponse(jsonobject, activity.searchPeriod);
            // The listener is optional; with none set, a parsed success is only stored. On success
            // it is given 0, where PageSelectCallback passes its stored index.
            if(activity.dataListener != null)
                activity.dataListener.onIntResult(0);
        } else {
            if(activity.dataListener != null)
                activity.dataListener.onObjectResult(null);
        }
    }
}
