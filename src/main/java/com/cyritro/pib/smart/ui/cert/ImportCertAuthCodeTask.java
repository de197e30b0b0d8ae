/*
 * Sends a request through the client's requestCertificate on the server's secure port and shows
 * the returned 12-character number split over three labels. onPreExecute blanks the labels and the
 * screen's authCode, certSubject and certError fields, then shows a cancelable progress dialog.
 * doInBackground fills those fields from the response, and onPostExecute dismisses the dialog and
 * branches on the code. The request client is stored on the screen as certInfo.
 */
package com.cyritro.pib.smart.ui.cert;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.smart.common.auth.AlertHelper;

import java.util.Hashtable;

class ImportCertAuthCodeTask extends AsyncTask {
    final ImportCertByAuthCodeScreen screen;
    ProgressDialog progressDialog;

    ImportCertAuthCodeTask(final ImportCertByAuthCodeScreen screen) {
        super();
        this.screen = screen;
    }

    protected String requestAuthCode(Void... params) {
        this.screen.certInfo = new com.selvetra.certclient.CertRequestClient(ServerConfig.serverIp, ServerConfig.securePort);

        Hashtable resultData = new Hashtable();

        resultData = this.screen.certInfo.requestCertificate();

        // CODE, MESSAGE and RANDOMNUMBER go into authCode, certSubject and certError; CODE is also
        // the result passed to onPostExecute.
        screen.authCode = (String) resultData.get("CODE");
        screen.certSubject = (String) resultData.get("MESSAGE");
        screen.certError = (String) resultData.get("RANDOMNUMBER");

        return this.screen.authCode;
    }

    protected void showAuthResult(String resultCode) {
        super.onPostExecute(resultCode);

        this.progressDialog.dismiss();
        // SC200 counts as success only when certError has exactly 12 characters; any other length
        // shows the generic failure alert.
        if (resultCode.equals("SC200")) {
            if (this.screen.certError.length() != 12) {
                AlertHelper.showMessage(this.screen.context, R.string.alert_cert_create_authnum_fail);
            } else {
                DebugLog.debug(this.screen.tagName, "import1 (Create cnum) Success [ResultCode : ResultMsg] [" + resultCode + " : " + this.screen.certSubject + "]");
                // Splits the number into three 4-character groups, so 123456789012 becomes 1234,
                // 5678 and 9012.
                this.screen.authNumLabel1.setText(this.screen.certError.substring(0, 4));
                this.screen.authNumLabel2.setText(this.screen.certError.substring(4, 8));
                this.screen.authNumLabel3.setText(this.screen.certError.substring(8));
            }
        } else if (resultCode.equals("PT118")) {
            DebugLog.debug(this.screen.tagName, "Same index - request auth-number");
            // PT118 calls the screen's requestCert again instead of showing an error.
            screen.requestCert();
        } else {
            // For other codes, the TEST environment shows the raw code and message, and other
            // environments show a generic failure.
            if (ServerConfig.getEnvironment() == ServerEnvironment.TEST) {
                AlertHelper.showText(this.screen.context, "[Fail ResultMsg] [" + resultCode + " : " + this.screen.certSubject + "]");
            } else {
                AlertHelper.showMessage(this.screen.context, R.string.alert_cert_create_authnum_fail);
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return requestAuthCode((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showAuthResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The labels are reset before the request so that a failed attempt leaves dashes rather
        // than the previous number.
        this.screen.authNumLabel1.setText("-");
        this.screen.authNumLabel2.setText("-");
        this.screen.authNumLabel3.setText("-");

        this.screen.authCode = "";
        this.screen.certSubject = "";
        this.screen.certError = "";

        this.progressDialog = new ProgressDialog(this.screen.context);
        this.progressDialog.setTitle(R.string.request_cert_progress_bar_title);
        this.progressDialog.setMessage(this.screen.getString(R.string.alert_waiting_msg));
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(new CertTaskCancelListener(this));
        this.progressDialog.show();
    }
}
