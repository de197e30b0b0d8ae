/*
 * Shows a CashBee terms-agreement page in a WebView and returns the outcome to the activity that
 * started it. onCreate reads the request's function name from the intent, sets up the WebView,
 * then posts the device's phone number, a configured code and the UICC number to a configured URL.
 * The two web clients receive this activity. onConfirm records agreement and finishes, while back
 * navigation or an unconfirmed exit asks the user to confirm closing. The confirmed flag, set only
 * in onConfirm, decides which error code finishWithResult returns.
 */
package com.cyritro.pib.smart.cashbee.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.cashbee.CashBeeConfig;
import com.cyritro.pib.smart.cashbee.CashBeeDeviceInfo;
import com.cyritro.pib.smart.cashbee.response.BaseMessage;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class CashBeeAgreeWebActivity extends WebBaseActivity {

	private WebView webView;
	private TopNavigationBar topBar;
	private View loadingView;
	private AnimationDrawable loadingAnimation;
	/**
	 * Stays false until onConfirm runs, and is read by finishIfConfirmed and finishWithResult.
	 */
	private boolean confirmed = false;
	/**
	 * Function name copied from the caller's request and echoed back as CBR_FUNC. It is null when
	 * the request could not be parsed.
	 */
	private String cashBeeFunction;

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_web);

		// Runs before the page loads, so cashBeeFunction is already set whenever a result is sent.
		parseRequest();

		this.topBar = (TopNavigationBar) this
				.findViewById(R.id.ll_top_navigation_bar);
		this.topBar.setBarType(7);
		this.topBar.setTitle(R.string.top_menu_ib_title);

		this.webView = (WebView) this.findViewById(R.id.webview);
		// 스크롤바 없애기
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setVerticalScrollbarOverlay(true);
		this.webView.clearSslPreferences();

		// 로딩 화면
		this.loadingView = this.findViewById(R.id.rl_loading_view);
		this.loadingAnimation = (AnimationDrawable) ((ImageView) this
				.findViewById(R.id.iv_loading)).getBackground();

		WebSettings webSettings = this.webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setUserAgentString(TransactionRequest.appendUserAgent(
				context, webSettings.getUserAgentString()));
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// setTextZoom exists only from API 14. A value of 100 keeps page text at its design size
		// whatever the system font scale.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			webSettings.setTextZoom(100);

		// WebViewClient 지정
		this.webView.setWebViewClient(new AgreeWebViewClient(this));
		this.webView.setWebChromeClient(new AgreeWebChromeClient(this));

		this.topBar.setTitle(getString(R.string.cashbee_agree_title));
		this.postCashBeeForm();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		// WebView.onPause and onResume are public only from API 11, hence the check for an SDK
		// above 10.
		if (this.webView != null && Build.VERSION.SDK_INT > 10) {
			this.webView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (this.webView != null && Build.VERSION.SDK_INT > 10) {
			this.webView.onResume();
		}
	}

	/**
	 * 동의 완료로 표시하고 약관 가입화면을 종료한다.
	 */
	void onConfirm(String url) {
		try {
			this.confirmed = true;
			// confirmed is set first, so this call always takes the finishing branch rather than
			// the close prompt.
			this.finishIfConfirmed();
		} catch (Exception e) {
			e.printStackTrace();
			AlertHelper.showMessage(context,
					R.string.alert_web_action_arror_msg);
		}
	}

	private void parseRequest() {
		try {
			String request = this.getIntent().getStringExtra(
					"extra_cashbee_request");
			// A missing extra or malformed JSON throws here and is swallowed, which leaves
			// cashBeeFunction null.
			JSONObject body = new JSONObject(request);
			this.cashBeeFunction = BaseMessage.getFunction(body);
		} catch (Exception e) {
			// do nothing.
		}
	}

	/**
	 * 동의한 경우 약관 가입 화면을 종료하고, 그렇지 않으면 종료 여부를 재확인한다.
	 */
	private void finishIfConfirmed() {
		// When not confirmed, nothing finishes here; the OK/Cancel dialog's listener receives the
		// user's choice.
		if (!confirmed) {
			AlertHelper.showOkCancelWithCallback(context,
					R.string.cashbee_error_msg_8,
					new AgreeWebCloseListener(this));
		} else {
			finishWithResult();
		}
	}

	/**
	 * 결과를 전달하고 약관 가입화면을 종료한다.
	 */
	final void finishWithResult() {
		try {
			JSONObject body = new JSONObject();
			// The result reports code 1 when agreed, else the cancelled code, with empty message, type
			// and phone fields. The caller reads it from "extra_cashbee_response" with RESULT_OK.
			body.put("CBR_ERR_CD", confirmed ? (Object) 1 : "ECI9998");
			body.put("CBR_ERR_MSG", "");
			body.put("CBR_CD_TYPE", "");
			body.put("CBR_PH_NO", "");
			// org.json's put removes the key for a null value, so CBR_FUNC is absent when
			// parseRequest failed.
			body.put("CBR_FUNC", this.cashBeeFunction);
			body.put("CBR_RESP", new JSONObject());

			Intent response = new Intent();
			response.putExtra("extra_cashbee_response", body.toString());

			// RESULT_OK is sent even for a cancel, so the caller must inspect CBR_ERR_CD to tell
			// the two apart.
			this.setResult(Activity.RESULT_OK, response);
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
			AlertHelper.showMessage(context,
					R.string.alert_web_action_arror_msg);
		}
	}

	/** CashBee WEB 으로 전화번호/코드/UICC 번호를 전달한다. */
	private void postCashBeeForm() {
		if (this.webView != null) {
			String postFormat = "PHONE=%s&CODE=%s&UICC=%s";
			String postData = String.format(postFormat,
					CashBeeDeviceInfo.getPhoneNumber(this), CashBeeConfig.code,
					CashBeeDeviceInfo.getUiccNumber(this));

			this.webView.postUrl(CashBeeConfig.url,
					EncodingUtils.getBytes(postData, "BASE64"));
			// Clearing history right after the post means canGoBack in onBackPressed counts only
			// pages opened afterwards.
			this.webView.clearHistory();
		}
	}

	/** 동의 화면 스피너를 보여준다. */
	public void showLoading() {
		this.loadingView.setVisibility(View.VISIBLE);
		this.loadingAnimation.start();
	}

	/** 동의 화면 스피너를 숨긴다. */
	public void hideLoading() {
		this.loadingView.setVisibility(View.INVISIBLE);
		this.loadingAnimation.stop();
	}

	/** 동의 화면 Back 버튼을 눌렀을 때 수행된다. */
	@Override
	public void onBackPressed() {
		// When any later page is in history, back reloads the start page by posting the form again
		// instead of stepping back one page.
		if (this.webView.canGoBack()) {
			// "이전"이 가능하면 다시 동의 화면으로 복귀한다.
			this.postCashBeeForm();
		} else {
			this.finishIfConfirmed();
		}
	}
}
