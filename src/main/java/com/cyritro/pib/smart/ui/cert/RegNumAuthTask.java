package com.cyritro.pib.smart.ui.cert;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.smart.common.auth.AlertHelper;

/** 인증번호 요청 작업 */
class RegNumAuthTask extends AsyncTask<String, Void, Integer> {
	/**
	 * certPass[0] is the sign-certificate password. The session and number are written onto the
	 * screen on the UI thread in onPostExecute.
	 */
	final ImportCertByRegNumAuthScreen screen;
	ProgressDialog progressDialog;
	com.selvetra.ks.i certSession;
	String authNumber;

	RegNumAuthTask(ImportCertByRegNumAuthScreen screen) {
		this.screen = screen;
	}

	@Override
	protected Integer doInBackground(String... certPass) {
		Integer resultCode;

		try {
			// Later stored on the screen so CertCopyTask, cancelRequest and onDestroy can all reach
			// the same session.
			certSession = new com.selvetra.ks.i(certPass[0],
					ServerConfig.serverIp, ServerConfig.port,
					ServerConfig.serverIp, ServerConfig.port, screen.context);

			authNumber = certSession.c();
			// 2 means success; 6 means the exception message is kept in errorMessage.
			resultCode = 2;
		} catch (com.selvetra.ks.f caught) {
			screen.errorMessage = caught.getMessage();
			resultCode = 6;
		}

		return resultCode;
	}

	/**
	 * 인증번호 발급요청 결과처리.
	 * 
	 * @param resultCode
	 *            requestAuth 결과코드.
	 */
	@Override
	protected void onPostExecute(Integer resultCode) {
		super.onPostExecute(resultCode);
		boolean cancelledByUser = !progressDialog.isShowing();
		progressDialog.dismiss();

		String message;

		switch (resultCode) {
		case 2:
			if (cancelledByUser) {
				// The session that came back after the cancel is closed instead of handed on.
				certSession.f();
				return;
			}
			screen.certSession = certSession;
			screen.authNumber = authNumber;
			// back to the idle state
			screen.state = 0;
			screen.authNumView.setText(screen.authNumber);
			return;

		case 6:
			message = screen.errorMessage;
			break;
			
		default:
			message = screen.getString(R.string.alert_cert_copy_fail);
			break;
		}

		AlertHelper.showText(screen.context, message);
	}

	/**
	 * 인증번호 발급요청 준비작업.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(screen.context);
		progressDialog.setTitle(R.string.request_cert_progress_bar_title);
		progressDialog.setMessage(screen.getString(R.string.alert_waiting_msg));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		// Cancelling the dialog calls screen.cancelRequest.
		progressDialog.setOnCancelListener(new AuthCancelListener(this));
		progressDialog.show();
	}
}
