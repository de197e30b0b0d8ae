/*
 * Handles a tap on one memo-type option. It hides the option list, shows the chosen title in both
 * spinner texts and stores the option's code in popup.gbCode, which MemoRequestTask sends later.
 */
package com.cyritro.pib.smart.ui.popup;

import android.view.View;

import com.cyritro.pib.smart.R;

class OptionClickListener implements View.OnClickListener {
    final AccountMemoPopupFragment popup;
    private final int index;

    OptionClickListener(AccountMemoPopupFragment popup1, int index) {
        this.popup = popup1;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        popup.memoSpinnerView.setVisibility(View.GONE);
        popup.memoSpinnerText.setText((CharSequence) popup.memoTitles.get(index));
        popup.memoSpinnerText.setTextAppearance(popup.host, R.style.font_20_0091e4);
        popup.memoSpinnerText2.setText((CharSequence) popup.memoTitles.get(index));
        // The option view's tag must be a String code, or the cast throws.
        popup.gbCode = (String) v.getTag();
    }
}
