package com.cyritro.pib.smart.game.findpearl;

/**
 * Hooks the scene calls when layout starts, a round is won or missed, and on retry, finish and
 * reset.
 */
public interface FindPearlListener {
    void onLayoutStart();

    void onPearlIndex(int index);

    void onPearlResult(int index, int result);

    void onRetry();

    void onFinish();

    void onReset();
}
