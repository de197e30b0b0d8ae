/*
 * Runs a certificate issue, renew or reissue request off the UI thread, chosen by the
 * CertManager's requestType and fed from the fields its set...Params methods filled. onPreExecute
 * shows a non-cancelable progress dialog with a message for that type. doInBackground logs the
 * parameters and calls the matching CertRequester method. showResult then closes the dialog and
 * passes requestType, the result code and the manager's last error message to its callback.
 */
package com.cyritro.pib.smart.ui.cert;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.util.DebugLog;

class CertTask extends AsyncTask<Integer, Integer, Integer>
{
	ProgressDialog dialog = null;
	final CertManager owner;
	
	CertTask(CertManager certManager) {
		
		super();
		
		owner = certManager;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		int ret = -1;
		com.nortevia.xecure.cert.CertRequester certRequester = new com.nortevia.xecure.cert.CertRequester();

		// Any other requestType skips every request and returns -1.
		switch (owner.requestType) {
		case 0:
        {
        	DebugLog.debug("XecureSmart", "REQUEST Parameter ==========================");
			DebugLog.debug("XecureSmart", "  CAaddr   : " + owner.caAddr);
			DebugLog.debug("XecureSmart", "  CAport   : " + owner.caPort);
			DebugLog.debug("XecureSmart", "  RefNum   : " + owner.refNum);
			// The auth code is logged only as stars, never its value.
			DebugLog.debug("XecureSmart", "  AuthCode : ****");
			DebugLog.debug("XecureSmart", "  CAType   : " + owner.caType);
			DebugLog.debug("XecureSmart", "  Option   : " + owner.option);
        	DebugLog.debug("XecureSmart", "============================================");

        	// 인증서발급
        	ret = certRequester.requestCertificate(owner.caPort, owner.caAddr, owner.certKind, owner.refNum, owner.authCode, owner.caType, owner.keyData, owner.extraInfo, owner.option, owner.qualifier, owner.authorizer);
			
        	DebugLog.debug("XecureSmart", "<<<<REQUEST Result ::" + ret);

			break;
        }
		case 1:
        {
        	DebugLog.debug("XecureSmart", "RENEW Parameter ============================");
			DebugLog.debug("XecureSmart", "  CAaddr   : " + owner.caAddr);
			DebugLog.debug("XecureSmart", "  CAport   : " + owner.caPort);
			DebugLog.debug("XecureSmart", "  Subject  : " + owner.subject);
			DebugLog.debug("XecureSmart", "  CAType   : " + owner.caType);
			DebugLog.debug("XecureSmart", "  Option   : " + owner.option);
			DebugLog.debug("XecureSmart", "============================================");
			
			// 인증서갱신
			ret = certRequester.renewCertificate(owner.caPort, owner.caAddr, owner.subject, owner.certKind, owner.caType, owner.keyData, owner.renewInfo, owner.extraInfo, owner.option);
			DebugLog.debug("XecureSmart", "<<<<RENEW Result ::" + ret);
			break;
        }
		case 2:
		{
			 DebugLog.debug("XecureSmart", "REISSUE Parameter ============================");
			 DebugLog.debug("XecureSmart", "  CAaddr   : " + owner.caAddr);
			 DebugLog.debug("XecureSmart", "  CAport   : " + owner.caPort);
			 DebugLog.debug("XecureSmart", "  RefNum   : " + owner.refNum);
			 DebugLog.debug("XecureSmart", "  AuthCode : ****");
			 DebugLog.debug("XecureSmart", "  CAType   : " + owner.caType);
			 DebugLog.debug("XecureSmart", "============================================");

			 // 인증서재발급
			 ret = certRequester.reissueCertificate(owner.caPort, owner.caAddr, owner.certKind, owner.refNum, owner.authCode, owner.caType, owner.keyData, owner.extraInfo);
			 DebugLog.debug("XecureSmart", "<<<<REISSUE Result ::" + ret);
			 break;
		 }
		}
		if (this.isCancelled()) {
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		dialog = new ProgressDialog(owner.context);
		
		dialog.setTitle(R.string.alert_title_info);
        // 인증서 발급 progress
		switch (owner.requestType){
	        case 0: 
	        	dialog.setMessage(owner.context.getString(R.string.request_cert_progress_bar_message));
	        	break;
	        case 1:
	        	dialog.setMessage(owner.context.getString(R.string.renew_cert_progress_bar_message));
	        	break;
	        case 2:
	        	dialog.setMessage(owner.context.getString(R.string.reissue_cert_progress_bar_message));
	        	break;
			default:
				dialog.setMessage(owner.context.getString(R.string.alert_waiting_msg));
				break;
		}
		
		dialog.setIndeterminate(true);
		// Back cannot dismiss the dialog, so it stays until showResult closes it.
		dialog.setCancelable(false);
		
		dialog.show();
	}

	protected void showResult(Integer ret) {
		super.onPostExecute(ret);

		dialog.dismiss();
		if (owner.callback != null) {
			// The message comes from the shared error state after the request, so it reflects
			// whatever error the library left.
			owner.callback.onResult(owner.requestType, ret.intValue(), owner.getXecureMessage());
		}
	}
}
