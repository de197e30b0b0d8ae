/*
 * Shows and hides one shared progress dialog through static calls. Each call only posts a message
 * to DialogMessageHandler, which does the UI work later on its own thread. Because of this, show
 * and hide return at once.
 */
package com.ellazo.android.fido.rpsdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public final class LoadingDialogHelper 
{
	private static LoadingDialogHelper instance = null;
	/**
	 * The handler is created together with the instance, so it binds to the looper of the thread
	 * that makes the first show call.
	 */
	private Handler handler = new DialogMessageHandler(this);
	
	ProgressDialog progressDialog = null;
	Context        context        = null;
	int            state          = LoadingDialogHelper.STATE_CONST_IDLE;
	
	static final int STATE_CONST_SHOWING = 0;
	static final int STATE_CONST_IDLE    = 1;

	public static void hide()
	{ 
		try
		{
			if (instance != null) {
				instance.handler.sendEmptyMessage(DialogMessageHandler.STATE_CONST_HIDE_DIALOG);
			}
		}
		catch (Exception ffe)
		{
		}		
	}
	
	public static void show(Context aContext, boolean bCheck)
	{	
		try
		{
			if ( bCheck == true ) {

				if (instance == null) { instance = new LoadingDialogHelper(); } 
				instance.context = aContext;
				// Passing false for bCheck skips everything. Otherwise the context is replaced
				// before posting, so the dialog uses whichever context was stored last when the
				// message runs.
				instance.handler.sendEmptyMessage(DialogMessageHandler.STATE_CONST_SHOW_DIALOG);
			}
		}
		catch (Exception ffe)
		{
		}			

	}
}
