/*
 * When its dialog is cancelled, calls cancel(true) on the wrapped ImportCertAuthCodeTask, asking
 * it to stop and interrupt its work.
 */
package com.cyritro.pib.smart.ui.cert;

import android.content.DialogInterface;

class CertTaskCancelListener implements DialogInterface.OnCancelListener
{
	final ImportCertAuthCodeTask task;
	
	CertTaskCancelListener( ImportCertAuthCodeTask task )
	{
		this.task = task;
	}

	@Override
	public void onCancel( DialogInterface dialog )
	{
		task.cancel( true );
	}
}
