/*
 * Handles the reply to the designated-deposit-account query of DepositAccountSelectPopup. On
 * errorcode "0000" each entry of _RES_DATA_LIST becomes a DepositDesignationAccount, the list is
 * stored on the popup, the list view is shown with a new DepositDesignationAdapter and this tab is
 * recorded as selected. On any other code, or when the JSON cannot be read, the previously
 * recorded tab is checked again.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.view.View;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.model.DepositDesignationAccount;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 계좌선택 - 입금지정계좌 조회 콜백
 */
class DepositDesignationCallback extends ResultHandler {
	final DepositAccountSelectPopup popup;

	DepositDesignationCallback(DepositAccountSelectPopup ctx, WebBaseActivity basectx) {
		super(basectx);
		popup = ctx;
	}

	@Override
	public void onServiceAction(String task, String errorcode, int resultcode, String msg, org.json.JSONObject jdata) {
		if ("0000".equals(errorcode)) {
			try {
				List list = new ArrayList();
				JSONArray accounts = jdata.getJSONArray("_RES_DATA_LIST");
				for (int i = 0; i < accounts.length(); i++) {
					JSONObject accountResult = accounts.getJSONObject(i);
					DepositDesignationAccount accountInfo = new DepositDesignationAccount();
					// optString gives an empty string for a missing key, so absent fields never
					// stop the loop; only a missing list or an entry that is not an object throws.
					accountInfo.bankCode = accountResult.optString("BKCD");
					accountInfo.bankName = accountResult.optString("BKNM");
					accountInfo.accountNumber = accountResult.optString("RCVAC_NO");
					accountInfo.formattedAccountNumber = accountResult.optString("RCVAC_NO_DEP");
					accountInfo.registrationDate = accountResult.optString("RGS_DT");
					accountInfo.recipientName = accountResult.optString("RCPE_NM");
					list.add(accountInfo);
				}

				popup.designationList = list;
				popup.accountList.setVisibility(View.VISIBLE);
				popup.emptyView.setVisibility(View.GONE);
				popup.accountList.setAdapter(new DepositDesignationAdapter(popup));

				// Set only after the list is on screen, so a failed later query rolls back to this
				// tab; an empty array still lands here and shows a list with no rows.
				popup.selectedTab = R.id.rb_deposit_designation;
			} catch (JSONException e) {
				e.printStackTrace();
				// A recorded tab of 0 is skipped and the radio group is left as it is.
				if (popup.selectedTab != 0) {
					popup.tabGroup.check(popup.selectedTab);
				}
			}
		} else {
			if (popup.selectedTab != 0) {
				popup.tabGroup.check(popup.selectedTab);
			}
		}
	}
}
