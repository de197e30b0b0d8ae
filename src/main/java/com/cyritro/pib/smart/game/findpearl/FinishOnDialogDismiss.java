package com.cyritro.pib.smart.game.findpearl;

import com.cyritro.smart.common.auth.ButtonCallback;

class FinishOnDialogDismiss implements ButtonCallback {
    final GameMainActivity activity;
    private final boolean shouldFinish;

    FinishOnDialogDismiss(GameMainActivity activity, boolean shouldFinish) {
        this.activity = activity;
        this.shouldFinish = shouldFinish;
    }

    @Override
    public void onButtonClick(int index) {
        if (shouldFinish) {
            activity.finish();
        }
    }
}
