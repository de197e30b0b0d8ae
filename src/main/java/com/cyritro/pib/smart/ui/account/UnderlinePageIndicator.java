/*
 * Draws a rounded bar that marks the current page of a bound ViewPager and slides with it as the
 * pager scrolls. setViewPager registers this view as the pager's page-change listener. The three
 * callbacks update currentPage and positionOffset, schedule or cancel fadeRunnable when fading is
 * on, redraw, and pass each event on to any listener set with setOnPageChangeListener. onDraw
 * splits the width between two 25dp insets into one slot per adapter page. Touches either
 * fake-drag the pager or, for a tap in an outer third, step to the neighbouring page.
 */
package com.cyritro.pib.smart.ui.account;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cyritro.pib.smart.R;
import com.cyritro.smart.common.auth.DimenUtil;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view. by square box filled with color.
 * 
 */
public class UnderlinePageIndicator extends View implements PageIndicator {
    private int fadeDelay;

    private int fadeLength;

    /**
     * When true, fadeRunnable is posted or removed as pages scroll; when false, the paint stays at
     * full alpha.
     */
    boolean fades;

    final Paint paint = new Paint(1);

    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener pageChangeListener;

    private int scrollState;

    private int currentPage;

    private float positionOffset;

    /**
     * Pointer whose x drives dragging; -1 when no gesture is being tracked.
     */
    private int activePointerId = -1;
    
    private boolean isDragging;
    
    private float lastMotionX = -1;
    
    private int touchSlop;

    int fadeAlpha;

    final Runnable fadeRunnable = new IndicatorFadeRunner(UnderlinePageIndicator.this);
    
