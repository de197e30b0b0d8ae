package com.cyritro.smart.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.cyritro.smart.common.StyleableRes;
import com.cyritro.smart.common.auth.DimenUtil;

/**
 * 좌우측으로 슬라이딩하는 레이아웃입니다.
 */
public class SlidingLayout extends RelativeLayout {

	private static final String TAG = SlidingLayout.class.getSimpleName();

    /** 초기상태(프레임 닫힘) */
	private static final int SCROLL_DISABLED         = 100;

    /** 왼쪽 프레임 여는 중 */
	private static final int SCROLL_LEFT             = 101;

    /** 왼쪽 프레임 열림 */
	private static final int SCROLL_DISABLED_FROM_LEFT_ENABLED_RIGHT = 102;

    /** 왼쪽 프레임 닫는 중 */
	private static final int SCROLL_RIGHT             = 103;

    /** 오른쪽 프레임 여는 중 */
    private static final int SCROLL_DISABLED_FROM_RIGHT_ENABLED_LEFT = 104;

    /** 오른쪽 프레임 열림 */
	private static final int SCROLL_ENABLED_LEFT      = 105;

    /** 오른쪽 프레임 닫는 중 */
	private static final int SCROLL_DISABLED_FROM_LEFT_ENABLED_RIGHT2= 106;

	private static final int SCROLL_DIRECTION_NONE = 0;

	private static final int SCROLL_DIRECTION_LEFT = 1;

	private static final int SCROLL_DIRECTION_RIGHT= 2;

	private static final int TOUCH_STATE_SCROLLING = 0;

	private static final int TOUCH_STATE_BACK      = 1;

	private static final int TOUCH_STATE_CONSUME   = 2;

    private Point lastPoint;

    private Scroller scroller;

    private int scrollState = SCROLL_DISABLED, touchState, touchSlop, stubWidth, enabledScroll;

    private int scrollDirection, frameWidth, animationDuration, lastScrollX;

    private boolean swipeEnabled;

    private VelocityTracker velocityTracker;

	private SlidingStateListener listener;

	public SlidingLayout(Context context) {
		super(context);
		init(context, null);
	}

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SlidingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Scales animationDuration by the fraction of full frame travel covered. Example: width 1080
	 * and stub 240 give travel 840. With a shift of 420 and duration 400, the result is 200 ms.
	 */
	private int computeDuration(final int shiftlength) {
		return (int)(((float)animationDuration * Math.abs(shiftlength)) / (getWidth() - stubWidth));
	}

