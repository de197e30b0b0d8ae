/*
 * Handles a click on an AlertHelper dialog button by passing the button identifier to the optional
 * ButtonCallback and then dismissing the dialog.
 */
package com.cyritro.smart.common.auth;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
        final AlertHelper owner;
        private final ButtonCallback callback;

        DialogClickListener(AlertHelper owner, ButtonCallback callback) {
            this.owner = owner;
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(this.callback != null) {
                this.callback.onButtonClick(which);
            }

            // Dismisses even when no callback was given.
            dialog.dismiss();
        }
    }
