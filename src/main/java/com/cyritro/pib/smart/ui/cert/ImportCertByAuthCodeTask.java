/*
 * Re-requests a certificate off the UI thread and reports the outcome to the user. onPreExecute
 * shows a cancelable, indeterminate progress dialog. doInBackground delegates to requestCertCopy,
 * which asks the screen's certInfo for the certificate again, stores what comes back and reduces
 * the response to an int result code. onPostExecute passes that code to showCopyResult, which
 * dismisses the dialog and shows the matching alert. Along the way the task writes authCode and
 * certSubject back into the shared screen object.
 */
package com.cyritro.pib.smart.ui.cert;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.cyritro.pib.smart.R;
import com.cyritro.smart.common.auth.AlertHelper;

import java.io.IOException;
import java.util.Hashtable;

class ImportCertByAuthCodeTask extends AsyncTask<Void, Void, Integer>
{
	final ImportCertByAuthCodeScreen screen;
	ProgressDialog progressDialog;

	ImportCertByAuthCodeTask( ImportCertByAuthCodeScreen screen )
	{
		this.screen = screen;
	}

	@Override
	protected Integer doInBackground( Void... params )
	{
		return requestCertCopy( params );
	}

	@Override
	protected void onPostExecute( Integer result )
	{
		showCopyResult( result );
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		progressDialog = new ProgressDialog( screen.context );
		progressDialog.setTitle( R.string.request_cert_progress_bar_title );
		progressDialog.setMessage( screen.getString( R.string.alert_cert_copy_copying ) + "\n" + screen.certError );
		progressDialog.setIndeterminate( true );
		progressDialog.setCancelable( true );
		// Cancelling the dialog cancels this task with interruption, so AsyncTask then runs
		// onCancelled instead of onPostExecute.
		progressDialog.setOnCancelListener( new AuthCodeTaskCancelListener( this ) );
		progressDialog.show();
	}
	
	protected Integer requestCertCopy( Void... params )
	{
		Hashtable<String, Object> htParseResp = new Hashtable<String, Object>();

		htParseResp = screen.certInfo.requestCertificateAgain();
		// Result mapping: SC201 stores the cert and key only, while SC203 also stores the KM cert
		// and KM key. PT115 yields 15. An IOException while storing yields 14. A false store
		// result, or any other code, falls through to 12.
		screen.authCode = (String) htParseResp.get( "CODE" );
		screen.certSubject = (String) htParseResp.get( "MESSAGE" );

		// 인증서 수신모듈 리턴값별 메시지 처리
		if( screen.authCode.equals( "SC201" ) )
		{
			byte[] signedCert = (byte[]) htParseResp.get( "CERT" );
			byte[] signedPri = (byte[]) htParseResp.get( "KEY" );

			try
			{
				boolean success = screen.certInfo.storeCertificate( signedPri, signedCert, null, null, screen.context );

				if( success )
					return 2;
			}
			catch( IOException e )
			{
				return 14;
			}
		}
		else if( screen.authCode.equals( "SC203" ) )
		{
			byte[] signedCert = (byte[]) htParseResp.get( "CERT" );
			byte[] signedPri = (byte[]) htParseResp.get( "KEY" );
			byte[] signedKmCert = (byte[]) htParseResp.get( "KMCERT" );
			byte[] signedKmPri = (byte[]) htParseResp.get( "KMKEY" );

			try
			{
				boolean success = screen.certInfo.storeCertificate( signedPri, signedCert, signedKmCert, signedKmPri, screen.context );

				if( success )
					return 2;
			}
			catch( IOException e )
			{
				return 14;
			}
		}
		else if( screen.authCode.equals( "PT115" ) )
			return 15;

		return 12;
	}

	protected void showCopyResult( Integer result )
	{
		// The dialog is dismissed before any alert is shown, so the progress dialog never sits
		// under the result.
		super.onPostExecute( result );

		progressDialog.dismiss();

		com.nortevia.xecure.setup.ErrorState errMsg = new com.nortevia.xecure.setup.ErrorState();

		String message = "";

		switch( result )
		{
			case 2 :
				// Success returns early, so this is the only case that skips the plain text alert;
				// its button callback then leaves the screen.
				AlertHelper.showMessageWithCallback( screen.context,
						R.string.alert_cert_copy_ok,
						new CertCopyCallback( this ) );
				return;

			case 3 :
				message = screen.getString( R.string.alert_cert_copy_fail );
				break;

			case 4 :
				message = screen.getString( R.string.alret_cert_copy_cancel );
				break;

			case 5 :
				errMsg.setError( 21000403 );
				message = errMsg.getLastErrMsg();
				break;

			case 7 :
				errMsg.setError( 10000138 );
				message = errMsg.getLastErrMsg();
				break;

			case 12 :
				message = screen.getString( R.string.alert_cert_copy_copying_fail );
				break;

			case 14 :
				message = screen.getString( R.string.alert_cert_error_msg );
				break;

			case 15 :
				message = screen.getString( R.string.alert_cert_copy_order_notice );
				break;

			default :
				break;
		}

		AlertHelper.showText( screen.context,
				message );
	}
}
