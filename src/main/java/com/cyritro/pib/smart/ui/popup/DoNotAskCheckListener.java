/*
 * Saves the app-move notice setting as the inverse of the do-not-ask checkbox, using the owning
 * popup's activity as the context.
 */
package com.cyritro.pib.smart.ui.popup;

import android.widget.CompoundButton;

import com.cyritro.pib.smart.common.model.ConfigPreferences;

class DoNotAskCheckListener implements CompoundButton.OnCheckedChangeListener {

  final AppMovePopupFragment owner;

  DoNotAskCheckListener(final AppMovePopupFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
    // Checked stores false and unchecked stores true.
    if (isChecked) {
      ConfigPreferences.setAppMoveNotiSetting(owner.activity, false);
    } else {
      ConfigPreferences.setAppMoveNotiSetting(owner.activity, true);
    }
  }
}
