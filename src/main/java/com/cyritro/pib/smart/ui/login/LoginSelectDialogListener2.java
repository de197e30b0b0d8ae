/*
 * Handles the three buttons of a login-choice dialog for LoginSelect. The dialog is always
 * dismissed first. The positive button continues login with the alternate index and value. The
 * neutral button turns the push popup preference off and continues with the item index and value.
 * The negative button starts a push agreement request for the item values.
 */
package com.cyritro.pib.smart.ui.login;

import android.content.DialogInterface;

import com.cyritro.pib.smart.common.model.ConfigPreferences;

class LoginSelectDialogListener2 implements DialogInterface.OnClickListener {
    final LoginSelect activity;
    private final int altIndex, itemIndex;
    private final String altValue, itemValue;

    LoginSelectDialogListener2(LoginSelect activity, int itemIndex, String itemValue, int altIndex, String altValue) {
        this.activity = activity;
        this.itemIndex = itemIndex;
        this.itemValue = itemValue;
        this.altIndex = altIndex;
        this.altValue = altValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any other button value only dismisses the dialog.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                activity.onLoginResponse(altIndex, altValue);
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                ConfigPreferences.setPushPopupVisibility(activity.context, false);
                activity.onLoginResponse(itemIndex, itemValue);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                activity.startPushAgreeRequestor(itemIndex, itemValue, false);
                break;
        }
    }
}
