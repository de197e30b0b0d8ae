/*
 * Row click listener that opens its own URL with an ACTION_VIEW intent; each saved row gets its
 * own instance.
 */
package com.cyritro.pib.smart.ui.myqr;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.cyritro.pib.smart.common.util.DebugLog;

/**
 * OnClickListener that opens a saved URL in a browser unless in select mode.
 */
class UrlClickListener implements View.OnClickListener
{
    final MyQRCodeActivity activity;
    private final String url;

    UrlClickListener(MyQRCodeActivity activity, String url)
    {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v)
    {
        // In select mode a tap is meant for checking rows, so the URL is not opened.
        if (activity.selectMode)
            return;

        DebugLog.debug(activity.tagName, "url = " + url);
        // An empty URL is logged but not opened.
        if (!TextUtils.isEmpty(url))
        {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }
}
