/*
 * Imports a certificate through a one-time auth number. onCreate reads the sign-certificate
 * password and runs RegNumAuthTask, which on success stores the session and number here and shows
 * the number. The import button then runs CertCopyTask over that session and swaps the import
 * button for the cancel button. state is 0 when idle, 1 while requesting and 2 while copying.
 * cancelRequest, the back key and onDestroy call f() on certSession whenever one is held.
 */
package com.cyritro.pib.smart.ui.cert;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;

public class ImportCertByRegNumAuthScreen extends WebBaseActivity implements OnClickListener {
	private String signCertPassword;

	private Button importButton;
	private Button cancelButton;

	int state;
	/**
	 * RegNumAuthTask writes 0 into state directly, so these three values must stay 0, 1 and 2.
	 */
	private final int stateIdle = 0;
	private final int stateRequesting = 1;
	private final int stateCopying = 2;

	TextView authNumView;

	/** Session protocol for the certificate. */
	com.selvetra.ks.i certSession;

	String authNumber;
	String errorMessage;

	private void readIntent() {
		state = stateIdle;
		errorMessage = null;

		authNumber = "";
		// Only the password is read here; requestAuth later passes it to RegNumAuthTask as
		// certPass[0].
		signCertPassword = getIntent().getStringExtra("sign_cert_password_password_key");
	}

	/**
	 * Button 설정.
	 */
	private void setupButtons() {
		importButton = (Button) findViewById(R.id.btn_cert_import);
		importButton.setOnClickListener(this);
		importButton.setVisibility(View.VISIBLE);

		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		cancelButton.setVisibility(View.GONE);

		authNumView = (TextView) findViewById(R.id.tv_auth_num);
	}

	/**
	 * 인증번호 발급 요청.
	 */
	private void startRequest() {
		requestAuth();
	}

	
	/**
	 * With a session held, f() is called and the field cleared, but the cancel alert appears only
	 * when idle. Without a session the alert always appears. For example, cancelling the
	 * auth-number dialog (state 1) shows it, because the session is only stored after the task
	 * succeeds.
	 */
	final void cancelRequest() {
		if (certSession != null) {
			certSession.f();
			certSession = null;
			
			if (state == stateIdle) {
				AlertHelper.showMessage(context, R.string.alret_cert_copy_cancel);		
			}
		} else {
			AlertHelper.showMessage(context, R.string.alret_cert_copy_cancel);
		}
		
	}
	
	/**
	 * Request an authentication number.
	 */
	private void requestAuth() {
		state = stateRequesting;
		authNumber = "";
		RegNumAuthTask task = new RegNumAuthTask(this);
		task.execute(signCertPassword);
	}

	/**
	 * Copy the certificate using the issued authentication number.
	 */
	private void startCopy() {

		// certSession stays null until RegNumAuthTask succeeds, and it becomes null again after a
		// cancel, so a tap at those times only shows the error alert.
		if (certSession == null) {
			AlertHelper.showMessage(context, R.string.alert_cert_error_msg);
		} else {
			importButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			state = stateCopying;
			CertCopyTask task = new CertCopyTask(this);
			task.execute();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cert_import:
			startCopy();
			break;

		case R.id.btn_cancel:
			cancelRequest();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_import_cert_by_regnum_auth_screen);

		readIntent();
		setupButtons();
		startRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (certSession != null) {
			certSession.f();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			cancelRequest();
			break;
		}
		// Every key, including back after cancelRequest, returns false, so none is reported as
		// handled.
		return false;
	}
}
