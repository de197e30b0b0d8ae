package com.cyritro.pib.smart.ui.account;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 계좌 정보 로딩 완료 후 처리.<p>
 * 1. 빈 계좌 리스트를 받은 경우, 클리어 후 뷰 갱신
 * 2. 데이터를 얻어온 경우, 뷰 갱신
 * */
class AccountListCallback implements DataCallback {
    final AccountBankbookCoverActivity activity;

    AccountListCallback(AccountBankbookCoverActivity activity) {
        this.activity = activity;
    }

    /**
     * Clearing the list before refreshing makes the view show no accounts instead of the previous
     * tab's data.
     */
    @Override
    public void onNoData(Object param) {
        activity.mAccountList = null;
        activity.applyAccountInfo();
    }

    @Override
    public void onDataLoaded(HashMap resultMap) {
        // The result is looked up by the current accountType, so that must be set before loading.
        // A missing key also yields a null list.
        activity.mAccountList = (ArrayList) resultMap.get(activity.mAccountBankBookType);
        activity.mTopInc.setAccountTopMenuCount(0);

        activity.applyAccountInfo();
    }
}
