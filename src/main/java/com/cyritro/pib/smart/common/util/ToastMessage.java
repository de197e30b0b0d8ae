/*
 * Runnable that ToastHelper posts to the main looper, carrying one text and duration to
 * showToastNow.
 */
package com.cyritro.pib.smart.common.util;

class ToastMessage implements Runnable {

	private final CharSequence text;
	private final int duration;

	ToastMessage(CharSequence text, int duration) {
		this.text = text;
		this.duration = duration;
	}

	@Override
	public void run() {
		ToastHelper.showToastNow(text, duration);
	}
}
