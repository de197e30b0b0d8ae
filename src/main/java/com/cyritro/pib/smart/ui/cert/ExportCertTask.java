/*
 * Sends a certificate to the server's backup port in the background while a cancelable progress
 * dialog shows the auth number, then reports the outcome in an alert. onPreExecute creates the
 * dialog and doInBackground delegates to runExport. Both onPostExecute and onCancelled pass an
 * integer result code to showExportResult, which dismisses the dialog and chooses the message. The
 * request client is stored on the screen as certInfo.
 */
package com.cyritro.pib.smart.ui.cert;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.smart.common.auth.AlertHelper;

import java.util.Hashtable;

class ExportCertTask extends AsyncTask {
    final ExportCertViewScreen screen;
    ProgressDialog progressDialog;
    /**
     * Holds the server's MESSAGE for result 3, and showExportResult shows it verbatim.
     */
    String errorMessage;

    ExportCertTask(ExportCertViewScreen exportCertViewScreen) {
        super();
        this.errorMessage = "";
        this.screen = exportCertViewScreen;
    }

    /**
     * Result codes are 2 for CODE SC202 or SC203, 5 for PT117, 4 if the task was cancelled by the
     * time the response arrived, and 3 for any other code, with its MESSAGE saved.
     */
    protected Integer runExport(Void... params) {
        Object result = null;
        if (screen.certificate == null) {
            this.errorMessage = "";
        }

        screen.certInfo = new com.selvetra.certclient.CertRequestClient(ServerConfig.serverIp, ServerConfig.backupPort);

        // Two byte arrays taken from the screen's certificate are sent together with authNumber in
        // a single request.
        byte[] encodedCertData = this.screen.certificate.c();
        byte[] encodedKeyData = com.selvetra.ks.d.a(this.screen.certificate);
        Hashtable resultData = new Hashtable();

        resultData = this.screen.certInfo.sendIndexedRequest(encodedCertData, encodedKeyData, screen.authNumber);

        // Cancellation is checked only after the blocking request returns.
        if (isCancelled()) {
            result = Integer.valueOf(4);
        } else {
            String code = (String) resultData.get("CODE");
            if ((code.equals("SC202")) || (code.equals("SC203"))) {
                result = Integer.valueOf(2);
            } else {
                if (code.equals("PT117")) {
                    result = Integer.valueOf(5);
                } else {
                    String message = (String) resultData.get("MESSAGE");
                    this.errorMessage = message;
                    result = Integer.valueOf(3);
                }
            }
        }
        return (Integer) result;
    }

    protected void showExportResult(Integer result) {
        super.onPostExecute(result);

        // progressDialog is created in onPreExecute, which AsyncTask runs before the background
        // work, so it is set by the time this runs.
        this.progressDialog.dismiss();

        // 전송 결과에 따라 메시지를 보여준다.
        switch (result) {
            case 2:
                // 확인 후 이전 화면으로 돌아간다.
                AlertHelper.showMessageWithCallback(screen.context, R.string.alert_cert_export_ok, new ExportCertDoneCallback(this));
                break;
            case 3:
                AlertHelper.showText(screen.context, this.errorMessage);
                break;
            case 4:
                AlertHelper.showMessage(screen.context, R.string.alret_cert_copy_cancel);
                break;
            case 5:
                AlertHelper.showMessage(screen.context, R.string.alert_cert_export_notice);
                break;
            // Any other value, which runExport itself never returns, shows a generic copy failure.
            default:
                // 나머지 에러.
                AlertHelper.showMessage(screen.context, R.string.alert_cert_copy_fail);
                break;
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return runExport((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showExportResult((Integer) result);
    }

    @Override
    protected void onCancelled(Object result) {
        // A cancelled task never reaches onPostExecute, so the cancel result 4 is supplied here.
        showExportResult(Integer.valueOf(4));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.progressDialog = new ProgressDialog(screen.context);
        this.progressDialog.setTitle(R.string.alert_cert_export_copying);
        this.progressDialog.setMessage(screen.getString(R.string.cert_string_ccsv_auth) + " " + screen.authNumber);
        this.progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(new ExportCertCancelCallback(this));
        this.progressDialog.show();
    }
}
