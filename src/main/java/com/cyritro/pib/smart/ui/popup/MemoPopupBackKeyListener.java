package com.cyritro.pib.smart.ui.popup;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MemoPopupBackKeyListener implements DialogInterface.OnKeyListener {
    final AccountMemoPopupFragment popup;

    MemoPopupBackKeyListener(AccountMemoPopupFragment popup1) {
        popup = popup1;
    }

    /**
     * Consumes only the back key. It calls popup.dismiss() without notifying popup.callback, unlike the
     * confirm and cancel buttons.
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean consume = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            consume = true;
            popup.dismiss();
        }
        return consume;
    }
}
