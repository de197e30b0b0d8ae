/*
 * Maps each account-type button id to a tab code for activity.onTabSelected; the left and right
 * arrow buttons also switch the top menu to page 0 or 1 before selecting DEP or GLD. Ids not
 * listed do nothing.
 */
package com.cyritro.pib.smart.ui.account;

import android.view.View;

import com.cyritro.pib.smart.R;

/** 계좌 종류 선택 버튼의 click listener */
class BankbookButtonClickListener implements View.OnClickListener {
    final AccountBankbookCoverActivity activity;

    BankbookButtonClickListener(AccountBankbookCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) { 
        case R.id.bt_go_left_move: 
        {
        	activity.mTopInc.setAccountPage(0);activity.onTabSelected("DEP", view);break; }
        case R.id.bt_go_right_move: 
        {
        	activity.mTopInc.setAccountPage(1);activity.onTabSelected("GLD", view);break; }
        case R.id.rl_button_type_1:	activity.onTabSelected("DEP", view);	break;
        case R.id.rl_button_type_2:	activity.onTabSelected("FND", view);	break;
        case R.id.rl_button_type_3: activity.onTabSelected("LON", view);	break;
        case R.id.rl_button_type_7: activity.onTabSelected("CST", view);	break;
        case R.id.rl_button_type_4_1:	activity.onTabSelected("FXD", view);	break;
        // This is the FXD button that AccountTabCallback selects itself; a click on it is handled
        // the same way as rl_button_type_4_1.
        case R.id.rl_button_type_4_2: {
        	activity.onTabSelected("FXD", view);	break; }
        case R.id.rl_button_type_5:	activity.onTabSelected("GLD", view);break;
        case R.id.rl_button_type_6:	activity.onTabSelected("BAC", view);break;
        default: break;
        }
    }
}
