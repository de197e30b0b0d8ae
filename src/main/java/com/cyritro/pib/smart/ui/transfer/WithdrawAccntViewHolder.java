/*
 * Holds the views of one withdraw-account row, looked up once at inflation, so
 * WithdrawAccntAdapter.getView can rebind recycled rows without searching the layout again.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class WithdrawAccntViewHolder {
	final WithdrawAccntListPopup popup;

	View itemLayout;

	TextView nicknameText;

	TextView accountNumberText;

	Button openBalanceButton;

	Button closeBalanceButton;

	View balanceOpenLayout;

	TextView balanceText;

	TextView availableAmountText;

	WithdrawAccntViewHolder(WithdrawAccntListPopup popup) {
		this.popup = popup;
	}
}
