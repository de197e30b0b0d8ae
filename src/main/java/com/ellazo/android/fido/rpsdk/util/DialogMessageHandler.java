/*
 * Carries out the show and hide requests that LoadingDialogHelper posts, on the thread whose
 * looper this handler is bound to. It updates that helper's state and progressDialog fields so
 * they match the dialog on screen.
 */
package com.ellazo.android.fido.rpsdk.util;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

final class DialogMessageHandler extends Handler
{
	static final int STATE_CONST_SHOW_DIALOG = 0;
	static final int STATE_CONST_HIDE_DIALOG = 1;
	private LoadingDialogHelper dialogManager   = null;

	DialogMessageHandler(LoadingDialogHelper aDialogManager) 
	{
		dialogManager = aDialogManager;
	}

	@Override
	public final void dispatchMessage(Message msg) 
	{
		try
		{
			switch (msg.what) 
			{
			case STATE_CONST_SHOW_DIALOG:
				{
					// A dialog is created only from IDLE, so several show messages in a row still
					// produce one dialog.
					if (dialogManager.state == LoadingDialogHelper.STATE_CONST_IDLE) 
					{
						dialogManager.state          = LoadingDialogHelper.STATE_CONST_SHOWING;
						dialogManager.progressDialog = ProgressDialog.show(dialogManager.context, "", "잠시만 기다려 주세요.");

					}
				} 
				break;

			case STATE_CONST_HIDE_DIALOG :
				{
					// The check uses the dialog reference, not the state, so a hide that arrives
					// before any show does nothing.
					if (dialogManager.progressDialog != null) 
					{
						dialogManager.state = LoadingDialogHelper.STATE_CONST_IDLE;
						dialogManager.progressDialog.dismiss();
						dialogManager.progressDialog = null;
					}
				}
				break;
			}
		}
		catch (Exception e)
		{
		}
	}
}
