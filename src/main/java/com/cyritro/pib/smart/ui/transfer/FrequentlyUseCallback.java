/*
 * Handles the reply to the frequently-used-account query of DepositAccountSelectPopup. On
 * errorcode "0000" it builds a FrequentlyUseAccountInfo per entry of _RES_DATA_LIST and either
 * shows the list with a new FrequentlyUseAdapter or, when there are no entries, the popup's empty
 * message. Either way the tab is then recorded as selected. A non-success code or unreadable JSON
 * makes it re-check the last recorded tab instead.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.view.View;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.model.FrequentlyUseAccountInfo;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 계좌선택 - 자주사용계좌 조회 콜백
 */
class FrequentlyUseCallback extends ResultHandler {
	final DepositAccountSelectPopup popup;

	FrequentlyUseCallback(DepositAccountSelectPopup ctx, WebBaseActivity basectx) {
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
					FrequentlyUseAccountInfo accountInfo = new FrequentlyUseAccountInfo();
					// Each field goes through optString, which yields an empty string for a
					// missing key, so a partial entry is still added.
					accountInfo.bankCode = accountResult.optString("BKCD");
					accountInfo.bankName = accountResult.optString("BKNM");
					accountInfo.accountNumber = accountResult.optString("RCVAC_NO");
					accountInfo.formattedAccountNumber = accountResult.optString("RCVAC_NO_DEP");
					accountInfo.nickname = accountResult.optString("ACT_NCM");
					accountInfo.email = accountResult.optString("EML");
					accountInfo.phoneNumber = accountResult.optString("HP_NO");
					accountInfo.depositorName = accountResult.optString("DPPE_NM");
					accountInfo.wfgCode = accountResult.optString("WFG_CD");
					accountInfo.groupName = accountResult.optString("GRP_NM");
					accountInfo.ipSeq = accountResult.optString("IP_SEQ");
					list.add(accountInfo);
				}

				// With zero entries frequentList is left untouched and only the empty message is
				// shown.
				if (list.size() > 0) {
					popup.frequentList = list;
					popup.accountList.setVisibility(View.VISIBLE);
					popup.emptyView.setVisibility(View.GONE);
					popup.accountList.setAdapter(new FrequentlyUseAdapter(popup));
				} else {
					popup.showEmptyMessage(R.string.transfer_frequently_use_none);
				}

				// Recorded even when the list was empty, since the query itself succeeded; later
				// failures return to this tab.
				popup.selectedTab = R.id.rb_frequently_use;

			} catch (JSONException e) {
				e.printStackTrace();
				// When no tab has been recorded yet (value 0) the group is not changed.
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
