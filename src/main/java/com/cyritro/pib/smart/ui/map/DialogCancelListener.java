/*
 * When the progress dialog is cancelled, this closes it and removes the pending location timeout
 * so its runnable cannot fire afterwards, then clears the locating flag.
 */
package com.cyritro.pib.smart.ui.map;

import android.content.DialogInterface;

/**
 * Progress dialog cancel listener that cleans up location search state.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener
{
    final WrWithMapViewerActivity activity;

    DialogCancelListener(WrWithMapViewerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        activity.progressDialog.dismiss();
        if (activity.timeoutHandler != null)
        {
            activity.timeoutHandler.removeCallbacks(activity.timeoutRunnable);
            // Nulling the handler marks that no timeout is pending, and the null check above stops
            // a second cancel from touching it again.
            activity.timeoutHandler = null;
        }
        activity.locating = false;
    }
}
