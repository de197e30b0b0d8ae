/*
 * Keeps the activity's muffin count in step with events from the game scene. Starting a layout
 * spends one muffin, and a pearl result adds the muffins it reports. Each change is shown on the
 * scene and sent to the server through addPoint. A reset closes the activity, and the other events
 * only log.
 */
package com.cyritro.pib.smart.game.findpearl;

import com.cyritro.pib.smart.common.util.DebugLog;

class ChallengeListener implements FindPearlListener {

    final GameMainActivity activity;

    /**
     * Copy of the activity's count after the last change; TypeResponseCallback passes it to
     * setPearlOrder.
     */
    int muffins;
    FindPearlScene controller;

    ChallengeListener(GameMainActivity activity, int muffinCount,
            FindPearlScene controller) {
        this.activity = activity;

        this.muffins = muffinCount;
        this.controller = controller;
    }

    @Override
    public void onReset() {
        activity.finish();
    }

    @Override
    public void onLayoutStart() {
        DebugLog.debug(activity.logTag, "=====onChallenge()");

        updateMuffins(-1);
    }

    /**
     * Example: with 3 muffins, updateMuffins(-1) leaves 2 and sends type "D" with -1. A later
     * updateMuffins(2) gives 4 and sends "C" with 2. A zero amount is sent as "D".
     */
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
    public void onPearlIndex(int foundPearl) {
        DebugLog.debug("TAG", "===onFailure==numberOfGame : "+foundPearl);
    }

    @Override
    public void onPearlResult(int foundPearl, int muffins) {
        DebugLog.debug("TAG", "===onSuccess==numberOfGame : "+foundPearl);
        DebugLog.debug("TAG", "===onSuccess==muffin : "+muffins);

        updateMuffins(muffins);
    }

    @Override
    public void onRetry() {
        DebugLog.debug(activity.logTag, "=====onClear()");
    }

    @Override
    public void onFinish() {
        DebugLog.debug(activity.logTag, "=====onClearAll()");
    }
}
