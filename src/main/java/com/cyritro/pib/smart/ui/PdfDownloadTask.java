/*
 * Background task that downloads a PDF from a URL into the external storage download folder,
 * naming the file after the activity's title. onPreExecute shows a non-cancelable progress dialog.
 * doInBackground returns a message string for success, for unreadable storage, or for any failure.
 * onPostExecute hands that string to showResult, which dismisses the dialog and shows the message
 * with a callback that reloads the PDF viewer page.
 */
package com.cyritro.pib.smart.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;

import com.cyritro.pib.smart.R;
import com.cyritro.smart.common.auth.AlertHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * PDF 다운로드를 수행하는 백그라운드 태스크
 */
class PdfDownloadTask extends AsyncTask<String, Void, String> {

	final PopupWebActivity activity;
	/**
	 * Created in onPreExecute and null until then; showResult checks for that null.
	 */
	ProgressDialog progressDialog = null;

	PdfDownloadTask(PopupWebActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		FileOutputStream output = null;
		InputStream in = null;
		String result;
		try {
			// params[0] is the only argument read, and it must be the download URL.
			URL url = new URL(params[0]);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			conn.connect();

			// SDCard가 장착되어 있는지 확인
			File sdcard = Environment.getExternalStorageDirectory();
			if (!sdcard.canRead()) {
				result = activity.getString(R.string.alert_please_insert_sdcard);
			} else {
				String filename = activity.title + ".pdf";
				File downloadDir = new File(sdcard + "/download");
				// The path is built from the title, so a title such as "../x" would give
				// download/../x.pdf. The canonical check below rejects any such path.
				File file = new File(sdcard + "/download/" + filename);

				// 저장 경로가 다운로드 폴더 안에 있는지 확인
				if (!file.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
					// The exception is thrown inside the try, so the catch turns it into the
					// generic download error message.
					throw new IOException("Invalid file name: " + filename);
				}

				if (!file.exists()) {
					// Only the immediate parent directory is created, not a chain of directories.
					file.getParentFile().mkdir();
				}

				file.createNewFile();

				output = new FileOutputStream(file);
				in = conn.getInputStream();
				byte[] buffer = new byte[4096];
				int len;

				// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
				while ((len = in.read(buffer)) > 0) {
					output.write(buffer, 0, len);
				}

				output.close();
				in.close();
				conn.disconnect();
				// 이미 닫았으므로 finally에서 다시 닫지 않도록 함
				output = null;
				in = null;
				conn = null;

				result = String.format(activity.getString(R.string.alert_format_pdf_download_completed), filename);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = activity.getString(R.string.alert_pdf_download_error);
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (conn != null) conn.disconnect();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);

	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setMessage(activity.getString(R.string.pdf_downloading));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	protected void showResult(String result) {
		// When the activity is finishing, both the dismissal and the result alert are skipped.
		if (progressDialog != null && !activity.isFinishing()) {
			progressDialog.dismiss();

			AlertHelper.showTextWithCallback(activity.context, result, new ReloadCallback(this));
		}
	}
}
