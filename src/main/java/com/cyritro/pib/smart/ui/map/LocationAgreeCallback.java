/*
 * Handles the location consent dialog for the map viewer. The positive button sets
 * mapSearchAgreed, saves it through ConfigPreferences and starts locating. Any other button
 * reloads markers for the current category and search range. agreeDialogShown is cleared after
 * either branch.
 */
package com.cyritro.pib.smart.ui.map;

import android.content.DialogInterface;

import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.smart.common.auth.ButtonCallback;

class LocationAgreeCallback implements ButtonCallback {
    final WrMapViewerActivity activity;

    LocationAgreeCallback(WrMapViewerActivity activity) {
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
