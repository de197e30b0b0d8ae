/*
 * Checks a certificate's state for the detail screen. onPreExecute shows the waiting texts, and
 * doInBackground asks the manager for the state of the certificate whose field 7 is the dn.
 * showVerifyResult turns the code into texts on two message views and stops the status icon's
 * animation.
 */
package com.cyritro.pib.smart.ui.cert;

import android.os.AsyncTask;

import com.cyritro.pib.smart.R;

class CertVerifyTask extends AsyncTask<Void, Integer, Integer> {
	
	final CertDetailViewScreen owner;
	
	CertVerifyTask(CertDetailViewScreen screen) {
		
		super();
		
		owner = screen;
	}

	@Override
	protected Integer doInBackground(Void... params) {

		// Field 7 of the screen's certificate entry is passed as the dn.
		String dn = owner.certInfo.getPart(7);
		return owner.certRepo.getCertState(owner.mediaId, dn);
	}

	@Override
	protected void onPostExecute(Integer result) {
		showVerifyResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		String verify = owner.getString(R.string.cert_string_detail_verify);
		String waiting = owner.getString(R.string.cert_string_detail_verify_wait);
		owner.subMessage1View.setText(verify);
		owner.subMessage2View.setText(waiting);
	}
	
	protected void showVerifyResult(Integer result) {
		super.onPostExecute(result);
		
		int verified = result.intValue();
		
		// 0 and 1 both show the verified texts, 2 shows the revoke text, and any other code shows
		// the failure text with the last library error message.
		switch (verified) {
		case 0:
		case 1:
			{
				String verifyOk = owner.getString(R.string.cert_string_detail_verify_ok);
				String verifyOkMsg = owner.getString(R.string.cert_string_detail_verify_msg);
				owner.subMessage1View.setText(verifyOk);
				owner.subMessage2View.setText(verifyOkMsg);
				owner.subMessage2View
				.setTextColor(owner.getResources().getColor(R.color.cert_title_info_text));
			}
			break;
		case 2:
			{
				String verified2 = owner.getString(R.string.cert_string_detail_verified);
				String revokeMsg = owner.getString(R.string.cert_string_detail_revike_msg);
				owner.subMessage1View.setText(verified2);
				owner.subMessage2View.setText(revokeMsg);
				owner.subMessage2View
					.setTextColor(owner.getResources().getColor(R.color.cert_title_info_text));
			}
			break;
		default:
			{
				String verifyFail = owner.getString(R.string.cert_string_detail_verify_fail);
				// getCertState reset the error state before verifying, so this message belongs to
				// that check.
				String xecureMsg = owner.certRepo.getXecureMessage();
				owner.subMessage1View.setText(verifyFail);
				owner.subMessage2View.setText(xecureMsg);
				owner.subMessage2View
					.setTextColor(owner.getResources().getColor(R.color.cert_title_info_text));
			}
			break;
		}

		owner.statusIcon.clearAnimation();
	}
}
