/*
 * Cancel-button handler for the finger dialog: it clears the mode first so AuthCallback ignores
 * late matches, then stops the sensor request and closes the dialog.
 */
package com.ellazo.android.lib_fingerauth;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
    private FingerDialog dialog;

    CancelClickListener(FingerDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        dialog.mode = AuthMode.NONE;
        dialog.cancellationSignal.cancel();
        dialog.dismiss();
    }
}
