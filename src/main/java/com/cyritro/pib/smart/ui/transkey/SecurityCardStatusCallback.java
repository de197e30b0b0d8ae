/*
 * Stores TRNCD from the status reply in sscStatus and shows a toast for a filled or empty code;
 * any returnCd other than "0000" sets sscStatus to null.
 */
package com.cyritro.pib.smart.ui.transkey;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.util.ToastHelper;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONObject;

class SecurityCardStatusCallback extends ResultHandler {

	final SecurityCardTransKeyActivity activity;

	SecurityCardStatusCallback(SecurityCardTransKeyActivity activity, WebBaseActivity baseActivity) {
		super(baseActivity);
		this.activity = activity;
	}

	@Override
	public void onServiceAction(String pageId, String returnCd, int onPageCd, String uRL, JSONObject jOut) {
		if ("0000".equals(returnCd)) {
			// An absent TRNCD becomes "", so sscStatus is never null on this branch and the
			// empty-code toast is shown.
			this.activity.sscStatus = jOut.optString("TRNCD", "");
			if (!this.activity.sscStatus.equals("")) {
				ToastHelper.show(this.activity.context, R.string.string_ssc_status_req_success);
			} else {
				ToastHelper.show(this.activity.context, R.string.string_ssc_status_req_trncd_empty_fail);
			}
		} else {
			this.activity.sscStatus = null;
		}

	}
}
