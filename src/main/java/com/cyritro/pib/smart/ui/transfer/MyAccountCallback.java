/*
 * Handles the reply to the own-account query of DepositAccountSelectPopup. On errorcode "0000"
 * each entry of _RES_DATA_LIST becomes a MyAccount, the list is stored on the popup and shown with
 * a new MyAccountAdapter, and the own-account tab is recorded as selected. On a non-success code
 * or a JSON error it re-checks the last recorded tab, if one exists.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.view.View;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.model.MyAccount;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 계좌선택 - 내계좌 조회 콜백
 */
class MyAccountCallback extends ResultHandler {
	final DepositAccountSelectPopup popup;

	MyAccountCallback(DepositAccountSelectPopup ctx, WebBaseActivity basectx) {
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
					MyAccount accountInfo = new MyAccount();
					// optString returns an empty string for a missing key, so entries with gaps
					// are kept; balance stays text, as the server sent it.
					accountInfo.subjectCode = accountResult.optString("SBJ_CD");
					accountInfo.accountNumber = accountResult.optString("CUS_USE_ACNO");
					accountInfo.formattedAccountNumber = accountResult.optString("CUS_USE_ACNO_DEP");
					accountInfo.nickname = accountResult.optString("ACT_NCM");
					accountInfo.balance = accountResult.optString("ACT_BL");
					accountInfo.accountDivision = accountResult.optString("ACT_DIS");
					list.add(accountInfo);
				}

				popup.myAccountList = list;
				popup.accountList.setVisibility(View.VISIBLE);
				popup.emptyView.setVisibility(View.GONE);
				popup.accountList.setAdapter(new MyAccountAdapter(popup));

				// Recorded after the list is shown; an empty array reaches here too and shows a
				// list with no rows.
				popup.selectedTab = R.id.rb_my_account;
			} catch (JSONException e) {
				e.printStackTrace();
				// A recorded tab of 0 leaves the group untouched.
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
