/*
 * Copies a certificate from QR data off the UI thread and reports the outcome through the
 * CertManager's callback. onPreExecute shows a cancelable progress dialog, and doInBackground
 * turns the QR text into a result code. showCopyResult, reached from onPostExecute or onCancelled,
 * closes the dialog, maps the code to a message and calls back with operation 0. The error text
 * from a failed parse is kept in errMsg for the UI thread.
 */
package com.cyritro.pib.smart.ui.cert;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.cyritro.pib.smart.R;

/**
 * 인증서 복사 Task
 */
class CertCopyTask2 extends AsyncTask<String, Integer, Integer>
{
	final CertManager owner;
	
	ProgressDialog progressDialog = null;
    boolean success = false;
    com.selvetra.b.a_2 jsb = null;
    String errMsg = "";
    
	CertCopyTask2(CertManager cMgr) {
    
		super();
		
		owner = cMgr;
	}

	@Override
	protected Integer doInBackground(String... qrData) {

		// Cleared before parsing; errMsg is read later on the UI thread by showCopyResult for code
		// 3.
		jsb = null;
        success = false;
        errMsg = "";
        
        try {
	        jsb = new com.selvetra.b.a_2(qrData[0], "woori.bks", owner.context);
	        success = true;
        } catch (com.selvetra.b.b je) {

        	success = false;
        	errMsg = je.getMessage();
        	// The exception message is compared as text: exactly "-713" gives 13, and any other
        	// message gives 3 with errMsg kept for display.
        	if (errMsg.equals(Integer.toString(-713))) { // 유효하지 않은 QR코드
        		return 13;
        	}
        	else {
        		return 3;
        	}
        }
        if (jsb != null && success != false) {
			// qrcode로 부터 얻어낸 cert와 key값을 저장한다.
        	byte[] cert = jsb.a();
        	byte[] prvKey = jsb.b();

			// Passes the two arrays read from jsb back to its a(...) together with the Context;
			// true gives 2 and false gives 5.
			boolean isSuccess = jsb.a(cert, prvKey, owner.context);
			if (isSuccess) {
                return 2;
            } else {
				return 5;
            }
		}
        return 3;
    }

	@Override
	protected void onPostExecute(Integer result) {
		showCopyResult(result);
	}

	@Override
	protected void onCancelled(Integer result) {
		showCopyResult(Integer.valueOf(4));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		progressDialog = new ProgressDialog(owner.context);
		progressDialog.setTitle(R.string.request_cert_progress_bar_title);
		progressDialog.setMessage(owner.context.getString(R.string.alert_cert_copy_copying));

		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		// Cancelling calls cancel(true). AsyncTask then calls onCancelled, which reports result 4.
		progressDialog.setOnCancelListener(new CertCopyCancelListener(this));
		progressDialog.show();
	}

	protected void showCopyResult(Integer ret) {
		super.onPostExecute(ret);
		progressDialog.dismiss();
        String message = "";
        
        // Codes this task produces: 2 shows no message, 3 shows errMsg or the default failure
        // text, 5 sets error 21000403 and shows the library message for it, 13 the invalid QR text
        // and 4 the cancel text.
        switch (ret) {
        case 2:
	  		// 복사 완료
        	break;
        case 7:
        	owner.xecureError.setError(10000138);
        	message = owner.getXecureMessage();
        	break;
        case 3:
        	if (errMsg.length() == 0) {
        		message = owner.context.getString(R.string.alert_cert_copy_fail);
        	} else {
        		message = errMsg;
        	}
        	break;
        case 12:
        	message = owner.context.getString(R.string.alert_cert_copy_copying_fail);
        	break;
        case 13:
        	message = owner.context.getString(R.string.alert_cert_qrcode_invalid);
        	break;
       	case 5:
   			owner.xecureError.setError(21000403);
   			message = owner.getXecureMessage();
   			break;
        case 4:
			// 인증서 복사 작업이 사용자에 의해 취소되었습니다.
			message = owner.context.getString(R.string.alret_cert_copy_cancel);
			break;		
        default:
        	message = owner.context.getString(R.string.alert_cert_copy_fail);
        	break;
        }
        
        // With no callback set, the result is dropped once the dialog closes.
        if (owner.callback != null) {
    		owner.callback.onResult(0, ret.intValue(), message);
    	}
	}
}
