package com.cyritro.pib.smart.ui.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.util.DebugLog;

/**
 * Pager container
 */
public class PagerContainer extends RelativeLayout implements ViewPager.OnPageChangeListener {
	static final String TAG = PagerContainer.class.getSimpleName();

	ScaleGestureDetector scaleDetector;

	boolean scaleInProgress = false;

	// Translation center point
	private Point center = new Point();

	private Point touchOrigin = new Point();

	// child view pager
	private ContainerPager pager;

	private Context context;

	private final float defaultScale = 1.0f;

	private final float scaleThreshold = 0.08f;

	/**
	 * -1 is LayoutParams.MATCH_PARENT, used when the attribute is absent.
	 */
	private int pageWidth = -1; // layout param

	private int pageHeight = -1;// layout param

	private int pageMargin; // layout param

	private int sideMargin; // layout param

	boolean enableScrollLeft, enableScrollRight;

	private boolean scrolling = false;

	@Override
	public void onPageSelected(int position) {
		DebugLog.debug(TAG, "=====onPageSelected");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		DebugLog.debug(TAG, "=====onPageScrolled");
		if (scrolling) {
			invalidate();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		DebugLog.debug(TAG, "=====onPageScrollStateChanged");
		// Any non-idle state counts as scrolling, and only then does onPageScrolled redraw the
		// container.
		scrolling = state != ViewPager.SCROLL_STATE_IDLE;
	}

	public PagerContainer(Context context) {
		super(context);

		init(context);

		// context is still null while init runs, so init creates no scale detector; call
		// initScaleDetector afterwards to get one.
		this.context = context;
	}

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Must run before init, which builds the pager's layout params from the values read here.
		readAttributes(attrs);

		init(context);

		this.context = context;
	}

	public PagerContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		readAttributes(attrs);

		init(context);

		this.context = context;
	}

	/**
	 * 애트리뷰트 값을 읽어온다.
	 *
	 * @param attrs
	 */
	private void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.accountPager);

		if (a != null) {
			int attrCount = a.getIndexCount();

			// indices within R.styleable.accountPager
			for (int i = 0; i < attrCount; i++) {
				int attr = a.getIndex(i);
				// Indices follow R.styleable.accountPager: 0 width, 1 height, 2 page margin, 3
				// side margin, 4 both scroll flags, 5 left only, 6 right only.
				if (attr == 2)
					pageMargin = a.getDimensionPixelSize(attr, 0);
				else if (attr == 3)
					sideMargin = a.getDimensionPixelSize(attr, 0);
				else if (attr == 0)
					pageWidth = a.getDimensionPixelSize(attr, 0);
				else if (attr == 1)
					pageHeight = a.getDimensionPixelSize(attr, 0);
				else if (attr == 4)
					enableScrollRight = enableScrollLeft = a.getBoolean(attr, false);
				else if (attr == 5)
					enableScrollLeft = a.getBoolean(attr, false);
				else if (attr == 6)
					enableScrollRight = a.getBoolean(attr, false);
			}

			a.recycle();
		}
	}

	@SuppressLint("NewApi")
	private void init(Context context) {
		// Lets pages draw beyond the pager's bounds, which are narrowed by the side margins.
		setClipChildren(false);

		if (Build.VERSION.SDK_INT >= 11)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// create view pager instance
		pager = new ContainerPager(this, context);
		// Keeps up to four pages on each side alive, so pages drawn outside the pager are already
		// built.
		pager.setOffscreenPageLimit(4);
		pager.setOnPageChangeListener(this);
		// Zero or negative leaves the pager's own margin.
		if (pageMargin > 0)
			pager.setPageMargin(pageMargin);
		RelativeLayout.LayoutParams pageLayoutParams = new RelativeLayout.LayoutParams(pageWidth, pageHeight);
		if (sideMargin > 0) {
			pageLayoutParams.leftMargin = sideMargin;
			pageLayoutParams.rightMargin = sideMargin;
		}
		addView(pager, pageLayoutParams);

		initScaleDetector();
	}

	public void initScaleDetector() {
		if (context != null && scaleDetector == null)
			scaleDetector = new ScaleGestureDetector(context, new ContainerScaleListener(this));
	}

	/**
	 * Get page adapter
	 *
	 * @return the adapter
	 */
	public PagerAdapter getAdapter() {
		return pager != null ? pager.getAdapter() : null;
	}

	/**
	 * Return the current position of this view pager
	 *
	 * @return an interger representing the posiition
	 */
	public int getCurrentItem() {
		if (pager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}

		return pager.getCurrentItem();
	}

	/**
	 * Get view pager instance
	 *
	 * @return the view pager instance
	 */
	public ViewPager getViewPager() {
		return pager;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		DebugLog.debug(TAG, "=====onSizeChanged : " + (w / 2) + " / " + (h / 2));
		center.x = w / 2;
		center.y = h / 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchOrigin.x = (int) ev.getX();
			touchOrigin.y = (int) ev.getY();
			break;
		}

		// Shifts the whole gesture by center minus the down point, keeping relative motion. With
		// center (540,300) and down at (100,250), the down arrives at (540,300) and a move to
		// (150,250) arrives at (590,300).
		ev.offsetLocation(center.x - touchOrigin.x, center.y - touchOrigin.y);

		// 여기서 터치이벤트 자식뷰로 보내야한다...
		return pager.dispatchTouchEvent(ev);
	}

	/**
	 * Set a new adapter to be used for this ViewPager.
	 *
	 * @param adapter the adapter to set
	 */
	public void setAdapter(PagerAdapter adapter) {
		if (pager != null)
			pager.setAdapter(adapter);
	}

	/**
	 * Set the current page of the view.
	 *
	 * @param position the current page to set
	 */
	public void setCurrentItem(int position) {
		if (pager == null)
			throw new IllegalStateException("ViewPager has not been bound.");

		pager.setCurrentItem(position);
		invalidate();
	}

	/**
	 * Enable or disable the scroll of this page
	 *
	 * @param isEnableScroll
	 *            true if the scroll of this page is enabled, and it vice versa
	 */
	public void setEnableScroll(boolean isEnableScroll) {
		this.enableScrollLeft = this.enableScrollRight = isEnableScroll;
	}

	public void setEnableScrollLeft(boolean enable) {
		this.enableScrollLeft = enable;
	}

	public void setEnableScrollRight(boolean enable) {
		this.enableScrollRight = enable;
	}

	protected ZoomOutListener translateScreenListener;

	/**
	 * Set onTranslateScreenListener
	 *
	 * @param listener
	 *            the listener to set
	 */
	public void setOnTranslateScreenListener(ZoomOutListener listener) {
		translateScreenListener = listener;
	}

	/**
	 * This set the width of the gap show between two consecutive pages of the container.
	 *
	 * @param margin
	 *            the pixel dimension define the page gap.
	 */
	public void setPageMargin(int margin) {
		// Stored only; the pager reads the margin once, in init, so later calls do not change it.
		pageMargin = margin;
	}

	public void setSideMargin(int margin) {
		sideMargin = margin;
	}

}
