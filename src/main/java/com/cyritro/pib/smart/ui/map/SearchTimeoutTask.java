/*
 * Runs when a location wait runs out. Any progress dialog is dismissed and dropped,
 * locationPending is cleared, and markers are reloaded for the current category and search range.
 */
package com.cyritro.pib.smart.ui.map;

class SearchTimeoutTask implements Runnable {

    final WrMapViewerActivity activity;

    SearchTimeoutTask(WrMapViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }

        // 위치 서비스 플래그 리셋
        activity.locationPending = false;

        activity.reloadMarkers(activity.category, activity.searchRange);
    }
}
