/*
 * Button callback for dialogs that only need to be dismissed: any button index is accepted and
 * nothing happens.
 */
package com.cyritro.pib.smart.ui.map;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * Dialog callback that does nothing.
 */
class EmptyDialogCallback implements ButtonCallback
{
    final WrWithMapViewerActivity activity;

    EmptyDialogCallback(WrWithMapViewerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int buttonIndex)
    {
    }
}
