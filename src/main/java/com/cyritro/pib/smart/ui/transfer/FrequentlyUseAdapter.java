/*
 * Adapts the popup's frequentList for a list view, one row per FrequentlyUseAccountInfo showing
 * depositor name, optional nickname, bank name and formatted account number. Data is read from the
 * popup on each call, so FrequentlyUseCallback assigns the list before setting this adapter.
 * Tapping a row returns that account as an OK result and finishes the popup.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.FrequentlyUseAccountInfo;

/**
 * 자주사용계좌 리스트 아답터
 */
class FrequentlyUseAdapter extends BaseAdapter implements OnClickListener {
	final DepositAccountSelectPopup popup;

	FrequentlyUseAdapter(DepositAccountSelectPopup popup) {
		this.popup = popup;
	}

	@Override
	public int getCount() {
		return popup.frequentList.size();
	}

	@Override
	public Object getItem(int position) {
		return popup.frequentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0, so ids cannot distinguish rows.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = popup.inflater.inflate(R.layout.item_frequently_use, null);
			// The listener is set once per inflated row; the tag below is refreshed on every bind,
			// so a recycled row reports its current account when clicked.
			view.setOnClickListener(this);
		}

		FrequentlyUseAccountInfo accountInfo = (FrequentlyUseAccountInfo) getItem(position);
		view.setTag(accountInfo);

		TextView accountHolder = (TextView) view.findViewById(R.id.tv_accnt_holder_name);
		accountHolder.setText(accountInfo.depositorName);

		View layoutAccountNickname = view.findViewById(R.id.ll_accnt_nickname);

		// The nickname block is shown or hidden on every bind, because a recycled row may still be
		// visible from an earlier account that had a nickname; an empty string from the server
		// hides it just like null.
		if (!TextUtils.isEmpty(accountInfo.nickname)) {
			layoutAccountNickname.setVisibility(View.VISIBLE);
			TextView accountNickname = (TextView) view.findViewById(R.id.tv_accnt_nickname);
			accountNickname.setText(accountInfo.nickname);
		} else {
			layoutAccountNickname.setVisibility(View.GONE);
		}

		TextView accountBank = (TextView) view.findViewById(R.id.tv_bank_name);
		TextView accountNumber = (TextView) view.findViewById(R.id.tv_deposit_accnt_number);

		accountBank.setText(accountInfo.bankName);
		accountNumber.setText(accountInfo.formattedAccountNumber);

		return view;
	}

	@Override
	public void onClick(View v) {
		Intent resultIntent = new Intent();
		// Type 1 comes with the frequently-used key, so the receiver knows which extra holds the
		// account.
		resultIntent.putExtra("extra_deposit_account_type", 1);
		resultIntent.putExtra("extra_frequently_use_account_info", (FrequentlyUseAccountInfo) v.getTag());
		popup.setResult(Activity.RESULT_OK, resultIntent);
		popup.finish();
	}
}
