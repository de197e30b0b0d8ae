/*
 * Resets TransferStep6's myInputCount to zero each time the own-bankbook display field becomes
 * empty. Edits that leave any text in the field keep the count as it is, and the other two
 * callbacks do nothing.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.text.Editable;
import android.text.TextWatcher;

/** 내 통장 표시 입력 감시: 내용이 모두 지워지면 입력 횟수를 초기화한다. */
class MyBankbookTextWatcher implements TextWatcher {

    final TransferStep6 step;

    MyBankbookTextWatcher(TransferStep6 inner) {
        step = inner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            step.myInputCount = 0;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
