package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

class MoveStepDialogListener implements ButtonCallback {
	final WebViewFragment owner;
	MoveStepDialogListener(WebViewFragment owner) {
		this.owner = owner;
	} // end of constructor

	@Override
	public void onButtonClick(int buttonId) {
        owner.callJavascript("onReceivedMoveStep1()");
	} // end of onButtonClick()
} // end of inner class
