/*
 * Handles the memo popup's cancel button: it calls onCancel(true) on the callback if one is set,
 * then always dismisses the popup.
 */
package com.cyritro.pib.smart.ui.popup;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final AccountMemoPopupFragment popup;

    CancelClickListener(AccountMemoPopupFragment popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.callback != null) {
            popup.callback.onCancel(true);
        }
        popup.dismiss();
    }
}
