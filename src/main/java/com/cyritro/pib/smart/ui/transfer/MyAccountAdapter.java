/*
 * Adapts the popup's myAccountList for a list view, one row per MyAccount showing a label,
 * formatted account number and balance text. The list is read from the popup on each call and is
 * filled by MyAccountCallback first. Tapping a row returns that account as an OK result and closes
 * the popup.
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
import com.cyritro.pib.smart.common.model.MyAccount;

/**
 * 내계좌 리스트
 */
class MyAccountAdapter extends BaseAdapter implements OnClickListener {
	final DepositAccountSelectPopup popup;

	MyAccountAdapter(DepositAccountSelectPopup popup) {
		this.popup = popup;
	}

	@Override
	public int getCount() {
		return popup.myAccountList.size();
	}

	@Override
	public Object getItem(int position) {
		return popup.myAccountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = popup.inflater.inflate(R.layout.item_my_accnt, null);
			// The listener is bound only at inflation; the tag is updated each bind so clicks
			// follow recycled rows.
			view.setOnClickListener(this);
		}

		MyAccount accountInfo = (MyAccount) getItem(position);
		view.setTag(accountInfo);

		TextView accountNickname = (TextView) view.findViewById(R.id.tv_accnt_nickname);
		TextView accountNumber = (TextView) view.findViewById(R.id.tv_accnt_number);
		TextView balance = (TextView) view.findViewById(R.id.tv_balance);

		// With no nickname (null or empty) the row falls back to the subjectCode text.
		if (!TextUtils.isEmpty(accountInfo.nickname)) {
			accountNickname.setText(accountInfo.nickname);
		} else {
			accountNickname.setText(accountInfo.subjectCode);
		}

		accountNumber.setText(accountInfo.formattedAccountNumber);
		balance.setText(accountInfo.balance);

		return view;
	}

	@Override
	public void onClick(View v) {
		Intent resultIntent = new Intent();
		// Type 2 is paired with the my-account key so the receiver reads the matching extra.
		resultIntent.putExtra("extra_deposit_account_type", 2);
		resultIntent.putExtra("extra_my_account_info", (MyAccount) v.getTag());
		popup.setResult(Activity.RESULT_OK, resultIntent);
		popup.finish();
	}
}
