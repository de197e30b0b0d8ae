/*
 * Button callback for the OK/cancel dialog from AppHelper.showOpenUrlDialog; only the positive
 * button opens the stored URL in a viewing activity.
 */
package com.cyritro.pib.smart.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyritro.smart.common.auth.ButtonCallback;

class UrlOpenListener implements ButtonCallback {

	private final String url;
	private final Context context;

	UrlOpenListener(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	@Override
	public void onButtonClick(int which) {

		if (which == Dialog.BUTTON_POSITIVE) {
			try{
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
			catch(Exception e){
				// Failures, such as no app to handle the URL, are printed and ignored.
				e.printStackTrace();
			}
			
		}

	}

}
