package com.cyritro.pib.smart.ui;

/**
 * MainActivity 후속 처리용 Runnable.
 * 사이드바를 다시 그리고 대기 중인 동작을 비운 뒤 로딩을 숨긴다.
 */
class ClearSessionRunnable implements Runnable {

    final MainActivity activity;

    ClearSessionRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reloadSideBar();
        activity.pendingAction = null;
        activity.hideLoading();
    }
}
