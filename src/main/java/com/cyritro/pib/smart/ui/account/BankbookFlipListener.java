/*
 * Keeps the flip activity's previous and next arrows in step with the current page, and triggers
 * paging. Reaching the last page marks the header as having no further data. Landing exactly on
 * nextLoadThreshold requests the next inquiry when the header says more exists.
 */
package com.cyritro.pib.smart.ui.account;

import android.view.View;

import com.aphidmobile.flip.FlipViewController;
import com.cyritro.pib.smart.common.util.DebugLog;

class BankbookFlipListener implements FlipViewController.ViewFlipListener {
    final AccountBankbookFlipActivity activity;

    BankbookFlipListener(AccountBankbookFlipActivity owner) {
        activity = owner;
    }

    @Override
    public void onViewFlipped(View v, int current) {
        DebugLog.debug("ACNT_INQUIRY_ACT", "=============== ViewFlipped ====== Current = " + current + ",Page = " + activity.itemCount);
        // On the first page the previous arrow hides, and the next arrow shows only when there is
        // more than one item.
        if(current == 0) {
            activity.prevButton.setVisibility(View.GONE);
            if(activity.itemCount > 1)
                activity.nextButton.setVisibility(View.VISIBLE);
            else
                activity.nextButton.setVisibility(View.GONE);
        } else if (current >= activity.itemCount - 1) {
            // Any page at or past itemCount - 1 counts as the last; e.g. with itemCount 5, page 4
            // lands here and sets nextFlag to N.
            activity.bankbookModel.header.nextFlag = "N";
            activity.prevButton.setVisibility(View.VISIBLE);
            activity.nextButton.setVisibility(View.GONE);
        } else {
            activity.prevButton.setVisibility(View.VISIBLE);
            activity.nextButton.setVisibility(View.VISIBLE);
            // Needs nextFlag Y and a non-empty nextRequest. Because the comparison is exact, the
            // request fires on each flip onto that page, not on pages past it.
            if(current == activity.nextLoadThreshold) {
                DebugLog.debug("ACNT_INQUIRY_ACT", "=============== ViewFlipped - DEP_HAS_NEXT : " + activity.bankbookModel.header.nextFlag);
                if(activity.bankbookModel.header.nextFlag != null &&
                        activity.bankbookModel.header.nextFlag.equals("Y") &&
                        activity.bankbookModel.header.nextRequest != null &&
                        activity.bankbookModel.header.nextRequest.length() > 0) {
                    activity.requestNextInquiry(current);
                }
            }
        }
    }
}
