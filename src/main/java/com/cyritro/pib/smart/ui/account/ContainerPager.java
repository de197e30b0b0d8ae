/*
 * Child ViewPager of a PagerContainer that separates horizontal swipes from two-finger pinches and
 * applies the container's per-direction swipe locks. The ACTION_DOWN seen in onInterceptTouchEvent
 * records the start point, arms dragging and clears the container's scaleInProgress, so
 * ContainerScaleListener can fire a new zoom-out for the next gesture. onTouchEvent then branches
 * on touchMode: single-finger moves are checked against the locks, while events during a pinch go
 * to the container's scaleDetector and not to the pager.
 */
package com.cyritro.pib.smart.ui.account;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.cyritro.pib.smart.common.util.DebugLog;

/**
 * 거래내역영역의 PagerContainer 하위 요소
 */

public class ContainerPager extends ViewPager {

    final PagerContainer container;
    /**
     * 0 when idle, 1 after a single finger goes down, 2 once a second pointer lands; any pointer
     * lifting resets it to 0.
     */
    int touchMode = 0;

    private int downX;
    private int downY;
    private boolean dragging;

    public ContainerPager(PagerContainer container, Context context) {
        super(context);
        this.container = container;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN :
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                dragging = true;
                touchMode = 1;

                // 핀 줌 신호 복원 처리
                container.scaleInProgress = false;

                break;

            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = true;

        // Masking strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match for
        // any finger.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                dragging = false;
                touchMode = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {

                    int x = (int) ev.getX();
                    int y = (int) ev.getY();

                    // The move counts as horizontal only when the x travel exceeds the y travel,
                    // e.g. 40 px sideways and 10 px down.
                    if (Math.abs(downX - x) > Math.abs(downY - y)) {
                        // 좌우 스와이핑 수행
                        if (dragging) {
                            if (container.enableScrollLeft == false) {
                                // 좌측 스와이프 금지된 상태에서 좌측으로의 스와이핑 시도시
                                if (downX - x < 0) {
                                    DebugLog.debug(PagerContainer.TAG, "Unable Scroll Left");
                                    break;
                                }
                            }
                            if (container.enableScrollRight == false) {
                                // 우측 스와이프 금지된 상태에서 우측으로의 스와이핑 시도시
                                if (downX - x > 0) {
                                    DebugLog.debug(PagerContainer.TAG, "Unable Scroll Right");
                                    break;
                                }
                            }

                            // Asks ancestors to stop intercepting, so the pager keeps the rest of
                            // this horizontal drag.
                            this.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                else if (touchMode == 2) {
                    container.scaleDetector.onTouchEvent(ev);
                    return ret;
                }
                break;
            // A second finger starts a pinch: the detector gets this event and the following
            // moves, and the pager does not see them until all fingers lift.
            case MotionEvent.ACTION_POINTER_DOWN:
                container.scaleDetector.onTouchEvent(ev);
                touchMode = 2;
                return ret;
        }

        ret = super.onTouchEvent(ev);
        return ret;
    }
}
