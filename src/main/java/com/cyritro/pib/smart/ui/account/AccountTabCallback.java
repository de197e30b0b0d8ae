/*
 * Handles the first load of account types for the cover screen by setting mAccountBankBookType or
 * mAccountList on the activity and redrawing through applyAccountInfo. When LoginSession reports
 * isUserSnAcctYn, each path that redraws the list then selects the second FXD menu button and
 * requests FXD data through updateAccountInfo.
 */
package com.cyritro.pib.smart.ui.account;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.AccountDataManager;
import com.cyritro.pib.smart.common.security2.LoginSession;

import java.util.ArrayList;
import java.util.HashMap;

// 계좌 종류 초기 조회 콜백
class AccountTabCallback implements DataCallback {
    final AccountBankbookCoverActivity activity;
    private final String tabCode;

    AccountTabCallback(AccountBankbookCoverActivity activity, String tabCode) {
        this.activity = activity;
        this.tabCode = tabCode;
    }

    @Override
    public void onNoData(Object param) {
        // With no data the GLD type is selected before the redraw.
        activity.mAccountBankBookType = "GLD";
        activity.applyAccountInfo();

        if(LoginSession.getInstance().isUserSnAcctYn()){
            activity.mTopInc.selectMenu("FXD", R.id.rl_button_type_4_2);
            activity.updateAccountInfo("FXD", false);
        }
    }

    @Override
    public void onDataLoaded(HashMap result) {
        // GLD tab: a "Y" bacInquiryFlag switches to the wide menu and loads BAC through
        // updateFxdAccountInfo instead of showing the list here.
        if("GLD" == tabCode) {
            if ("Y".equals(AccountDataManager.bacInquiryFlag)) {
                activity.mTopInc.setWideLayout(true);
                activity.updateFxdAccountInfo("BAC");
            } else {
                activity.mTopInc.setWideLayout(false);
                // 계좌유형 데이터 로딩 성공
                activity.mAccountList = (ArrayList) result.get(tabCode);
                activity.mTopInc.setAccountTopMenuCount(1);
                activity.mIsDataLoaded = true;
                activity.applyAccountInfo();

                if (LoginSession.getInstance().isUserSnAcctYn()) {
                    activity.mTopInc.selectMenu("FXD", R.id.rl_button_type_4_2);
                    activity.updateAccountInfo("FXD", false);
                }
            }
        } else {
            // Any other tab code forces the type to GLD and reads the GLD list from the same
            // result map, so tabCode is not used as the key in this branch.
            activity.mAccountBankBookType =  "GLD";
            activity.mAccountList = (ArrayList) result.get(activity.mAccountBankBookType);
            activity.mTopInc.setAccountTopMenuCount(1);
            activity.mIsDataLoaded = true;
            activity.applyAccountInfo();

            if (LoginSession.getInstance().isUserSnAcctYn()) {
                activity.mTopInc.selectMenu("FXD", R.id.rl_button_type_4_2);
                activity.updateAccountInfo("FXD", false);
            }
        }
    }
}
