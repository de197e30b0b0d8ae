/*
 * Runs the certificate copy for ImportCertByRegNumAuthScreen off the UI thread, with a cancelable
 * progress dialog before and an alert after. onPreExecute builds the dialog from the screen's
 * authNumber. doInBackground calls d() on the screen's certSession, turns the outcome into a
 * result code and writes any error text into screen.errorMessage. onPostExecute dismisses the
 * dialog and picks the alert for that code. The task reads and writes certSession, errorMessage
 * and authNumber directly on the screen, and startCopy only starts it once certSession is set.
 */
package com.cyritro.pib.smart.ui.cert;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.cyritro.pib.smart.R;
import com.cyritro.smart.common.auth.AlertHelper;

/** 인증서 복사 작업 */
class CertCopyTask extends AsyncTask<String, Void, Integer> {
	final ImportCertByRegNumAuthScreen screen;
	ProgressDialog progressDialog;

	CertCopyTask(ImportCertByRegNumAuthScreen screen) {
		this.screen = screen;
	}

	@Override
	protected Integer doInBackground(String... params) {
		Integer resultCode;
		
		try {
			int result = screen.certSession.d();
			if (result == 0) {
				resultCode = 2;
			} else {
				// A nonzero result such as 5 becomes errorMessage " (5)", which onPostExecute then
				// shows in place of the generic failure text.
				screen.errorMessage = " (" + result + ")";
				resultCode = 3;
			}
		} catch (com.selvetra.ks.f caught) {
			screen.errorMessage = caught.getMessage();
			resultCode = 6;
		}

		// This runs after both the success and the exception path, so the screen's certSession is
		// null once the task finishes and cancelRequest or onDestroy skip f().
		if (screen.certSession != null) {
			screen.certSession.f();
			screen.certSession = null;
		}
		
		return resultCode;
	}

	/**
	 * 인증서 복사 결과처리.
	 * 
	 * @param resultCode
	 *            인증서 복사 결과코드.
	 */
	@Override
	protected void onPostExecute(final Integer resultCode) {
		super.onPostExecute(resultCode);
		progressDialog.dismiss();

		String message = null;

		switch (resultCode) {
		case 2:
			AlertHelper.showTextWithCallback(screen.context, screen
					.getString(R.string.alert_cert_copy_ok),
					new CopyFinishListener(this));
			break;

		case 3:
			// An empty errorMessage falls back to the generic copy-failure string.
			message = screen.errorMessage.length() == 0 ? screen
					.getString(R.string.alert_cert_copy_fail) : screen.errorMessage;

			AlertHelper.showText(screen.context, message);
			break;
			
		case 4:
			AlertHelper.showText(screen.context, screen.getString(R.string.alret_cert_copy_cancel));
			break;
			
		case 6:
			AlertHelper.showText(screen.context, screen.errorMessage);
			break;
			
		default:
			AlertHelper.showText(screen.context, screen
					.getString(R.string.alert_cert_copy_fail));
			break;
		}
	}

	/**
	 * 복사전 준비작업.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		String msg = new StringBuilder()
				.append(screen.getString(R.string.alert_cert_copy_copying))
				.append("\n")
				.append(screen.getString(R.string.cert_string_authnum))
				.append(screen.authNumber).toString();

		progressDialog = new ProgressDialog(screen.context);
		progressDialog.setTitle(R.string.request_cert_progress_bar_title);
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		// Cancelling the dialog goes through CopyCancelListener to the screen's cancelRequest; the
		// background work itself is not stopped here.
		progressDialog.setOnCancelListener(new CopyCancelListener(this));
		progressDialog.show();
	}
}
