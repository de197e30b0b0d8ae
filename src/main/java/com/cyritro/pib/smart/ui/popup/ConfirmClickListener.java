/*
 * Handles the memo popup's confirm button: it calls onConfirm(true) on the callback if one is set,
 * then dismisses the popup even when there is no callback.
 */
package com.cyritro.pib.smart.ui.popup;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final AccountMemoPopupFragment popup;

    ConfirmClickListener(AccountMemoPopupFragment popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.callback != null) {
            popup.callback.onConfirm(true);
        }
        popup.dismiss();
    }
}
