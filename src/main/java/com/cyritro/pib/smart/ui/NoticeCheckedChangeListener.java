/*
 * Stores today's date as the image notice check date while the box is checked. Unchecking clears
 * it to null, so a date is kept only while the box stays checked.
 */
package com.cyritro.pib.smart.ui;

import android.widget.CompoundButton;

import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.smart.common.auth.DateUtil;

class NoticeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final ImageNotice host;

    NoticeCheckedChangeListener(ImageNotice host) {
        this.host = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Both writes go through host.context, so the host must have a context when the box
            // changes.
            ConfigPreferences.setImageNoticeCheckDate(host.context, DateUtil.getToday());
        } else {
            ConfigPreferences.setImageNoticeCheckDate(host.context, null);
        }
    }
}
