/*
 * When the location progress dialog is cancelled, it is dismissed. If a timeout handler exists,
 * its pending runnable is removed and the handler is dropped. locationPending is then cleared.
 */
package com.cyritro.pib.smart.ui.map;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {

    final WrMapViewerActivity activity;

    ProgressCancelListener(WrMapViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.progressDialog.dismiss();
        if (activity.timeoutHandler != null) {
            activity.timeoutHandler.removeCallbacks(activity.timeoutRunnable);
            activity.timeoutHandler = null;
        }
        activity.locationPending = false;
    }
}
