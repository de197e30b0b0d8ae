/*
 * Serves as the progress dialog's cancel listener, so cancelling the dialog calls cancel(true) on
 * the wrapped certificate-copy task.
 */
package com.cyritro.pib.smart.ui.cert;

import android.content.DialogInterface;

class AuthCodeTaskCancelListener implements DialogInterface.OnCancelListener
{
	final ImportCertByAuthCodeTask task;
	
	AuthCodeTaskCancelListener( ImportCertByAuthCodeTask task )
	{
		this.task = task;
	}

	@Override
	public void onCancel( DialogInterface dialog )
	{
		task.cancel( true );
	}
}
