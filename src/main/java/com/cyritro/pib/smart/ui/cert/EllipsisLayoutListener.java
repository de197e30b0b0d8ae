/*
 * Once the text view is laid out, shows an icon if its text did not fit on one line, then
 * unregisters itself.
 */
package com.cyritro.pib.smart.ui.cert;

import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

class EllipsisLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final TextView textView;
	private final ImageView ellipsisIcon;
	final CertDetailViewScreen owner;
	EllipsisLayoutListener(CertDetailViewScreen screen, TextView textView, ImageView icon) {
		owner = screen;
		this.textView = textView;
		this.ellipsisIcon = icon;
	}
	
	@Override public void onGlobalLayout() {
		Layout layout = textView.getLayout();
		// Either an ellipsis on the last line or more than one line counts; the icon is only ever
		// made visible here, never hidden.
		if (layout.getEllipsisCount(layout.getLineCount() - 1) > 0
				|| layout.getLineCount() > 1) {
			ellipsisIcon.setVisibility(View.VISIBLE);
		}
		// Removing itself limits the check to the first layout pass.
		textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
