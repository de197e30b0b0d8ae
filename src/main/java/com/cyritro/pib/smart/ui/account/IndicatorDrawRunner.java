/*
 * Starts the indicator fade by posting fadeRunnable to the indicator's message queue, only when
 * fades is enabled.
 */
package com.cyritro.pib.smart.ui.account;

class IndicatorDrawRunner implements Runnable {
    final UnderlinePageIndicator indicator;

    IndicatorDrawRunner(UnderlinePageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        if (indicator.fades) {
            indicator.post(indicator.fadeRunnable);
        }
    }
}
