/*
 * Button callback that finishes the activity held by the owning popup web view client, ignoring
 * the button id.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

class FinishCallback2 implements ButtonCallback {

	final PopupWebViewClient2 owner;

	FinishCallback2(PopupWebViewClient2 owner) {
		this.owner = owner;
	}

	@Override
	public void onButtonClick(int id) {
		owner.activity.finish();
	}
}
