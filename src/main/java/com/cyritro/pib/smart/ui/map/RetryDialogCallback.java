/*
 * Handles the answer to the permission-retry dialog. Index -1 stores consent in ConfigPreferences
 * and starts locating; any other index runs performSearch with searchRange instead. agreeShown is
 * reset afterwards in both cases.
 */
package com.cyritro.pib.smart.ui.map;

import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * Permission-retry dialog callback.
 */
class RetryDialogCallback implements ButtonCallback
{
    final WrWithMapViewerActivity activity;

    RetryDialogCallback(WrWithMapViewerActivity activity)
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
