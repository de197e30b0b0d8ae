/*
 * Key listener for the personalization dialog that turns the back key into closePopup, so
 * auto-login is turned back on.
 */
package com.cyritro.pib.smart.ui.popup;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PersonalizationBackKeyListener implements DialogInterface.OnKeyListener {
    final PersonalizationPopup popup;

    PersonalizationBackKeyListener(PersonalizationPopup popup) {
        this.popup = popup;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean consume = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true stops the dialog's default back handling; other keys are not
            // consumed.
            consume = true;
            popup.closePopup();
        }
        return consume;
    }
}
