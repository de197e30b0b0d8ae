package com.cyritro.pib.smart.game.findpearl;

import com.cyritro.pib.smart.common.util.DebugLog;

class ChallengeListener implements FindPearlListener {

    final GameMainActivity activity;

    int muffins;
    FindPearlScene controller;

    ChallengeListener(GameMainActivity activity, int muffinCount,
            FindPearlScene controller) {
        this.activity = activity;

        this.muffins = muffinCount;
        this.controller = controller;
    }

    @Override
    public void onClose() {
        activity.finish();
    }

    @Override
    public void onChallenge2() {
        DebugLog.debug(activity.logTag, "=====onChallenge()");

        updateMuffins(-1);
    }

    private void updateMuffins(int amount) {
        DebugLog.debug("TAG", "===updateMyMuffinCount==count : "+amount);
        activity.muffinCount += amount;
        muffins = activity.muffinCount;
        DebugLog.debug("TAG", "===updateMyMuffinCount==myMuffinCount : "+muffins);

        controller.setMuffinCount(muffins);

        if (amount > 0) {
            activity.addPoint("C", amount);
        } else {
            activity.addPoint("D", amount);
        }
    }

    @Override
    public void onFailure(int foundPearl) {
        DebugLog.debug("TAG", "===onFailure==numberOfGame : "+foundPearl);
    }

    @Override
    public void onSuccess(int foundPearl, int muffins) {
        DebugLog.debug("TAG", "===onSuccess==numberOfGame : "+foundPearl);
        DebugLog.debug("TAG", "===onSuccess==muffin : "+muffins);

        updateMuffins(muffins);
    }

    @Override
    public void onClear2() {
        DebugLog.debug(activity.logTag, "=====onClear()");
    }

    @Override
    public void onClearAll2() {
        DebugLog.debug(activity.logTag, "=====onClearAll()");
    }
}
