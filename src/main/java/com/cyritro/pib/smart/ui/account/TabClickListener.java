/*
 * On a tab click, turns the view's tag, which must be a non-null Integer, into mCurrentIndex
 * through getPosFromAccountID and then switches the activity to mode false.
 */
package com.cyritro.pib.smart.ui.account;

import android.view.View;

// 탭 클릭시 이벤트 핸들러
class TabClickListener implements View.OnClickListener {
    final AccountBankbookCoverActivity activity;

    TabClickListener(AccountBankbookCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final int id = (Integer) view.getTag();
        activity.mCurrentIndex = activity.getPosFromAccountID(id);

        activity.setMode(false);
    }
}
