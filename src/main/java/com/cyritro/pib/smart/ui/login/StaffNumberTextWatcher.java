/*
 * Shows IDLogin's staff search button only while the staff number field is empty, so the button
 * and a typed number never show together.
 */
package com.cyritro.pib.smart.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 영업직원 번호가 비어 있을 때만 영업직원 조회 문구를 보인다.
 */
class StaffNumberTextWatcher implements TextWatcher {
    final IDLogin login;

    StaffNumberTextWatcher(IDLogin login) {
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
        // This runs after each edit, so pasting a number hides the button and clearing the field
        // shows it again.
        login.searchStaffButton.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
    }
}
