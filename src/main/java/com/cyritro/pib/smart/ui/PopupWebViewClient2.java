/*
 * Web view client for the popup web activity. It drives the loading indicator, ends the activity
 * on load errors and routes each navigation. Page start and finish toggle the native loading view
 * and notify the page through script calls. A start on the configured sp URL sends the activity
 * home instead. Every navigation is handed to the activity: in PDF viewer mode it is routed by URL
 * origin, otherwise by a custom scheme prefix.
 */
package com.cyritro.pib.smart.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.smart.common.auth.AlertHelper;

/**
 * 웹뷰 페이지 팝업 클라이언트
 */
class PopupWebViewClient2 extends WebViewClient {

	final PopupWebActivity activity;

	PopupWebViewClient2(PopupWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		DebugLog.debug(activity.tagName, "onPageFinished, url=" + url);

		activity.hideLoading();
		//로딩 이미지 OFF 스크립트
		activity.callJavascript("appHideLoadingCallback()");

		// The page's own title fills the navigation bar only when no title was supplied.
		if (activity.title == null) {
			activity.topNavigationBar.setTitle(view.getTitle());
		}
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		DebugLog.debug(activity.tagName, "onPageStarted, url=" + url);

		// This is an exact string match. stopLoading follows goHome so that the sp page does not
		// keep loading in this view.
		if(ServerConfig.spUrl.equals(url)){
			activity.goHome();
			view.stopLoading();
		}        
		else
		{
			activity.showLoading();

			activity.callJavascript("appShowLoadingCallback()");
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Every load error, whatever its code or URL, shows a message whose button finishes the
		// activity.
		AlertHelper.showMessageWithCallback(activity.context, R.string.alert_web_error_msg, new FinishCallback2(this));
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		DebugLog.warn(activity.tagName, "onReceivedSslError, error:" + error);

		// Real 환경에서는 SSL 에러를 무시할 수 없도록 함.
		if(ServerConfig.getEnvironment() != ServerEnvironment.REAL)
			handler.proceed();
		else
			super.onReceivedSslError(view, handler, error);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		DebugLog.debug(activity.tagName, "shouldOverrideUrlLoading, url=" + url);

		// In PDF viewer mode, base-URL links are downloaded by the background task and Google docs
		// or drive links load normally. Any other link reloads the viewer URL.
		if (activity.pdfViewer) {
			if (url.startsWith(ServerConfig.baseUrl)) {
				DebugLog.debug(activity.tagName, "shouldOverrideUrlLoading, type 1 url=" + url);
				activity.runBackgroundTask(url);
			} else if (url.contains("docs.google.com") || url.contains("drive.google.com")) {
				DebugLog.debug(activity.tagName, "shouldOverrideUrlLoading, type 2 url=" + url);
				activity.loadPage(url);
			} else {
				DebugLog.debug(activity.tagName, "shouldOverrideUrlLoading, type 3 url=" + url);
				activity.loadPage(activity.pdfViewerUrl);
			}
		} else {
			// transkey 요청인지 체크
			if (url.startsWith("iwebkey:")) {
				// The prefix is stripped, so iwebkey:abc passes abc to the handler. The two
				// branches below work the same way.
				url = url.substring("iwebkey:".length());
				activity.handleTransKeyRequest(url);
			} else if (url.startsWith("iwebkey2:")) {
				url = url.substring("iwebkey2:".length());
				activity.handleTransKey2Request(url);
			} else if (url.startsWith("iwebaction:")) {
				url = url.substring("iwebaction:".length());
				// app web인 경우 특정 action 처리
				activity.handleWebAction(url);
			} else {
				activity.loadPage(url);
			}
		}

		// This always returns true, so the web view never loads a URL by itself and every load
		// goes through the activity.
		return true;
	}
}
