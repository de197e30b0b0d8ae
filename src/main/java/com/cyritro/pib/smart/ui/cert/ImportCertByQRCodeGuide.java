/*
 * Guide screen for receiving a certificate by QR code. setupViews colors the first line of the
 * info title and three fixed Korean phrases in the guide text. The import button packs a JSON
 * action into goPage, then closes this screen. onCreate runs initExtras, setupViews and
 * setupExtras in that order, and the first and last of these have empty bodies.
 */
package com.cyritro.pib.smart.ui.cert;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ImportCertByQRCodeGuide extends WebBaseActivity implements OnClickListener {

	private void initExtras() {

	}

	/**
	 * Always invoked after initExtras.
	 */
	private void setupViews() {
		TopNavigationBar topNavBar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);

		if (topNavBar != null) {
			topNavBar.setBarType(2);
			topNavBar.setTitle(getString(R.string.cert_center_title_import_qrcode_guide));
		}

		SpannableString ss = null;
		ss = new SpannableString(getString(R.string.cert_string_get_cert_info_title));
		int pos = ss.toString().indexOf("\n");
		if (pos > 0) {
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cert_title_info_text)), 0, pos, 0);
		}
		((TextView) findViewById(R.id.txt_info)).setText(ss);

		ss = new SpannableString(getString(R.string.cert_string_qrcode_guide_info_1));
		// Each phrase is found in the loaded string and spans from its index for the phrase's
		// length. For example, a match at 10 for the 13-character first phrase colors 10 to 23. A
		// missing phrase (-1) stays plain, and unlike the title check, index 0 is allowed.
		int pos1 = ss.toString().indexOf("[공인인증서 도착] 알림");
		if (pos1 >= 0) {
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#a77a40")), pos1, pos1
					+ "[공인인증서 도착] 알림".length(), 0);
		}
		int pos2 = ss.toString().indexOf("'푸시알림 수신설정'");
		if (pos2 >= 0) {
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#a77a40")), pos2, pos2
					+ "'푸시알림 수신설정'".length(), 0);
		}
		int pos3 = ss.toString().indexOf("등록(ON상태)");
		if (pos3 >= 0) {
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#a77a40")), pos3, pos3 + "등록(ON상태)".length(), 0);
		}
		((TextView) findViewById(R.id.txt_import_qrcode_guide)).setText(ss);
		findViewById(R.id.btn_cert_import).setOnClickListener(this);
	}

	private void setupExtras() {

	}

	/**
	 * Opens the ACTION_CONFIG_PUSH page and closes this screen.
	 */
	private void sendActionConfig() {
		try {
			// goPage receives the outer object, with APP_ID and APP_URL nested under ACTION_PARAM
			// rather than at top level.
			JSONObject retValue = new JSONObject();
			JSONObject param = new JSONObject();
			param.put("APP_ID", "SMTCOM");
			param.put("APP_URL", "ACTION_CONFIG_PUSH");
			retValue.put("ACTION_URL", "");
			retValue.put("ACTION_CODE", "ACT1009");
			retValue.put("ACTION_PARAM", param);
			goPage(retValue);
			// finish runs only after goPage returns. If any put throws JSONException, neither call
			// happens and the screen stays open.
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cert_import:
			sendActionConfig();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_import_cert_by_qrcode_guide);

		initExtras();
		setupViews();
		setupExtras();
	}
}
