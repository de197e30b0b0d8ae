/*
 * Button callback for map viewer dialogs; its onButtonClick ignores every button and does not read
 * the stored activity.
 */
package com.cyritro.pib.smart.ui.map;

import com.cyritro.smart.common.auth.ButtonCallback;

class NoOpDialogCallback implements ButtonCallback {
    final WrMapViewerActivity activity;

    NoOpDialogCallback(WrMapViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int whichButton) {
        // do nothing
    }
}
