/*
 * Shows a title-less screen whose WebView loads the authorization URL from the "auth_url" extra,
 * with JavaScript enabled and HtmlOutBridge registered as HTMLOUT. LoginPageClient decides when
 * the screen closes and with what result.
 */
package com.cyritro.pib.smart.common.sns;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.ui.WebBaseActivity;

/**
 * @desc Twitter Login 페이지 화면
 */
public class SnsPopupTwitterLogin extends WebBaseActivity {

	// property
	WebView webView;
	/**
	 * Keeps the launching intent so that LoginPageClient can add oauth_verifier to it and return
	 * it as the result.
	 */
	Intent  intent;

	// TAG
	private final String tag = "SnsPopupTwitterLogin";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content is
		// added throws AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.popup_twitter_login);
		this.webView = (WebView) findViewById(R.id.wv_twitter);
		
		this.webView.setWebViewClient(new LoginPageClient(this));
		
		// get intent
		this.intent = getIntent();
		
		// get intent data
		String authURL 	= this.intent.getStringExtra("auth_url");
		
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.addJavascriptInterface(new HtmlOutBridge(this),"HTMLOUT");
		this.webView.loadUrl(authURL);
		
	}
}
