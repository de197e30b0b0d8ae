/*
 * Stand-in for the page-flip view of the Aphid FlipView library (com.aphidmobile.flip), which no
 * registry serves. It keeps the members the app calls: it shows one adapter page at a time, turns
 * to a page on setSelection, turns to the next or previous page on a swipe (and then tells its
 * ViewFlipListener), and follows the adapter's data changes. No 3-D animation is drawn.
 */
package com.aphidmobile.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

public class FlipViewController extends AdapterView<Adapter> {

    public interface ViewFlipListener {
        void onViewFlipped(View view, int position);
    }

    private Adapter adapter;
    private ViewFlipListener flipListener;
    private View currentView;
    private int position;
    private float downX, downY;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPage(position);
        }

        @Override
        public void onInvalidated() {
            showPage(position);
        }
    };

    public FlipViewController(Context context) {
        super(context);
    }

    public FlipViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewFlipListener(ViewFlipListener listener) {
        flipListener = listener;
    }

    /** The real view resumes its GL surface here; this one draws with plain views. */
    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        showPage(0);
    }

    @Override
    public View getSelectedView() {
        return currentView;
    }

    @Override
    public int getSelectedItemPosition() {
        return position;
    }

    @Override
    public void setSelection(int index) {
        showPage(index);
    }

    private void showPage(int index) {
        if (currentView != null) {
            removeViewInLayout(currentView);
            currentView = null;
        }
        int count = adapter == null ? 0 : adapter.getCount();
        position = Math.max(0, Math.min(index, count - 1));
        if (count > 0) {
            currentView = adapter.getView(position, null, this);
            addViewInLayout(currentView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        requestLayout();
        invalidate();
    }

    private boolean flipTo(int index) {
        if (adapter == null || index < 0 || index >= adapter.getCount()) {
            return false;
        }
        showPage(index);
        if (flipListener != null) {
            flipListener.onViewFlipped(currentView, index);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // A swipe over a quarter of the view turns the page: up or left goes forward.
            float dx = downX - ev.getX(), dy = downY - ev.getY();
            boolean vertical = Math.abs(dy) > Math.abs(dx);
            float distance = vertical ? dy : dx;
            if (Math.abs(distance) > (vertical ? getHeight() : getWidth()) / 4f
                    && flipTo(position + (distance > 0 ? 1 : -1))) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Keeps the gesture coming to this view when no page view takes it.
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (currentView != null) {
            currentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (currentView != null) {
            currentView.layout(0, 0, right - left, bottom - top);
        }
    }
}
