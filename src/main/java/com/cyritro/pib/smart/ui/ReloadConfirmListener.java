/*
 * On the positive button, builds a JSON object from the fragment's pending action string and
 * passes it to dialPhone. The negative button and any other value do nothing.
 */
package com.cyritro.pib.smart.ui;

import android.app.AlertDialog;

import com.cyritro.smart.common.auth.ButtonCallback;

class ReloadConfirmListener implements ButtonCallback {
    final GeneralWebFragment fragment;

    ReloadConfirmListener(GeneralWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(int which) {
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                // A malformed pendingActionJson throws JSONException, which is printed, and
                // dialPhone is not called.
                try { fragment.dialPhone(new org.json.JSONObject(fragment.pendingActionJson)); } catch (org.json.JSONException e) { e.printStackTrace(); }

                break;
            case AlertDialog.BUTTON_NEGATIVE:
                break;
        }
    }
};
