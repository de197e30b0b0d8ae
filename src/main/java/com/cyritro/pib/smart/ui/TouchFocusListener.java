/*
 * Gives a touched view input focus on press and release when it lacks focus. It returns false so
 * the view still handles the touch itself, such as scrolling and clicks.
 */
package com.cyritro.pib.smart.ui;

import android.view.MotionEvent;
import android.view.View;

class TouchFocusListener implements View.OnTouchListener {
	final WebViewFragment owner;
	TouchFocusListener(WebViewFragment owner) {
		this.owner = owner;
	} // end of constructor

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
	            if (!v.hasFocus()) {
	                v.requestFocus();
	            }
				break;
		}
		return false;
	} // end of onTouch()
} // end of inner class
