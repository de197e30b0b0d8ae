package com.cyritro.pib.smart.ui.popup;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PopupBackKeyListener implements DialogInterface.OnKeyListener {

    /**
     * SearchConditionPopup을 가리키는 final 필드
     */
    final SearchConditionPopup owner;

    /**
     * Constructor Back key event를 처리를 위한 listener
     *
     * @param owner the SearchConditionPopup 객체
     */
    PopupBackKeyListener(SearchConditionPopup owner) {
        this.owner = owner;
    }

    /**
     * Only the back key is consumed. It dismisses the popup and returns true so the dialog does
     * not handle it as well. Every other key returns false and passes through.
     */
    @Override
    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {

        boolean rtn = false;

        // Back key event 처리
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Dismiss popup.
            owner.dismiss();
            rtn = true;
        }
        return rtn;
    }

}
