/*
 * Whichever button is pressed on the copy-success alert, the task's screen activity handles it as
 * a Back press.
 */
package com.cyritro.pib.smart.ui.cert;

import com.cyritro.smart.common.auth.ButtonCallback;

class CertCopyCallback implements ButtonCallback
{
	final ImportCertByAuthCodeTask task;
	
	CertCopyCallback( ImportCertByAuthCodeTask task )
	{
		this.task = task;
	}
	
	@Override
	public void onButtonClick( int whichButton )
	{
		task.screen.activity.onBackPressed();
	}
}
