/*
 * Fades the indicator line one step per run and reposts itself every 30 ms until the paint alpha
 * reaches 0. From alpha 255 with fadeAlpha 51 it takes five steps: 204, 153, 102, 51, 0.
 */
package com.cyritro.pib.smart.ui.account;

class IndicatorFadeRunner implements Runnable{
    final  UnderlinePageIndicator indicator;

    IndicatorFadeRunner(UnderlinePageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        if (indicator.fades) {
            final int alpha = Math.max(indicator.paint.getAlpha() - indicator.fadeAlpha, 0);
            indicator.paint.setAlpha(alpha);
            indicator.invalidate();
            if (alpha > 0) {
                indicator.postDelayed(this, INVALIDATE_DURATION);
            }
        }
    }

    private static final int INVALIDATE_DURATION = 15 * 2;
}
