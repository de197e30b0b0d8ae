/*
 * Runs when a location lookup gives up: it closes the progress dialog if one is still shown,
 * clears locating, and searches with the current searchRange.
 */
package com.cyritro.pib.smart.ui.map;

/**
 * Runnable to execute fallback search after timeout.
 */
class RetryRunnable implements Runnable
{
    final WrWithMapViewerActivity activity;

    RetryRunnable(WrWithMapViewerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (activity.progressDialog != null)
        {
            activity.progressDialog.dismiss();
            // Nulling the field lets later checks see that no dialog is open.
            activity.progressDialog = null;
        }
        activity.locating = false;
        activity.performSearch(1, activity.searchRange);
    }
}
