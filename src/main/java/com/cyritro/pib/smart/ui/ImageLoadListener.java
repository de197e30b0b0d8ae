/*
 * Image-loading listener for the push popup that hides its progress bar once an image finishes
 * loading.
 */
package com.cyritro.pib.smart.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

class ImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

	final PushPopupFragment owner;

	private final ProgressBar progressBar;

	ImageLoadListener(PushPopupFragment owner, ProgressBar progressBar) {
		this.owner = owner;
		this.progressBar = progressBar;
	}

	/**
	 * Only the completion event changes the bar. Every other loading event keeps the base class's
	 * behaviour.
	 */
	@Override
	public void onLoadingComplete(String s, View view, Bitmap bitmap) {
		// 프로그래스바는 보이지 않도록 한다.
		progressBar.setVisibility(View.INVISIBLE);
	}
}
