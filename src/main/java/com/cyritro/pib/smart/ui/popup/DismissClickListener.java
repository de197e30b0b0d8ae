/*
 * Close-button handler for SecurityCardDialog. It only dismisses the dialog and reports no result.
 */
package com.cyritro.pib.smart.ui.popup;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final SecurityCardDialog dialog;

    DismissClickListener(SecurityCardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
