/*
 * Stores the notice's today-not-show choice. Checking saves DateUtil.getToday as the transfer
 * security notice check date, and unchecking saves null.
 */
package com.cyritro.pib.smart.ui.transfer;

import android.widget.CompoundButton;

import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.smart.common.auth.DateUtil;

class TodayNotShowListener implements CompoundButton.OnCheckedChangeListener {
    final SecurityNotiDialogFragment fragment;

    TodayNotShowListener(SecurityNotiDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            ConfigPreferences.setTransferSecurityNotiCheckDate(this.fragment.context, DateUtil.getToday());
        } else {
            // Unchecking within the same dialog undoes an earlier check rather than keeping
            // today's date.
            ConfigPreferences.setTransferSecurityNotiCheckDate(this.fragment.context, null);
        }

    }
}
