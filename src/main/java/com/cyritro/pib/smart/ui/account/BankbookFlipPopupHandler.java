/*
 * Takes the search conditions chosen in a popup and stores the start date, end date, period text
 * and the two selection indices on the activity. It then asks the activity to request deal data
 * again, so all five fields are already set when that call starts. Dismissing does nothing.
 */
package com.cyritro.pib.smart.ui.account;

import com.cyritro.pib.smart.ui.popup.SearchConditionCallback;

class BankbookFlipPopupHandler implements SearchConditionCallback {

    final AccountBankbookFlipActivity activity;

    BankbookFlipPopupHandler(AccountBankbookFlipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void show(String startDate, String endDate, String periodText, int sortBySelection,
                     int directionSelection) {

        activity.inquiryStartDate = startDate;
        activity.inquiryEndDate = endDate;
        activity.searchPeriod = periodText;
        activity.inquiryTargetDisplay = sortBySelection;
        activity.inquirySequenceDisplay = directionSelection;

        activity.requestDealData();
    }

    @Override
    public void dismiss() {
    }
}
