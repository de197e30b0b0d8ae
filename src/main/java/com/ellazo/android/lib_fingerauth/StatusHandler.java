/*
 * Handler bound to the looper of the thread that constructs it; after normal dispatch of any
 * message it writes its fixed text into the dialog's status view.
 */
package com.ellazo.android.lib_fingerauth;

import android.os.Handler;
import android.os.Message;

final class StatusHandler extends android.os.Handler
{
	private FingerDialog dialog;
	private final String text;
	
	StatusHandler(FingerDialog dialog, String s)
	{
		this.dialog = dialog;
		text = s;
	}

    public final void dispatchMessage(Message message)
    {
        super.dispatchMessage(message);
        dialog.statusText.setText(text);
    }
}
