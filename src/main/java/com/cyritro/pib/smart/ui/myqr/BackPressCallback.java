package com.cyritro.pib.smart.ui.myqr;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * Dialog callback that navigates back when the screen was opened in scan mode.
 */
class BackPressCallback implements ButtonCallback
{
    final MyQRCodeActivity activity;

    BackPressCallback(MyQRCodeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int buttonIndex)
    {
        // Leaves the screen only when it was opened directly into scanning. Otherwise the list
        // stays.
        if (activity.scanMode == 1)
            activity.onBackPressed();
    }
}
