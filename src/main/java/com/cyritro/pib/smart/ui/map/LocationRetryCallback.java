/*
 * Retry dialog callback with the same effect as the consent callback. The positive button saves
 * consent in the activity and in ConfigPreferences, then starts locating. Any other button reloads
 * markers for the current category and range. agreeDialogShown is cleared afterwards.
 */
package com.cyritro.pib.smart.ui.map;

import android.content.DialogInterface;

import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.smart.common.auth.ButtonCallback;

class LocationRetryCallback implements ButtonCallback {
    final WrMapViewerActivity activity;

    LocationRetryCallback(WrMapViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            activity.mapSearchAgreed = true;
            ConfigPreferences.setMapSearchAgreement(activity.context, activity.mapSearchAgreed);
            activity.startLocating();
        } else {
            activity.reloadMarkers(activity.category, activity.searchRange);
        }
        activity.agreeDialogShown = false;
    }
}