    /**
     * 초기화합니다.
     */
	private void init(Context context, AttributeSet attrs) {
		scroller = new Scroller(context, new DecelerateInterpolator(1.2f));
		lastPoint = new Point();
		ViewConfiguration configuration = ViewConfiguration.get(context);
		// A horizontal drag must exceed this paging slop before it counts as a swipe.
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

		if(attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.SlidingLayout);
			swipeEnabled = ta.getBoolean(StyleableRes.SlidingLayout_swipeEnabled, true);
			Rect rect = new Rect();
			// stubWidth is the strip of content still visible while a frame is open. A window
			// right edge of 1080 with frameWidth 840 px gives 240.
			getWindowVisibleDisplayFrame(rect);
			frameWidth = ta.getDimensionPixelSize(StyleableRes.SlidingLayout_frameWidth, DimenUtil.dpToPx(context, 280));
			stubWidth = rect.right - frameWidth;
			String scrollDir = ta.getString(StyleableRes.SlidingLayout_enabledScroll);
			// Any other value, including a missing attribute, means both sides are allowed (0).
			if("left".equals(scrollDir)) {
				enabledScroll = 1;
			} else if("right".equals(scrollDir)) {
				enabledScroll = 2;
			} else {
				enabledScroll = 0;
			}
			animationDuration = ta.getInteger(StyleableRes.SlidingLayout_animationDuration, 400);
			ta.recycle();
		} else {
			swipeEnabled = true;
			Rect rect = new Rect();
			getWindowVisibleDisplayFrame(rect);
			frameWidth = DimenUtil.dpToPx(context, 280);
			stubWidth = rect.right - frameWidth;
			enabledScroll = 0;
			animationDuration = 400;
		}
		if(isDebug()) {
			Log.d(TAG, "initialize, mStubWidth="+stubWidth+", mTouchSlop="+touchSlop);
		}
	}

    /**
     * 이벤트 리스너가 등록된경우 이벤트리스너에 상태를 알려줍니다.
     */
    private void notifyStateChanged(int state) {
    	if(listener!=null) {
    		listener.onStateChanged(state);
    	}
    }

	private boolean isDebug() {
		return false;
	}

    /**
     * 좌측 프레임을 연다.
     */
	public void openLeftFrame() {
		// Only starts from the closed state. A negative dx moves content right to reveal the left
		// frame. The 400 ms is fixed and ignores animationDuration.
		if(scrollState==SCROLL_DISABLED) {
			int dx = stubWidth - getWidth();
			if(isDebug()) {
				Log.d(TAG,"openLeftFrame, stubWidth="+stubWidth+", shiftLength="+dx);
			}
			scroller.startScroll(0, 0, dx, 0, 400);
			scrollState = SCROLL_LEFT;
			notifyStateChanged(scrollState);
			invalidate();
		}
	}

	/**
	 * 좌측 프레임을 닫는다
	 */
	public void closeLeftFrame() {
		if(scrollState==SCROLL_DISABLED_FROM_LEFT_ENABLED_RIGHT) {
			int dx = stubWidth - getWidth();		// dx는 음수가 정상
			if(isDebug()) {
				Log.d(TAG,"closeLeftFrame, stubWidth="+stubWidth+", shiftLength="+dx);
			}
			// Starts at the fully open offset dx and moves by -dx back to 0.
			scroller.startScroll(dx, 0, -dx, 0, 400);
			scrollState = SCROLL_RIGHT;
			notifyStateChanged(scrollState);
			invalidate();
		}
	}

	/**
	 * 우측 프레임을 닫는다
	 */
	public void closeRightFrame() {
		if(scrollState==SCROLL_ENABLED_LEFT) {
			int dx = getWidth() - stubWidth;	// dx는 양수가 정상.
			if(isDebug()) {
				Log.d(TAG,"closeRightFrame, stubWidth="+stubWidth+", shiftLength="+dx);
			}
			scroller.startScroll(dx, 0, -dx, 0, 400);
			// This state is the one documented as closing the right frame.
			scrollState = SCROLL_DISABLED_FROM_LEFT_ENABLED_RIGHT2;
			notifyStateChanged(scrollState);
			invalidate();
		}
	}

    /**
     * 스크롤을 처리한다.
     */
	@Override
	public void computeScroll() {
		super.computeScroll();

		// In the closed state no scroll is applied at all.
		if(scrollState == SCROLL_DISABLED) return;

		if(isDebug()) {
			Log.d(TAG, "computeScroll, computeScrollOffset="+scroller.computeScrollOffset()+
					", scrollX="+getScrollX()+", scroller.x="+scroller.getCurrX()+", finalX()="+scroller.getFinalX()+", finished="+scroller.isFinished());
		}
		int currX = getScrollX();
		if(scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		} else {
			if(isDebug()) {
				Log.d(TAG,"computScroll, touchState="+touchState);
			}
			// While a finger drags, the finger owns scrollX. The settled state is not recomputed
			// until release resets touchState.
			if(touchState==TOUCH_STATE_SCROLLING) {
				return;
			}
			// If the scroller has finished but the view is not at its final X, snap there first.
			// The state is then derived on the next pass.
			if(currX != scroller.getCurrX()) {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
				invalidate();
			} else {
				// The settled state follows the sign of scrollX: 0 is closed, negative is left
				// open, positive is right open. The listener hears only a change of state.
				int prevState = scrollState;
				if(currX==0) {
					scrollState = SCROLL_DISABLED;
				} else if(currX < 0) {
					scrollState = SCROLL_DISABLED_FROM_LEFT_ENABLED_RIGHT;
				} else {
					scrollState = SCROLL_ENABLED_LEFT;
				}
				if(scrollState != prevState) notifyStateChanged(scrollState);
			}
		}
	}

    /**
     * 열려 있는 프레임을 닫는다.
     */
	public void toggleFrame() {
		// Only closes a fully open frame. It does nothing while closed or animating.
		if(scrollState==SCROLL_DISABLED_FROM_LEFT_ENABLED_RIGHT) {
			closeLeftFrame();
		} else if(scrollState==SCROLL_ENABLED_LEFT) {
			closeRightFrame();
		}
	}

    /**
     * 좌측 프레임이 열려있는지 여부를 반환한다.
     * @return true if the left frame is open.
     */
	public boolean isLeftFrameOpen() {
		return scrollState == SCROLL_DISABLED_FROM_LEFT_ENABLED_RIGHT;
	}

    /**
     * 슬라이드 이동에 대한 애니메이션 지속시간(ms)을 반환합니다.
     */
    public int getAnimationDuration() {
		return animationDuration;
	}

    /**
     * 스크롤 가능 영역을 반환한다.
     * <table>
     *   <tr><th align="left">상수값<th align="left">영역
     *   <tr><td>0 <td>왼쪽,오른쪽 스크롤 모두 가능
     *   <tr><td>1 <td>왼쪽 스크롤만 가능
     *   <tr><td>2 <td>오른쪽 스크롤만 가능
     * </table>
     */
    public int getEnabledScroll() {
		return enabledScroll;
	}

    /**
     * 스크롤 상태를 반환한다.
     * <table>
     *   <tr><th align="left">상수값<th align="left">설명
     *   <tr><td>100<td>초기상태
     *   <tr><td>101<td>왼쪽 프레임 여는 중
     *   <tr><td>102<td>왼쪽 프레임 열림
     *   <tr><td>103<td>왼쪽 프레임 닫는 중
     *   <tr><td>104<td>오른쪽 프레임 여는 중
     *   <tr><td>105<td>오른쪽 프레임 열림
     *   <tr><td>106<td>오른쪽 프레임 닫는 중
     * </table>
     */
    public int getScrollState() {
		return scrollState;
	}

    /**
     * Stub 의 넓이를 반환한다.
     * @return stub width in pixcels
     */
    public int getStubWidth() {
		return stubWidth;
	}

    /**
	 * 이 뷰가 포함된 컴포넌트의 설정정보가 변경되었으므로 뷰의 화면사이즈가 이전의 값과 다를 수 있기 때문에, 매번 값을 업데이트 해주도록 한다. 예를
	 * 들어, 태블릿 PC에서 화면회전 시에 Width 가 이전과 다를 수 있기 때문에 이를 처리해준다.
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Rect rect = new Rect();
		getWindowVisibleDisplayFrame(rect);
		// Recomputes the stub from the new window width, keeping frameWidth. This overwrites any
		// value given to setStubWidth.
		stubWidth = rect.right - frameWidth;
	}

    /**
     * 터치이벤트를 캐치하여 스크롤링을 처리한다.
     * onInterceptTouchEvent() 에서 Event 에 따라 소모 또는 반환으로 Scroll 영역을 설정한다.
     * @param event - MotionEvent
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;

		// The direction is reset on every intercepted event.
		scrollDirection = SCROLL_DIRECTION_NONE;
		int x = (int) event.getX(), y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastPoint.set(x, y);
			// When idle, a down is consumed unless it lands on an open frame's stub. Such a down
			// becomes TOUCH_STATE_BACK, so release closes the frame.
			if(scroller.isFinished()) {
				touchState = TOUCH_STATE_CONSUME;			// 스크롤하지 않는다. 따라서 그냥 소모해버린다.
				switch(scrollState) {
				case SCROLL_DISABLED_FROM_LEFT_ENABLED_RIGHT:
					// 왼쪽 프레임이 열려 있다. stub 영역을 터치하면 터치상태가 Back 이다. 프레임을 닫아야 한다.
					if(x>=getWidth()-stubWidth) touchState = TOUCH_STATE_BACK;
					break;
				case SCROLL_ENABLED_LEFT:
					// 오른쪽 프레임이 열려 있다. stub 영역을 터치하면 터치상태가 Back 이다.
					if(x<=stubWidth) touchState = TOUCH_STATE_BACK;
					break;
				}
			} else {
				// 스크롤 중이다.
				if(scroller.getFinalX()!=scroller.getCurrX()) {
					if(swipeEnabled) {
						touchState = TOUCH_STATE_SCROLLING;
					} else {
						touchState = TOUCH_STATE_CONSUME;
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(swipeEnabled) {
				// 이동거리 계산
				int moveX = Math.abs(x-lastPoint.x), moveY = Math.abs(y-lastPoint.y);

				// 가로 이동거리가 슬롭과 세로 이동거리보다 크면 스크롤 시작.
				if(moveX > touchSlop && moveX > moveY) {
					touchState = TOUCH_STATE_SCROLLING;
					lastPoint.set(x,y);
				}
			} else {
				touchState = TOUCH_STATE_CONSUME;
			}
			break;
		}
		if(isDebug()) {
			Log.d(TAG, "onInterceptTouchEvent, action="+event.getAction()+", touchState="+touchState);
		}
		// True steals the gesture from children, which happens only for drags and stub taps.
		result = (touchState == TOUCH_STATE_SCROLLING || touchState == TOUCH_STATE_BACK);
		return result;
	}

	/**
     * 스크롤을 처리한다.
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		if(swipeEnabled) {
			if(velocityTracker == null) velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);
		}
		int x = (int)event.getX(), y = (int) event.getY(), scrollX = getScrollX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false while a frame is open makes the rest of this gesture skip this view.
			if(touchState==TOUCH_STATE_CONSUME) {
				if(scrollState==SCROLL_DISABLED_FROM_LEFT_ENABLED_RIGHT||scrollState==SCROLL_ENABLED_LEFT) {
					// 프레임이 열려 있고 터치를 소모하는 상태이면
					// 리스너에게 클릭이벤트를 주지 않는다.
					return false;
				}
			}
			if(!scroller.isFinished()) scroller.abortAnimation();
			lastPoint.set(x,y);
			break;
		case MotionEvent.ACTION_MOVE:
			if(!swipeEnabled) return true;

			if(touchState!=TOUCH_STATE_SCROLLING) {
				int moveX = Math.abs(x-lastPoint.x), moveY = Math.abs(y-lastPoint.y);
				if(moveX > touchSlop && moveX > moveY) {
					touchState = TOUCH_STATE_SCROLLING;
					lastPoint.set(x,y);
				}
				break;
			}

			boolean isStateChanged = false;
			switch(scrollState) {
			// The first horizontal movement picks which frame opens. A side blocked by
			// enabledScroll swallows the move.
			case SCROLL_DISABLED:		// 최초 스크롤 방향을 결정하는 부분
				if(x > lastPoint.x) {
					if(enabledScroll==2) return true;
					scrollState = SCROLL_LEFT;		// 오른쪽으로 끌면 왼쪽 프레임을 연다
					isStateChanged = true;
				} else if(x < lastPoint.x) {
					if(enabledScroll==1) return true;
					scrollState = SCROLL_DISABLED_FROM_RIGHT_ENABLED_LEFT;	// 왼쪽으로 끌면 오른쪽 프레임을 연다
					isStateChanged = true;
				}
				break;
			case SCROLL_DISABLED_FROM_LEFT_ENABLED_RIGHT:
			case SCROLL_LEFT:
				if(lastScrollX < scrollX) {
					scrollState = SCROLL_RIGHT;
					isStateChanged = true;
				}
				break;
			case SCROLL_RIGHT:
				if(scrollX>=0&&x<lastPoint.x) {
					// 닫는 중에 반대쪽으로 넘어가면 오른쪽 프레임을 여는 상태로 바뀐다.
					if(scrollDirection != SCROLL_DIRECTION_LEFT) {
						if(enabledScroll==1) return true;
						scrollState = SCROLL_DISABLED_FROM_RIGHT_ENABLED_LEFT;
						isStateChanged = true;
					}
				}  else if(lastScrollX > scrollX) {
					scrollState = SCROLL_LEFT;
					isStateChanged = true;
				}
				break;
			case SCROLL_DISABLED_FROM_RIGHT_ENABLED_LEFT:
			case SCROLL_ENABLED_LEFT:
				if(lastScrollX > scrollX) {
					scrollState = SCROLL_DISABLED_FROM_LEFT_ENABLED_RIGHT2;
					isStateChanged = true;
				}
				break;
			case SCROLL_DISABLED_FROM_LEFT_ENABLED_RIGHT2:
				if(scrollX<=0&&x>lastPoint.x) {		// 닫는 중에 반대쪽으로 넘어가면 왼쪽 프레임을 여는 상태로 바뀐다.
					if(scrollDirection!=SCROLL_DIRECTION_RIGHT) {
						if(enabledScroll==2) return true;
						scrollState = SCROLL_LEFT;
						isStateChanged = true;
					}
				} else {
					if(lastScrollX < scrollX) {
						scrollState = SCROLL_DISABLED_FROM_RIGHT_ENABLED_LEFT;
						isStateChanged = true;
					}
				}
				break;
			}
			if(isStateChanged) notifyStateChanged(scrollState);
			if(isDebug()) {
				Log.d(TAG,"onTouchEvent, action="+event.getAction()+", mLastPoint.x="+lastPoint.x+", scrollX="+scrollX+", state="+scrollState+", isStateChanged="+isStateChanged+", mScrollDirection="+scrollDirection);
			}
			int moveX = x - lastPoint.x;
			// The new scrollX would be scrollX - moveX. With width 1080 and stub 240, a move that
			// would pass ±840 is dropped entirely.
			if(Math.abs(scrollX-moveX) > (getWidth()-stubWidth)) return true;		// 최대 이동 범위를 벗어나면 무시한다
			// X축 스크롤 방향에 대한 설정, 스크롤 최대값 설정
			if(moveX < 0) {
				if(scrollDirection==SCROLL_DIRECTION_NONE) scrollDirection = SCROLL_DIRECTION_RIGHT;
				if(enabledScroll==1) {
					if(scrollX-moveX>=0) moveX = scrollX;
				} else if(scrollDirection==SCROLL_DIRECTION_LEFT&&scrollState==SCROLL_RIGHT) {
					if(scrollX-moveX >= 0) moveX = scrollX;
				}
			} else {
				if(scrollDirection==SCROLL_DIRECTION_NONE) scrollDirection = SCROLL_DIRECTION_LEFT;
				if(enabledScroll==2) {
					if(scrollX-moveX<=0) moveX = scrollX;
				} else if(scrollDirection==SCROLL_DIRECTION_RIGHT&&scrollState==SCROLL_DISABLED_FROM_LEFT_ENABLED_RIGHT2) {
					if(scrollX-moveX<=0) moveX = scrollX;
				}
			}

			scrollBy(-moveX, 0);
			lastPoint.set(x, y);
			// Stores the pre-move scrollX. The next move compares against it to detect a reversal.
			lastScrollX = scrollX;

			invalidate();

			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture settles like a release but never toggles the frame.
			if(touchState==TOUCH_STATE_BACK) touchState = TOUCH_STATE_CONSUME;
		case MotionEvent.ACTION_UP:
			int distX = 0;
			if(touchState==TOUCH_STATE_BACK) {
				toggleFrame();
				break;
			}
			if(!swipeEnabled) return true;

			int width = getWidth();
			// Units of 1000 give pixels per second. More than 200 counts as a fling.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int)velocityTracker.getXVelocity();
			if(Math.abs(velocityX) > 200) {
				switch(scrollState) {
				case SCROLL_LEFT:
					distX = stubWidth - width - scrollX;		// 왼쪽 프레임이 완전히 열리는 위치까지의 이동거리
					break;
				case SCROLL_ENABLED_LEFT:
					if(velocityX > 0) {
						distX = -scrollX;
					} else {
						distX = -(stubWidth-width+scrollX);
					}
					break;
				case SCROLL_DISABLED_FROM_LEFT_ENABLED_RIGHT2:
				case SCROLL_RIGHT:
					distX = -scrollX;
					break;
				case SCROLL_DISABLED_FROM_RIGHT_ENABLED_LEFT:
					distX = width-stubWidth-scrollX;
					break;
				case SCROLL_DISABLED_FROM_LEFT_ENABLED_RIGHT:
					if(velocityX < 0) {
						distX = -scrollX;
					} else {
						distX = -(width-stubWidth+scrollX);
					}
					break;
				}
			} else {
				// Example: width 1080 gives a threshold of 432 px.
				if(Math.abs(scrollX) > width/2.5) {			// 터치이동에 의해서 이동된 scrollX값이 너비의 2.5분의 1 이상이면 프레임 끝까지 스크롤. 아닌 경우 원상복귀됨
					if(scrollX<0) {
						distX = stubWidth-width-scrollX;
					} else {
						distX = width-stubWidth-scrollX;
					}
				} else {
					distX = -scrollX;
				}
			}
			if(isDebug()) {
				Log.d(TAG,"onTouchEvent, scrollX="+scrollX+", shiftLength="+distX+", velocity="+velocityX);
			}
			// Leaving the scrolling state lets computeScroll settle the final state once the
			// animation ends.
			touchState = TOUCH_STATE_CONSUME;
			velocityTracker.recycle();
			velocityTracker=null;
			scroller.startScroll(scrollX, 0, distX, 0, computeDuration(distX));	// 이동거리에 비례하여 지속시간을 계산
			invalidate();
			break;
		}
		return true;
	}

	/**
     * 슬라이드 이동에 대한 애니메이션 지속시간(ms)을 설정합니다.
     * @param duration mili seconds
     * @see com.cyritro.smart.common.widget.SlidingLayout#getAnimationDuration()
     */
	public void setAnimationDuration(int duration) {
		animationDuration = duration;
	}

    /**
     * 스크롤 가능 영역을 설정한다.
     * <table>
     *   <tr><th align="left">상수값<th align="left">영역
     *   <tr><td>0 <td>왼쪽,오른쪽 스크롤 모두 가능
     *   <tr><td>1 <td>왼쪽 스크롤만 가능
     *   <tr><td>2 <td>오른쪽 스크롤만 가능
     * </table>
     */
	public void setEnabledScroll(int scrollDir) {
		enabledScroll = scrollDir;
		switch(enabledScroll) {
		case 0:
		case 1:
		case 2:
			break;
		// Out-of-range values fall back to 0, meaning both sides are allowed.
		default:
			enabledScroll = 0;
			break;
		}
	}

	public void setEventListener(SlidingStateListener listener) {
		this.listener = listener;
	}

	/**
     * Stub 의 넓이를 설정한다.
     * @param width - stub width in pixcels
     */
	public void setStubWidth(int width) {
		stubWidth = width;
	}

    /**
     * 스와이프로 스크린 이동을 가능하게 한다.
     */
	public void setSwipEnabled(boolean enabled) {
		swipeEnabled = enabled;
	}
}
