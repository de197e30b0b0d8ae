/*
 * Any button on the service-unavailable alert ends the app through the listener's intro fragment
 * and its activity.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

class ServiceUnavailableCallback implements ButtonCallback {
	final ServiceCheckListener parent;

	ServiceUnavailableCallback(ServiceCheckListener parent) {
		this.parent = parent;
	}

	@Override
	public void onButtonClick(int button) {
		parent.owner.activity.finishApp();
	}
}
