/*
 * Adapts the popup's designationList for a list view, one row per DepositDesignationAccount
 * showing registration date, bank name and formatted account number. The adapter keeps no copy of
 * the data and reads the popup field on every call, so the list must be assigned before the
 * adapter is set, as DepositDesignationCallback does. Tapping a row hands that account back as an
 * OK result and closes the popup.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.DepositDesignationAccount;

/**
 * 입금지정 리스트 아답터
 */
class DepositDesignationAdapter extends BaseAdapter implements OnClickListener {
	final DepositAccountSelectPopup popup;

	DepositDesignationAdapter(DepositAccountSelectPopup popup) {
		this.popup = popup;
	}

	@Override
	public int getCount() {
		return popup.designationList.size();
	}

	@Override
	public Object getItem(int position) {
		return popup.designationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = popup.inflater.inflate(R.layout.item_deposit_designation, null);
			// The click listener is attached only when a row is first inflated; a recycled row
			// keeps it, and the tag is reset on each bind so a click returns the account the row
			// currently shows.
			view.setOnClickListener(this);
		}

		DepositDesignationAccount accountInfo = (DepositDesignationAccount) getItem(position);
		view.setTag(accountInfo);

		TextView accountRegistration = (TextView) view.findViewById(R.id.tv_registration_date);
		TextView accountBank = (TextView) view.findViewById(R.id.tv_deposit_bank_name);
		TextView accountNumber = (TextView) view.findViewById(R.id.tv_deposit_accnt_number);

		accountRegistration.setText(accountInfo.registrationDate);
		accountBank.setText(accountInfo.bankName);
		accountNumber.setText(accountInfo.formattedAccountNumber);

		return view;
	}

	@Override
	public void onClick(View v) {
		Intent resultIntent = new Intent();
		// The type value travels with a key used only by this adapter, letting the receiver know
		// which account extra to read.
		resultIntent.putExtra("extra_deposit_account_type", 3);
		resultIntent.putExtra("extra_deposit_designation_account_info", (DepositDesignationAccount) v.getTag());
		popup.setResult(Activity.RESULT_OK, resultIntent);
		popup.finish();
	}
}
