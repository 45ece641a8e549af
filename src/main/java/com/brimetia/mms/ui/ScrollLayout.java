/*
 * Lays its children side by side, each given the layout's own width, so screen i starts at scroll
 * x = i * width and the layout changes screens by scrolling itself. While a finger is down,
 * onTouchEvent scrolls by each move. On lift, the fling speed picks the neighbouring screen or the
 * nearest one, and a Scroller animates there one frame at a time through computeScroll. mCurScreen
 * changes as soon as a snap starts, not when it ends. onInterceptTouchEvent takes the gesture away
 * from the children once the finger has moved sideways past the touch slop.
 */
package com.brimetia.mms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A horizontal pager: its children are screens of its own width side by side; a swipe or a fling
 * moves to the next or the previous screen, and the listener hears of each change.
 */
public class ScrollLayout extends ViewGroup {
    public interface OnScreenChangeListener {
        void onScreenChange(int currentIndex);
    }

    /**
     * Speed in pixels per second, since velocity is computed per 1000 ms; a lift faster than this
     * moves one screen from mCurScreen whatever the scroll position.
     */
    private static final int SNAP_VELOCITY = 600;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private OnScreenChangeListener mOnScreenChangeListener;
    /**
     * Index of the screen shown or being snapped to; set when a snap begins, so during an
     * animation it already names the target.
     */
    private int mCurScreen = 0;
    private int mTouchState = TOUCH_STATE_REST;
    /**
     * Distance in pixels a finger may move before onInterceptTouchEvent treats the gesture as a
     * drag.
     */
    private int mTouchSlop;
    /**
     * X of the last event handled; onTouchEvent scrolls by the difference from it, and
     * onInterceptTouchEvent measures the slop from the down position.
     */
    private float mLastMotionX;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getCurrentScreenIndex() {
        return mCurScreen;
    }

    public void setOnScreenChangeListener(OnScreenChangeListener listener) {
        mOnScreenChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child gets exactly the layout's width; the height is the tallest child's, resolved
        // against the parent spec. For example, children 300 and 420 tall give 420 unless the spec
        // limits it.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Re-aligns only after a size change with no animation running, so a new width keeps the
        // current screen in view; a running snap is left to reach its own target.
        if (changed && mScroller.isFinished()) {
            scrollTo(mCurScreen * width, 0);
        }
    }

    /** Goes to the screen at once. */
    public void setToScreen(int whichScreen) {
        // Clamped to 0..count-1; with no children min gives -1 and max lifts it to 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        mScroller.forceFinished(true);
        scrollTo(whichScreen * getWidth(), 0);
        changeScreen(whichScreen);
    }

    /** Scrolls to the screen. */
    public void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // Duration is twice the distance in milliseconds; for example, from x 480 to 960 the delta
        // is 480 and the scroll takes 960 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        invalidate();
        changeScreen(whichScreen);
    }

    /** Scrolls to the screen that shows most. */
    private void snapToDestination() {
        // At least 1, so the division below cannot be by zero before the first layout.
        int width = Math.max(1, getWidth());
        // Adding half a width rounds to the nearest screen; for example, scroll 700 with width 480
        // gives (700 + 240) / 480 = 1, and scroll 200 gives 440 / 480 = 0.
        snapToScreen((getScrollX() + width / 2) / width);
    }

    private void changeScreen(int whichScreen) {
        if (whichScreen != mCurScreen) {
            mCurScreen = whichScreen;
            if (mOnScreenChangeListener != null) {
                mOnScreenChangeListener.onScreenChange(whichScreen);
            }
        }
    }

    @Override
    public void computeScroll() {
        // True while the Scroller still runs; postInvalidate asks for another frame, which calls
        // computeScroll again until the animation finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Once a drag has begun, every later move is intercepted without checking the slop again.
        if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
            return true;
        }
        float x = ev.getX();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionX = x;
            // A down during a running snap is intercepted at once, so the finger takes hold of the
            // moving page.
            mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(mLastMotionX - x) > mTouchSlop) {
                mTouchState = TOUCH_STATE_SCROLLING;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            mTouchState = TOUCH_STATE_REST;
            break;
        }
        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (!mScroller.isFinished()) {
                // Stops the snap where it is, so the drag continues from the current position.
                mScroller.abortAnimation();
            }
            mLastMotionX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves left, which scrolls toward later screens; the cast
            // truncates each step.
            int deltaX = (int) (mLastMotionX - x);
            mLastMotionX = x;
            int maxX = (getChildCount() - 1) * getWidth();
            // Kept within 0..(count-1) * width; for example, 3 children 480 wide allow 0..960.
            scrollTo(Math.max(0, Math.min(getScrollX() + deltaX, maxX)), 0);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mVelocityTracker.computeCurrentVelocity(1000);
            int velocityX = (int) mVelocityTracker.getXVelocity();
            // A positive velocity means the finger moved right, so the layout goes to the previous
            // screen; the bounds checks stop it at the first and last screen.
            if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                snapToScreen(mCurScreen - 1);
            } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                snapToScreen(mCurScreen + 1);
            } else {
                snapToDestination();
            }
            // The tracker belongs to one gesture; it is released here and obtained again on the
            // next event.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            mTouchState = TOUCH_STATE_REST;
            break;
        }
        // Consumes every event so that the whole gesture keeps coming here.
        return true;
    }
}
