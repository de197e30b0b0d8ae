/*
 * Handles clicks on the notice's footer close area; dismissing also runs the fragment's onDismiss
 * callback.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final SecurityNotiDialogFragment fragment;

    CloseClickListener(SecurityNotiDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dismiss();
    }
}
