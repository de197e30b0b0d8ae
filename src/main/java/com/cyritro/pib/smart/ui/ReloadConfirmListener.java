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
                fragment.dialPhone(fragment.pendingActionJson);
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                break;
        }
    }
};
