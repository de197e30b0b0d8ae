/*
 * Confirmation callback that opens activity.scanResult with an ACTION_VIEW intent when button
 * index -1 is pressed.
 */
package com.cyritro.pib.smart.ui.myqr;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * Dialog callback that opens the scanned URL in a browser when confirmed.
 */
class OpenUrlCallback implements ButtonCallback
{
    final MyQRCodeActivity activity;

    OpenUrlCallback(MyQRCodeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int buttonIndex)
    {
        // The URL is read from the activity at click time, so it reflects the latest scan; an
        // empty result opens nothing.
        if (buttonIndex == -1 && !TextUtils.isEmpty(activity.scanResult))
        {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(activity.scanResult));
            activity.startActivity(intent);
        }
    }
}
