/*
 * Inquiry reply handler bound to one page index. On result code 0000 the flip activity's bankbook
 * model parses the JSON for the activity's search period, and the data listener receives the
 * stored index. Any other code reports a null object result.
 */
package com.cyritro.pib.smart.ui.account;

import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.pib.smart.common.callback.ResultHandler;

import org.json.JSONObject;

class PageSelectCallback extends ResultHandler {
    final AccountBankbookFlipActivity activity;
    /**
     * Fixed at construction and echoed back to the listener on success.
     */
    private final int pageIndex;

    PageSelectCallback(AccountBankbookFlipActivity context, WebBaseActivity webActivity, int index) {
        super(webActivity);
        this.activity = context;
        this.pageIndex = index;
    }

    @Override
    public void onServiceAction(String s, String resId, int k, String result, JSONObject jsonobject) {
        if("0000".equals(resId)) {
            activity.bankbookModel.parseResponse(jsonobject, activity.searchPeriod);
            if(activity.dataListener != null)
                activity.dataListener.onIntResult(pageIndex);
        } else {
            if(activity.dataListener != null)
                activity.dataListener.onObjectResult(null);
        }
    }
}
