/*
 * Imports a certificate by scanning a QR code with the ZXing capture activity inside this app's
 * own package. onCreate reads an optional pushed QR code from the intent and sets up the views. If
 * that code is non-empty, it starts the scan at once; otherwise the import button starts it. Only
 * the emptiness of pushQrCode is used, never its text. A successful scan hands SCAN_RESULT to
 * CertManager.copyCert together with scanListener, a QRCodeCertCallback built on this screen.
 */
package com.cyritro.pib.smart.ui.cert;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;

public class ImportCertByQRCodeScreen extends WebBaseActivity implements OnClickListener {
	String pushQrCode;
	CertCallback scanListener = new QRCodeCertCallback(this);

	private void readIntent() {
		Intent intent = getIntent();
		// It is reset to "" first so it stays non-null without the extra, because
		// startScanIfPushed, onActivityResult and QrFinishListener call length() on it.
		pushQrCode = "";
		if (intent.hasExtra("extra_push_qrcode")) {
			pushQrCode = intent.getStringExtra("extra_push_qrcode");
		}
	}

	/**
	 * Always invoked after readIntent.
	 */
	private void setupViews() {
		TopNavigationBar topNavBar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);

		if (topNavBar != null) {
			topNavBar.setBarType(2);
			topNavBar.setTitle(getString(R.string.cert_center_title_import_qrcode));
		}

		SpannableString ss = null;
		ss = new SpannableString(getString(R.string.cert_string_get_cert_info_title));
		int pos = ss.toString().indexOf("\n");
		if (pos > 0) {
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cert_title_info_text)), 0, pos, 0);
		}
		((TextView) findViewById(R.id.txt_info)).setText(ss);
		findViewById(R.id.btn_cert_import).setOnClickListener(this);
	}

	/**
	 * Scan a QR code automatically, if a pushed QR code was passed with the
	 * received intent.
	 */
	private void startScanIfPushed() {
		if (pushQrCode.length() > 0) {
			startScan();
		}
	}

	/**
	 * Start the QR scanner
	 */
	private void startScan() {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// setClassName makes the intent explicit, so it resolves to the capture activity in this
		// package rather than to another scanner app.
		intent.setClassName(getPackageName(), "com.google.zxing.client.android.CaptureActivity");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		startActivityForResult(intent, 3262);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or empty scan closes a screen that was started by a push, but on a manually
		// started scan it only shows the cancel alert and stays open.
		if (resultCode == RESULT_OK && data != null) {
			String result = data.getStringExtra("SCAN_RESULT");

			CertManager certManager = CertManager.getInstance(this);
			certManager.copyCert(result, scanListener);
		} else {
			if (pushQrCode.length() > 0) {
				finish();
			} else {
				AlertHelper.showMessage(context, R.string.alret_cert_copy_cancel);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cert_import:
			startScan();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_import_cert_by_qrcode_screen);

		readIntent();
		setupViews();
		startScanIfPushed();
	}
}
