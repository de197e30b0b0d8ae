/*
 * Handles the reply to the recent-deposit-account query of DepositAccountSelectPopup. On errorcode
 * "0000" it turns each entry of _RES_DATA_LIST into a RecentDepositAccount and shows them through
 * a new DepositAccountAdapter, or shows the popup's empty message when there are none. The
 * recent-deposit tab is then recorded as selected. A non-success code or unreadable JSON re-checks
 * the last recorded tab.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.view.View;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.model.RecentDepositAccount;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 계좌선택 - 최근입금계좌 조회
 */
class RecentDepositCallback extends ResultHandler {
	final DepositAccountSelectPopup popup;

	RecentDepositCallback(DepositAccountSelectPopup ctx, WebBaseActivity basectx) {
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
					RecentDepositAccount accountInfo = new RecentDepositAccount();
					// Missing keys become empty strings through optString, so an incomplete entry
					// is still listed.
					accountInfo.transactionDate = accountResult.optString("TRN_DT");
					accountInfo.accountNumber = accountResult.optString("RCVAC_NO");
					accountInfo.formattedAccountNumber = accountResult.optString("RCVAC_NO_DEP");
					accountInfo.bankCode = accountResult.optString("BKCD");
					accountInfo.bankName = accountResult.optString("BKNM");
					accountInfo.recipientName = accountResult.optString("RCPE_NM");
					list.add(accountInfo);
				}

				// With no entries recentList keeps its old value and only the empty message is
				// shown.
				if (list.size() > 0) {
					popup.recentList = list;
					popup.accountList.setVisibility(View.VISIBLE);
					popup.emptyView.setVisibility(View.GONE);
					popup.accountList.setAdapter(new DepositAccountAdapter(popup));
				} else {
					popup.showEmptyMessage(R.string.transfer_recent_deposit_none);
				}

				// Recorded even for an empty result, since the query succeeded.
				popup.selectedTab = R.id.rb_recent_deposit;

			} catch (JSONException e) {
				e.printStackTrace();
				// A recorded tab of 0 leaves the radio group unchanged.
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
