/*
 * Lists the withdraw accounts passed to WithdrawAccntListPopup and lets each row show or hide its
 * balance. Two maps keyed by account number, filled in the constructor, hold each row's open state
 * and its account object. Opening a row whose balance is not yet loaded asks the popup to query
 * it; WithdrawBalanceCallback later calls setBalance, which stores the figures and marks the row
 * open, while a row with a loaded balance opens at once. Tapping the row itself returns that
 * account as an OK result and closes the popup.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.WithdrawAccountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

class WithdrawAccntAdapter extends BaseAdapter implements OnClickListener {
	final WithdrawAccntListPopup popup;

	LayoutInflater inflater;

	/**
	 * 출금계좌정보 리스트
	 */
	ArrayList accountList;

	/**
	 * 계좌별 잔액오픈 상태
	 */
	Map balanceOpenMap;

	/**
	 * 계좌번호로 검색하기 위한 계좌정보맵
	 */
	Map accountInfoMap;

	public WithdrawAccntAdapter(WithdrawAccntListPopup popup) {
		this.popup = popup;

		inflater = (LayoutInflater) popup.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The intent must carry this list; the loop below reads it straight away.
		accountList = popup.getIntent().getParcelableArrayListExtra("extra_withdraw_account_list");

		balanceOpenMap = new HashMap();
		accountInfoMap = new HashMap();

		// Every account starts closed; a repeated account number overwrites the earlier entry in
		// both maps, so such rows share one state and one object.
		for (int i = 0; i < accountList.size(); i++) {
			WithdrawAccountInfo accountInfo = (WithdrawAccountInfo) accountList.get(i);
			balanceOpenMap.put(accountInfo.accountNumber, false);
			accountInfoMap.put(accountInfo.accountNumber, accountInfo);
		}
	}

	/**
	 * Example: the first open of account A finds balance null and only sends the query, so the row
	 * stays closed until setBalance arrives; later opens find the stored balance and flip the
	 * state to true with no new query.
	 */
	private void openBalance(String accountNumber) {
		WithdrawAccountInfo accountInfo = (WithdrawAccountInfo) accountInfoMap.get(accountNumber);
		// Unknown numbers are ignored.
		if (accountInfo != null) {
			if (accountInfo.balance == null) {
				try {
					popup.requestAccountInfo(accountNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				balanceOpenMap.put(accountNumber, true);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only the open state is cleared; the loaded balance stays on the account, so reopening needs
	 * no new query.
	 */
	private void closeBalance(String accountNumber) {
		balanceOpenMap.put(accountNumber, false);
		notifyDataSetChanged();
	}

	/**
	 * Called with the query result; an unknown account number is ignored and nothing is redrawn.
	 */
	public void setBalance(String accountNumber, String balance, String availableAmount) {
		WithdrawAccountInfo accountInfo = (WithdrawAccountInfo) accountInfoMap.get(accountNumber);
		if (accountInfo != null) {
			accountInfo.balance = balance;
			accountInfo.availableAmount = availableAmount;
			// Marking the row open here completes the open that openBalance started.
			balanceOpenMap.put(accountNumber, true);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return accountList.size();
	}

	@Override
	public Object getItem(int position) {
		return accountList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		WithdrawAccntViewHolder holder;

		// Views are found once at inflation and kept in a holder on the row's tag; a recycled row
		// reuses that holder.
		if (view == null) {
			view = inflater.inflate(R.layout.item_withdraw_accnt, null, false);

			holder = new WithdrawAccntViewHolder(popup);
			holder.itemLayout = view.findViewById(R.id.ll_item_withdraw_accnt);
			holder.nicknameText = (TextView) view.findViewById(R.id.tv_account_nickname);
			holder.accountNumberText = (TextView) view.findViewById(R.id.tv_account_number);
			holder.openBalanceButton = (Button) view.findViewById(R.id.btn_balance_open);
			holder.closeBalanceButton = (Button) view.findViewById(R.id.btn_balance_close);
			holder.balanceOpenLayout = view.findViewById(R.id.ll_balance_open);
			holder.balanceText = (TextView) view.findViewById(R.id.tv_balance);
			holder.availableAmountText = (TextView) view.findViewById(R.id.tv_available_amount);

			holder.itemLayout.setOnClickListener(this);
			holder.openBalanceButton.setOnClickListener(this);
			holder.closeBalanceButton.setOnClickListener(this);

			view.setTag(holder);
		}

		holder = (WithdrawAccntViewHolder) view.getTag();

		WithdrawAccountInfo accountInfo = (WithdrawAccountInfo) getItem(position);

		// 계좌를 위부터 '별명 - 번호 - 잔액오픈/잔액닫기 버튼 - 잔액 - 출금가능액' 순으로 채워준다.
		if (!TextUtils.isEmpty(accountInfo.nickname)) {
			holder.nicknameText.setText(accountInfo.nickname);
		} else {
			holder.nicknameText.setText(accountInfo.accountName);
		}

		holder.accountNumberText.setText(accountInfo.formattedAccountNumber);

		// Unboxing relies on every account number having an entry, which the constructor
		// guarantees for the listed accounts.
		if ((Boolean) balanceOpenMap.get(accountInfo.accountNumber)) {
			holder.openBalanceButton.setVisibility(View.GONE);
			holder.closeBalanceButton.setVisibility(View.VISIBLE);
			holder.balanceOpenLayout.setVisibility(View.VISIBLE);
			holder.balanceText.setText(accountInfo.balance);
			holder.availableAmountText.setText(accountInfo.availableAmount);
		} else {
			holder.openBalanceButton.setVisibility(View.VISIBLE);
			holder.closeBalanceButton.setVisibility(View.GONE);
			holder.balanceOpenLayout.setVisibility(View.GONE);
		}

		// Tags are reset on every bind so clicks on a recycled row act on the account it now
		// shows.
		holder.itemLayout.setTag(accountInfo);
		holder.openBalanceButton.setTag(accountInfo);
		holder.closeBalanceButton.setTag(accountInfo);

		return view;
	}

	@Override
	public void onClick(View v) {
		WithdrawAccountInfo accountInfo = (WithdrawAccountInfo) v.getTag();

		// One listener serves the row and both buttons; the view id picks the action.
		switch (v.getId()) {
		case R.id.ll_item_withdraw_accnt:
			// 계좌 아이템을 선택 시 선택한 계좌번호를 반환하고 종료한다.
			Intent resultIntent = new Intent();
			resultIntent.putExtra("extra_withdraw_account_info", accountInfo);
			popup.setResult(Activity.RESULT_OK, resultIntent);
			popup.finish();
			break;

		case R.id.btn_balance_open:
			// 잔액보기
			openBalance(accountInfo.accountNumber);
			break;

		case R.id.btn_balance_close:
			// 잔액닫기
			closeBalance(accountInfo.accountNumber);
			break;
		}
	}
};
