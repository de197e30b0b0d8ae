/*
 * Tap handler that closes the personalization popup through closePopup, which also turns
 * auto-login back on.
 */
package com.cyritro.pib.smart.ui.popup;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final PersonalizationPopup popup;

    CloseClickListener(PersonalizationPopup popup) {
        this.popup = popup;
    }

    public void onClick(View v) {
        popup.closePopup();
    }
}
