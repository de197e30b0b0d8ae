package com.cyritro.pib.smart.ui.account;

import android.view.ScaleGestureDetector;

import com.cyritro.pib.smart.common.util.DebugLog;

/**
 * Fires the container's zoom-out callback at most once per gesture.
 */
public class ContainerScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final PagerContainer container;

    public ContainerScaleListener(PagerContainer container) {
        this.container = container;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // 축소 비율이 8% 를 넘으면 콜백
        if ((1.0f - detector.getScaleFactor()) > 0.08f && container.scaleInProgress == false) {
            if (container.translateScreenListener != null) {
                container.translateScreenListener.onZoomOut();
            }
            // 동일 스케일 조작 중복 진입 방지
            container.scaleInProgress = true;
        }
        DebugLog.debug(PagerContainer.TAG, "==========ScaleFactor : " + detector.getScaleFactor());
        // Returning false keeps the factor measured from the start of the gesture, so gradual shrinking accumulates.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        DebugLog.debug(PagerContainer.TAG, "==========onScaleBegin : " + detector.getScaleFactor());
        // Returning true is required for onScale to be delivered.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        DebugLog.debug(PagerContainer.TAG, "==========onScaleEnd : " + detector.getScaleFactor());
    }
}
