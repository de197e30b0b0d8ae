/*
 * Deletes a saved list file from the app's private files directory on a background thread. A
 * cancelable spinner dialog shows while it runs, and an alert reports the result afterwards.
 * onPreExecute creates the dialog that onPostExecute later dismisses, so the two must run in that
 * order.
 */
package com.cyritro.pib.smart.ui.setting;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.cyritro.pib.smart.R;
import com.cyritro.smart.common.auth.AlertHelper;

import java.io.File;

class DeleteQrListTask extends AsyncTask<Void, Void, Boolean> {
	final SettingPhoneManageActivity activity;
	DeleteQrListTask(SettingPhoneManageActivity settingPhoneManageActivity) {
		activity = settingPhoneManageActivity;
	}
	ProgressDialog progressDialog;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setTitle(R.string.request_cert_progress_bar_title);
		progressDialog.setMessage(activity.getString(R.string.setting_phone_manage_delete_alert));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		// Backing out of the dialog cancels the task. AsyncTask then calls onCancelled instead of
		// onPostExecute, so no result alert appears.
		progressDialog.setOnCancelListener(new DeleteCancelListener(this));
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		boolean isSuccess = true;

		try {
			File file = new File(activity.context.getFilesDir(), "center_myqrlist.data");
			if(file.exists()){
				// The return value of delete is not checked and a missing file is skipped, so the
				// result is false only when an exception is thrown.
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		progressDialog.dismiss();

		if (result) {
			AlertHelper.showMessage(activity.context, R.string.setting_phone_manage_delete_confirm);
		} else {

			AlertHelper.showMessage(activity.context, R.string.alert_web_error_msg);

		}
	}

}
