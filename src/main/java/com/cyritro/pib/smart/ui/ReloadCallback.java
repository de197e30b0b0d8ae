package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * 페이지 다시 로드 콜백
 */
class ReloadCallback implements ButtonCallback {

	final PdfDownloadTask owner;

	ReloadCallback(PdfDownloadTask owner) {
		this.owner = owner;
	}

	/**
	 * Every button id reloads the PDF viewer page.
	 */
	@Override
	public void onButtonClick(int id) {
		// PDF 뷰어 url을 다시 load함.
		owner.activity.loadPage(owner.activity.pdfViewerUrl);
	}
}