    private Context context;

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiUnderlinePageIndicatorStyle);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.context = context;
        
        // In a layout editor preview, the resource and attribute reads below are skipped and the
        // fields keep their defaults.
        if (isInEditMode()) {
            return;
        }

        Resources res = getResources();

        // Load defaults from resources
        final boolean defaultFades = res.getBoolean(R.bool.default_underline_indicator_fades);
        final int defaultFadeDelay = res.getInteger(R.integer.default_underline_indicator_fade_delay);
        final int defaultFadeLength = res.getInteger(R.integer.default_underline_indicator_fade_length);
        final int defaultSelectedColor = res.getColor(R.color.default_underline_indicator_selected_color);

        // Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnderlinePageIndicator, defStyle, 0);

        // Style values are read by styleable index, each falling back to the resource default
        // loaded above. Going through the setters makes fading and colour take effect just as they
        // do when set at runtime.
        setFades(a.getBoolean(2, defaultFades));
        setSelectedColor(a.getColor(1, defaultSelectedColor));
        setFadeDelay(a.getInteger(3, defaultFadeDelay));
        setFadeLength(a.getInteger(4, defaultFadeLength));

        // Clear the background of this view
        setBackgroundResource(0);

        a.recycle();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Distance a finger must travel before onTouchEvent treats the motion as a drag.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    @Override
    public void onPageSelected(int position) {
        // While the pager scrolls, onPageScrolled already tracks the position, so the page is only
        // taken here when the last reported scroll state is 0. The fade runner then runs at once.
        if (scrollState == 0) {
            currentPage = position;
            positionOffset = 0;
            invalidate();
            fadeRunnable.run();
        }

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        this.positionOffset = positionOffset;

        // A positive pixel offset means the pager is between pages, so a pending fade is cancelled
        // and the bar is shown fully opaque. At rest, the fade is scheduled after fadeDelay unless
        // the scroll state is 1.
        if (fades) {
            if (positionOffsetPixels > 0) {
                removeCallbacks(fadeRunnable);
                paint.setAlpha(0xFF);
            } else if (scrollState != 1) {
                postDelayed(fadeRunnable, fadeDelay);
            }
        }

        invalidate();

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public int getFadeDelay() {
        return fadeDelay;
    }

    public int getFadeLength() {
        return fadeLength;
    }

    public boolean getFades() {
        return fades;
    }

    public int getSelectedColor() {
        return paint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewPager == null) {
            return;
        }

        // The adapter is not null-checked here; setViewPager rejects pagers without one at bind
        // time.
        final int count = viewPager.getAdapter().getCount();

        if (count == 0) {
            return;
        }
        
        // If the adapter shrank below currentPage, the page is clamped to the last one;
        // setCurrentItem invalidates, so the next draw uses it.
        if (currentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }
        
        int left = getPaddingLeft() + DimenUtil.dpToPx(context, 25.0f);
        int right = getPaddingRight() + DimenUtil.dpToPx(context, 25.0f);
        
        // Example: width 500 px, no padding, 25dp as 50 px and 4 pages gives (500 - 50 - 50) / 4 =
        // 100 px per slot. At currentPage 1 with offset 0.5, the bar spans 200 to 300.
        float pageWidth = (getWidth() - left - right) / (1.0f * count);
        float offsetPosition = (currentPage + positionOffset) * pageWidth;
        
        int paddingTop = getPaddingTop();
        int paddingBottom = getHeight() - getPaddingBottom();
        
        // The bar fills the padded height, with a 6 px corner radius.
        final RectF dirtyRect = new RectF(left + offsetPosition, paddingTop, left + offsetPosition + pageWidth, paddingBottom);
        canvas.drawRoundRect(dirtyRect, 6f, 6f, paint);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only currentPage is restored; positionOffset keeps whatever value it had.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPage = currentPage;
        return savedState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the base View consumes the event, for example through a click listener, the paging
        // handling below is skipped.
        if (super.onTouchEvent(ev)) {
            return true;
        }
        
        if ((viewPager == null) || (viewPager.getAdapter().getCount() == 0))
            return false;
        
        final int action = ev.getAction() & 255;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastMotionX = ev.getX();
                break;
                
            case MotionEvent.ACTION_MOVE:
                int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                float x = MotionEventCompat.getX(ev, activePointerIndex);
                float deltaX = x - lastMotionX;
                
                // Dragging starts only once the x distance from the down point passes touchSlop.
                // lastMotionX is not advanced before then, so small moves add up.
                if (!isDragging) {
                    if (Math.abs(deltaX) > touchSlop) {
                        isDragging = true;
                    }
                }

                if (isDragging) {
                    lastMotionX = x;
                    // The fake drag moves the pager by deltaX pixels as though the pager itself
                    // were dragged; beginFakeDrag is only called when no fake drag is already
                    // running.
                    if (viewPager.isFakeDragging() || viewPager.beginFakeDrag()) {
                        viewPager.fakeDragBy(deltaX);
                    }
                }
                
                break;
                
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A tap without a drag steps pages by where it ended. With width 600, halfWidth is
                // 300 and sixthWidth 100, so x below 200 goes back and x above 400 goes forward,
                // if such a page exists. A cancel consumes the event without changing page.
                if (!isDragging) {
                    final int count = viewPager.getAdapter().getCount();
                    final int width = getWidth();
                    
                    final float halfWidth = width / 2f;
                    final float sixthWidth = width / 6f;
                    
                    if ((currentPage > 0) && (ev.getX() < halfWidth - sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage - 1);
                        }
                        return true;
                    } else if ((currentPage < count - 1) && (ev.getX() > halfWidth + sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage + 1);
                        }
                        return true;
                    }
                }

                // Reached after drags and after taps in the middle third. Ending any fake drag
                // lets the pager settle on a page.
                isDragging = false;
                activePointerId = -1;
                
                if (viewPager.isFakeDragging()) {
                    viewPager.endFakeDrag();
                }
                
                break;
                
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                lastMotionX = MotionEventCompat.getX(ev, index);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }
            
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = MotionEventCompat.getActionIndex(ev);
                int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                
                if (pointerId == activePointerId) {
                    // If the tracked pointer lifts, tracking moves to the other of the first two
                    // pointers. lastMotionX is then re-read from the tracked pointer so the next
                    // move does not jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                
                lastMotionX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
                
                break;
        }

        return true;
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }

        viewPager.setCurrentItem(item);
        // currentPage is set directly, so the bar moves on the next draw without waiting for a
        // page callback.
        currentPage = item;
        invalidate();
    }

    public void setFadeDelay(int fadeDelay) {
        this.fadeDelay = fadeDelay;
    }

    public void setFadeLength(int fadeLength) {
        this.fadeLength = fadeLength;
        // Two integer divisions: fadeLength 300 gives 300 / 30 = 10, then 255 / 10 = 25.
        fadeAlpha = 0xFF / (this.fadeLength / 30);
    }

    public void setFades(boolean fades) {
        // Only a change has an effect. Turning fading on posts the fade runner; turning it off
        // cancels it and restores full alpha.
        if (fades != this.fades) {
            this.fades = fades;
            if (fades) {
                post(fadeRunnable);
            } else {
                removeCallbacks(fadeRunnable);
                paint.setAlpha(0xFF);
                invalidate();
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Set the color of the indicator.
     * 
     * @param selectedColor
     *            the color value
     */
    public void setSelectedColor(int selectedColor) {
        paint.setColor(selectedColor);
        invalidate();
    }

    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing. Otherwise the old pager's listener is cleared
        // before the adapter check, so a rejected pager leaves the old one without this listener
        // while viewPager still refers to it.
        if (viewPager == view) {
            return;
        }

        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }

        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        invalidate();
        post(new IndicatorDrawRunner(UnderlinePageIndicator.this));
    }

    /**
     * Keeps the current page across a state save.
     */
    static class SavedState extends BaseSavedState {
        int currentPage;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }

        /**
         * Rebuilds the state through the Parcel constructor, which reads currentPage after the
         * superclass data, in the same order writeToParcel writes them.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
