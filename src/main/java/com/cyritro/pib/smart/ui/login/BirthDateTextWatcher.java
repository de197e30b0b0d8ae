/*
 * Shows IDLogin's birth-date hint while the field is empty and hides it once the field has text,
 * checking after every edit; the other two callbacks do nothing.
 */
package com.cyritro.pib.smart.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 생년월일이 비어 있을 때만 생년월일 힌트를 보인다.
 */
class BirthDateTextWatcher implements TextWatcher {
    final IDLogin login;

    BirthDateTextWatcher(IDLogin login) {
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
        // GONE rather than INVISIBLE, so the hidden hint takes no layout space.
        login.birthDateHint.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
    }
}
