/*
 * Exports a stored certificate once the user types a 12-character auth number split over three
 * fields. onCreate looks up the certificate named by the "subject_rdn_key" intent extra through
 * CertManager, then wires the views. This activity is the text watcher for all three fields and
 * the click listener for the export button. afterTextChanged moves focus forward when a field
 * reaches 4 characters, and exportCert validates the joined input before starting ExportCertTask
 * with this screen.
 */
package com.cyritro.pib.smart.ui.cert;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.DimenUtil;

public class ExportCertViewScreen extends WebBaseActivity implements TextWatcher, OnClickListener {
	private EditText authNumField1;
	private EditText authNumField2;
	private EditText authNumField3;
	String authNumber;

	CertManager certManager;

	/** The subject RDN of the certificate */
	private String subjectRdn;

	com.selvetra.ks.b certificate;

	/** The cert. information */
	com.selvetra.certclient.CertRequestClient certInfo;

	/**
	 * Load certificate.
	 */
	private void loadCertificate() {
		certManager = CertManager.getInstance(this);
		subjectRdn = getIntent().getStringExtra("subject_rdn_key");
		// If findKsCert returns null the screen still opens normally, and exportCert reports it
		// with the invalid-certificate alert on the first export tap.
		certificate = certManager.findKsCert(subjectRdn);
	}

	/**
	 * Always invoked after loadCertificate.
	 */
	private void setupViews() {
		TopNavigationBar topNavBar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);

		if (topNavBar != null) {
			topNavBar.setBarType(2);
			topNavBar.setTitle(getString(R.string.cert_center_title_export));
		}

		SpannableString ss = null;
		ss = new SpannableString(getString(R.string.cert_string_export_cert_info_title));
		// Only the text before the first newline is colored. pos > 0 skips the span when there is
		// no newline (-1) or when the newline is the very first character.
		int pos = ss.toString().indexOf("\n");
		if (pos > 0) {
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cert_title_info_text)), 0, pos, 0);
		}

		((TextView) findViewById(R.id.txt_info)).setText(ss);
		authNumField1 = (EditText) findViewById(R.id.et_auth_num1);
		authNumField2 = (EditText) findViewById(R.id.et_auth_num2);
		authNumField3 = (EditText) findViewById(R.id.et_auth_num3);
		authNumField1.addTextChangedListener(this);
		authNumField2.addTextChangedListener(this);
		authNumField3.addTextChangedListener(this);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// On displays at most 480 pixels wide, one shared 75 by 47 dp layout params object
		// replaces the layout sizes of all three fields.
		if (display.getWidth() <= 480) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(context, 75.0F), DimenUtil.dpToPx(context,
					47.0F));

			authNumField1.setLayoutParams(lp);
			authNumField2.setLayoutParams(lp);
			authNumField3.setLayoutParams(lp);
		}

		findViewById(R.id.btn_cert_export).setOnClickListener(this);
	}

	private void setupExtras() {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The Editable does not say which field changed, so the focused view decides. Typing the
		// 4th character in field 1 moves focus to field 2, and in field 2 to field 3. Field 3 has
		// no next field.
		View focusView = getCurrentFocus();
		if (focusView != null) {
			if (focusView.equals(authNumField1)) {
				if (s.length() == 4) {
					authNumField2.requestFocus();
				}
			} else if (focusView.equals(authNumField2)) {
				if (s.length() == 4) {
					authNumField3.requestFocus();
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Export cert.
	 */
	void exportCert() {
		// The fields are joined before trim, so only outer spaces are dropped. For example,
		// "1234", "5678" and "9012" give length 12 and pass.
		String authNum = new StringBuilder(authNumField1.getText().toString()).append(authNumField2.getText().toString())
				.append(authNumField3.getText().toString()).toString().trim();

		// The checks run in order: missing certificate, any empty field, then a total length other
		// than 12. For example, 4+4+3 characters passes the empty check but fails with the digit
		// alert.
		if (certificate == null) {
			AlertHelper.showMessage(context, R.string.alret_cert_copy_invalid);
		} else if (authNumField1.getText().toString().equals("") || authNumField2.getText().toString().equals("")
				|| authNumField3.getText().toString().equals("")) {
			AlertHelper.showMessage(context, R.string.alert_cert_export_empty);
		} else if (authNum.length() != 12) {
			AlertHelper.showMessage(context, R.string.alert_cert_export_digit);
		} else {
			// authNumber is assigned only after validation passes, just before the task is built
			// with this screen.
			authNumber = authNum;
			new ExportCertTask(this).execute(new Void[0]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cert_export:
			exportCert();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_export_cert_view_screen);

		// loadCertificate has to run before setupViews enables the export button, because
		// exportCert reads certificate.
		loadCertificate();
		setupViews();
		setupExtras();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
