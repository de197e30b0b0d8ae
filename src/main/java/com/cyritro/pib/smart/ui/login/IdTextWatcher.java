/*
 * Shows IDLogin's id hint layout only while the id field is empty, checking after each edit; the
 * before and during callbacks are empty.
 */
package com.cyritro.pib.smart.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 아이디가 비어 있을 때만 아이디 힌트를 보인다.
 */
class IdTextWatcher implements TextWatcher {
    final IDLogin login;

    IdTextWatcher(IDLogin login) {
        this.login = login;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deleting the last character brings the hint back at once.
        login.idHintLayout.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
    }
}
