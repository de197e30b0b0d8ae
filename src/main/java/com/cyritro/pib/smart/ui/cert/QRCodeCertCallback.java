/*
 * Handles the outcome of a QR-code certificate import. errStat 2 shows the copy-success message
 * with a QrRefreshListener; any other status shows errMsg with a QrFinishListener.
 */
package com.cyritro.pib.smart.ui.cert;

import com.cyritro.pib.smart.R;
import com.cyritro.smart.common.auth.AlertHelper;

class QRCodeCertCallback implements CertCallback
{
	final ImportCertByQRCodeScreen screen;
	
	QRCodeCertCallback( ImportCertByQRCodeScreen screen )
	{
		this.screen = screen;
	}
	
	@Override
	public void onResult( int errCode, int errStat, String errMsg )
	{
		if( errStat == 2 )
		{
			AlertHelper.showMessageWithCallback( screen.context,
					R.string.alert_cert_copy_ok,
					new QrRefreshListener( this ) );
		}
		else
		{
			AlertHelper.showTextWithCallback( screen.context, 
					errMsg, 
					new QrFinishListener( this ) );
		}
	}
}
