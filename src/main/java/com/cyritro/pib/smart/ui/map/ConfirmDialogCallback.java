/*
 * Handles the answer to the location-consent dialog. Index -1 records consent in memory and in
 * ConfigPreferences, then starts locating; any other index skips location and runs performSearch
 * with the current searchRange. In both cases agreeShown is cleared so the dialog can be shown
 * again.
 */
package com.cyritro.pib.smart.ui.map;

import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * Confirmation dialog callback for initial location permission.
 */
class ConfirmDialogCallback implements ButtonCallback
{
    final WrWithMapViewerActivity activity;

    ConfirmDialogCallback(WrWithMapViewerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int buttonIndex)
    {
        if (buttonIndex == -1)
        {
            activity.locationPermitted = true;
            ConfigPreferences.setMapSearchAgreement(activity.context, activity.locationPermitted);
            activity.startLocating();
        }
        else
        {
            activity.performSearch(1, activity.searchRange);
        }
        activity.agreeShown = false;
    }
}
