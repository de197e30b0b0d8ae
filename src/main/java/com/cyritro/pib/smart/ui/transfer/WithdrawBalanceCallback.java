/*
 * Handles the balance reply for one account of WithdrawAccntListPopup and, on errorcode "0000",
 * passes balance and available amount to the popup's adapter through setBalance, which opens that
 * row.
 */
package com.cyritro.pib.smart.ui.transfer;

import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 출금계좌리스트 - 잔액조회
 */
class WithdrawBalanceCallback extends ResultHandler {
	final WithdrawAccntListPopup popup;
	/**
	 * Fixed at construction, so each request needs its own callback to credit the right row.
	 */
	private final String accountNumber;

	WithdrawBalanceCallback(WithdrawAccntListPopup ctx, WebBaseActivity basectx, String accntno) {
		super(basectx);
		popup = ctx;
		accountNumber = accntno;
	}

	@Override
	public void onServiceAction(String task, String errorcode, int resultcode, String msg, JSONObject jdata) {
		if ("0000".equals(errorcode)) {
			try {
				// getString throws if either key is missing; the exception is caught and the row
				// stays closed, as it does for any non-success code.
				String balance = jdata.getString("ACT_BL_15");
				String availableAmount = jdata.getString("WDAVL_AMT_15");
				popup.accountAdapter.setBalance(accountNumber, balance, availableAmount);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
};
