/*
 * Relays popup callbacks for one bankbook entry back into AccountBankbookFlipActivity. A memo edit
 * rewrites that entry's display name and memo, then zooms the activity out and redraws its flip
 * view. Closing, confirming or cancelling opens a link through the activity, but only when the
 * check flag is set.
 */
package com.cyritro.pib.smart.ui.account;

import com.cyritro.pib.smart.common.model.DepositItem;
import com.cyritro.pib.smart.ui.popup.PopupCallback;

class BankbookFlipActionListener implements PopupCallback {

    final AccountBankbookFlipActivity activity;
    private final int index;
    private final DepositItem item;

    BankbookFlipActionListener(AccountBankbookFlipActivity activity, int index, DepositItem item) {
        this.activity = activity;
        this.index = index;
        this.item = item;
    }

    @Override
    public void onMemoUpdated(String newName, String savedName) {
        // The entry is fetched from the activity's model by index and changed in place; the item
        // field is not the object edited here.
        Object selected = activity.bankbookModel.getItem(index);
        DepositItem entry = (DepositItem) selected;
        entry.displayName = newName;
        entry.memo = savedName;
        activity.onZoomOut();
        activity.flipView.invalidate();
    }

    @Override
    public void onPopupClosed(boolean isChecked) {
        if (isChecked) {
            activity.openLinkUrl(activity.bankbookModel.header.mobileLink, false);
        }
    }

    @Override
    public void onConfirm(boolean isChecked) {
        if (isChecked) {
            activity.openLinkUrl(item.secondOptionValue, true);
        }
    }

    @Override
    public void onCancel(boolean isChecked) {
        if (isChecked) {
            activity.openLinkUrl(item.thirdOptionValue, false);
        }
    }
}
