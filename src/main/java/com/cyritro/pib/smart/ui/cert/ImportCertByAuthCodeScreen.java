/*
 * Imports a certificate by auth code. onCreate sets the layout and views, then starts
 * ImportCertAuthCodeTask through startAuthRequest and requestCert without waiting for the user.
 * The import button starts a separate ImportCertByAuthCodeTask. Both tasks receive this activity.
 * certInfo, authCode, certSubject and certError are package-visible and are not assigned anywhere
 * in this class, while setupViews fills the three auth-number labels.
 */
package com.cyritro.pib.smart.ui.cert;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.DimenUtil;

public class ImportCertByAuthCodeScreen extends WebBaseActivity implements OnClickListener {
	/** The cert. information */
	com.selvetra.certclient.CertRequestClient certInfo;
	String authCode;
	String certSubject;
	String certError;

	TextView authNumLabel1;
	TextView authNumLabel2;
	TextView authNumLabel3;

	/**
	 * Init Extras.
	 */
	private void initExtras() {

	}

	/**
	 * Always invoked after initExtras.
	 */
	private void setupViews() {
		TopNavigationBar topNavBar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);

		if (topNavBar != null) {
			topNavBar.setBarType(2);
			topNavBar.setTitle(getString(R.string.cert_center_title_import_auth));
		}

		SpannableString ss = null;
		ss = new SpannableString(getString(R.string.cert_string_get_cert_info_title));
		int pos = ss.toString().indexOf("\n");
		// The title color covers only the text before the first newline, and no span is set when
		// the newline is missing or comes first.
		if (pos > 0) {
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cert_title_info_text)), 0, pos, 0);
		}
		((TextView) findViewById(R.id.txt_info)).setText(ss);

		authNumLabel1 = (TextView) findViewById(R.id.tv_auth_num1);
		authNumLabel2 = (TextView) findViewById(R.id.tv_auth_num2);
		authNumLabel3 = (TextView) findViewById(R.id.tv_auth_num3);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// On screens at most 480 pixels wide, the three labels share fixed 75 by 47 dp layout
		// params.
		if (display.getWidth() <= 480) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(context, 75.0F), DimenUtil.dpToPx(context,
					47.0F));

			authNumLabel1.setLayoutParams(lp);
			authNumLabel2.setLayoutParams(lp);
			authNumLabel3.setLayoutParams(lp);
		}

		findViewById(R.id.btn_cert_import).setOnClickListener(this);
	}

	private void startAuthRequest() {
		requestCert();
	}

	/**
	 * Package-visible and final. Each call builds a fresh ImportCertAuthCodeTask, because an
	 * AsyncTask instance can be executed only once.
	 */
	final void requestCert() {
		new ImportCertAuthCodeTask(this).execute(new Void[0]);
	}

	private void importCert() {
		new ImportCertByAuthCodeTask(this).execute(new Void[0]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cert_import:
			importCert();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_import_cert_by_authcode_screen);

		initExtras();
		setupViews();
		// The auth-code request starts as soon as the views are set up, with no user action.
		startAuthRequest();
	}
}
