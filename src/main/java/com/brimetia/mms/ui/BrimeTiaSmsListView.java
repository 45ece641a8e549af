/*
 * Extends ListView so that a leftward swipe on one conversation row puts that row into a
 * single-item delete state, next to a select-all edit state that callers set through setMode.
 * onTouchEvent tracks the row under the finger in currentPosition, startX and startY, and calls
 * onItemScroll once the horizontal travel passes ITEM_SCROLL_DX_MAX. onItemScroll and onItemReset
 * switch that row through ConversationListItem and notify an optional OnEditModeChangedListener.
 * mListMode and mTouchStatus are shared by the touch, reset and setMode paths. The next touch-down
 * after a swipe cancels the delete state and swallows that whole gesture.
 */
package com.brimetia.mms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

public class BrimeTiaSmsListView extends ListView
        implements GestureDetector.OnGestureListener {
    private static final String TAG = "BrimeTiaSmsListView";
    private static final boolean DEBUG = false;

    public static final int LIST_MODE_NORMAL = 0;
    public static final int LIST_MODE_EDIT_DELETE_ONE = 1;
    public static final int LIST_MODE_EDIT_SELECT_ALL = 2;
    public static final int LIST_MODE_EDIT_DISABLE_GESTURE = 3;

    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_DOWN_IN_ITEM = 1;
    private static final int TOUCH_STATE_EDIT_CANCEL = 2;
    private static final int TOUCH_STATE_EDIT_MODE = 3;

    /**
     * Minimum leftward travel in pixels. For example, a press at x=300 that moves to x=220 gives
     * 300-220=80, which is over 70, so the row switches.
     */
    private static final int ITEM_SCROLL_DX_MAX = 70;

    /**
     * Adapter position of the row where the current press started. onItemReset also uses it to
     * find the swiped row, so it must not change while a row is in the delete state.
     */
    private int currentPosition = -1;
    private int currentDeletePosition = -1;


    private int startX = 0;
    private int startY = 0;

    private int mTouchStatus = TOUCH_STATE_NONE;

    private GestureDetector mGestureDetector;

    //default listmode too normal.
    private int mListMode = LIST_MODE_NORMAL;

    public BrimeTiaSmsListView(Context context) {
        this(context, null);
    }

    public BrimeTiaSmsListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public BrimeTiaSmsListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        mGestureDetector = new GestureDetector(context, this);
        // With long press off, a held finger never reaches onLongPress.
        mGestureDetector.setIsLongpressEnabled(false);
    }

    private ConversationListItem mLastEditView = null;

    public interface OnEditModeChangedListener {
        public boolean OnEnterEditModeListener();

        public boolean OnLeaveEditModeListener();
    }

    private OnEditModeChangedListener mOnEditModeChangedListener;

    public void setOnEditModeChangedListener(OnEditModeChangedListener listener) {
        mOnEditModeChangedListener = listener;
    }

    /**
     * When an item reports mode 3, this hides the delete indicator of the item recorded before it,
     * if that item is still in mode 3. It then records the reporting item, so only the latest
     * reporter keeps its indicator.
     */
    public ConversationListItem.OnModeChangeListener mOnModeChangeListener =
            new ConversationListItem.OnModeChangeListener() {
        @Override
        public void OnModeChange(int mode, View view) {
            if (mode == 3) {
                //need leave edit mode from old view
                if (mLastEditView != null && mLastEditView != view
                        && mLastEditView.getEditMode() == 3) {
                    mLastEditView.enableDeleteIndicatorInEdit(false);
                }
                mLastEditView = (ConversationListItem) view;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up and down D-pad keys are consumed here, so ListView's own selection movement for them
        // never runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (mListMode != LIST_MODE_EDIT_SELECT_ALL
                        && LIST_MODE_EDIT_DISABLE_GESTURE != mListMode) {

                    // A press while one row is in the delete state only dismisses that state. The
                    // reset runs before currentPosition is updated so that it restores the swiped
                    // row. The event is rewritten to CANCEL so ListView does not start a press or
                    // click.
                    if (mListMode == LIST_MODE_EDIT_DELETE_ONE) {
                        resetTouchScrollStatus();
                        //cancel move delete status
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        // EDIT_CANCEL makes the MOVE and UP branches below swallow the rest of
                        // this gesture. By then mListMode is already back to normal.
                        mTouchStatus = TOUCH_STATE_EDIT_CANCEL;
                        startX = 0;
                        startY = 0;

                        return super.onTouchEvent(ev);
                    }

                    // pointToPosition may return -1 when the press is outside every row. The MOVE
                    // branch then requires pst >= 0 before it acts.
                    int pst = pointToPosition(x, y);
                    mTouchStatus = TOUCH_STATE_DOWN_IN_ITEM;
                    currentPosition = pst;
                    startX = x;
                    startY = y;
                } else {
                    //clear delete indicators still shown in select-all mode

                    if (mListMode == LIST_MODE_EDIT_SELECT_ALL) {
                    // Only attached children are visited. Any item whose edit mode is 3 has its
                    // delete indicator turned off.
                    for (int i = 0; i < this.getChildCount(); i++) {
                        ConversationListItem cv = (ConversationListItem) getChildAt(i);
                        if (cv != null
                                && cv.getEditMode() == 3) {
                            cv.enableDeleteIndicatorInEdit(false);
                        }
                    }
                }
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // While a row is in the delete state, moves are turned into CANCEL, so the list
                // neither scrolls nor fires a click.
                if (mListMode == LIST_MODE_EDIT_DELETE_ONE)
                {
                    ev.setAction(MotionEvent.ACTION_CANCEL);

                    return super.onTouchEvent(ev);
                }

                if (mTouchStatus == TOUCH_STATE_DOWN_IN_ITEM) {
                    int pst = pointToPosition(x, y);
                    // Leaving the starting row ends the swipe. It resets the touch state, so later
                    // moves in this gesture are ignored.
                    if (currentPosition != pst) {
                        //move out side
                        resetTouchScrollStatus();

                        break;
                    }

                    // Only a leftward move counts, because startX - x is positive only when x has
                    // decreased. Setting startX to 0 afterwards makes startX - x negative, so
                    // onItemScroll fires only once per gesture.
                    if (startX - x > ITEM_SCROLL_DX_MAX && pst >= 0) {
                        onItemScroll(currentPosition, startX - x);

                        startX = 0;
                        startY = 0;
                    }

                } else if (mTouchStatus == TOUCH_STATE_EDIT_CANCEL) {
                    //consume the move event
                    return true;
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mListMode == LIST_MODE_EDIT_DELETE_ONE) {
                    // This is the UP that ends the swipe which switched the row. Cancelling it
                    // keeps the row from also receiving a click.
                    if (mTouchStatus == TOUCH_STATE_EDIT_MODE) {
                        ev.setAction(MotionEvent.ACTION_CANCEL);

                        return super.onTouchEvent(ev);
                    }
                } else {
                    // This is the UP of the tap that dismissed the delete state. Returning true
                    // keeps it from reaching any item.
                    if (mTouchStatus == TOUCH_STATE_EDIT_CANCEL) {
                        //don't dispatch the event when cancel the move status now
                        return true;
                    }
                }

                break;
            }

            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {

        boolean bIsPosChged = (distanceX != e2.getX() || distanceY != e2.getY());
        if (bIsPosChged == false) {
            return false;
        }

        if (mTouchStatus == TOUCH_STATE_DOWN_IN_ITEM) {
            if (currentPosition != pointToPosition((int) e2.getX(), (int) e2.getY())) {
                //move out of range
                return false;
            }

            //skip vertical scrolling
            if (Math.abs(distanceX) < Math.abs(distanceY)) {
                return false;
            }

            onItemScroll(currentPosition, distanceX);
        }

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        //we don't hook this event for listitem on click
        return false;
    }

    /**
     * Does nothing until the offset reaches ITEM_SCROLL_DX_MAX in either direction, or while
     * select-all is active. Subtracting getFirstVisiblePosition turns the adapter position into a
     * child index: position 12 with row 10 first on screen gives child 2.
     */
    public void onItemScroll(int orindex, float offset) {
        if (Math.abs(offset) >= ITEM_SCROLL_DX_MAX
                && mListMode != LIST_MODE_EDIT_SELECT_ALL) {
            mTouchStatus = TOUCH_STATE_EDIT_MODE;
            mListMode = LIST_MODE_EDIT_DELETE_ONE;

            ConversationListItem itemView = (ConversationListItem) getChildAt(orindex - getFirstVisiblePosition());
            // Only a row without focusable children is switched, but the listener is still told
            // the list entered edit mode.
            if (itemView != null && (itemView.hasFocusable() == false)) {
                itemView.enterEditMode(1);
            }

            if (mOnEditModeChangedListener != null) {
                mOnEditModeChangedListener.OnEnterEditModeListener();
            }
        }
    }

    /**
     * Restores the row at currentPosition and always calls OnLeaveEditModeListener. The row is
     * found only if it is still on screen; otherwise getChildAt returns null and only the listener
     * runs.
     */
    public void onItemReset() {
        ConversationListItem itemView =
            (ConversationListItem) getChildAt(currentPosition - getFirstVisiblePosition());

        if (itemView != null && (itemView.hasFocusable() == false)) {
            itemView.leaveEditMode();
        }

        if (mOnEditModeChangedListener != null) {
            mOnEditModeChangedListener.OnLeaveEditModeListener();
        }
    }

    /**
     * Leaving the single-delete state also restores its row and returns the list to normal. In any
     * other mode only the touch state is cleared, so select-all stays active.
     */
    public void resetTouchScrollStatus() {
        if (mListMode == LIST_MODE_EDIT_DELETE_ONE) {
            //if it's in edit mode, we need to break it when click other area

            onItemReset();

            mTouchStatus = 0;
            mListMode = LIST_MODE_NORMAL;
        } else {

            mTouchStatus = TOUCH_STATE_NONE;
        }
        // reset for check
        startX = 0;
        startY = 0;
    }

    public int getMode() {
        return mListMode;
    }

    public void setMode(int mode) {
        // Assumes the adapter is a HeaderViewListAdapter wrapping a ConversationListAdapter. Any
        // other adapter makes these casts throw ClassCastException.
        if (getAdapter() != null) {
            ((ConversationListAdapter) ((HeaderViewListAdapter) getAdapter())
                    .getWrappedAdapter()).setListMode(mode);
        }

        if (mode == LIST_MODE_NORMAL) {
            //clean mode_edit
            mLastEditView = null;

            // mListMode still holds the old mode here, since it is assigned only at the end.
            // Leaving select-all takes every attached item out of edit mode, while leaving any
            // other mode goes through resetTouchScrollStatus.
            if (mListMode == LIST_MODE_EDIT_SELECT_ALL) {
                for (int i = 0; i < this.getChildCount(); i++) {
                    ConversationListItem cv = (ConversationListItem) getChildAt(i);
                    if (cv != null) {
                        cv.leaveEditMode();
                    }
                }
            } else {
                resetTouchScrollStatus();
            }
        } else if (mode == LIST_MODE_EDIT_SELECT_ALL) {
            // Each attached item gets mOnModeChangeListener before enterEditMode(2), so whatever
            // mode changes the item reports afterwards reach this list.
            for (int i = 0; i < this.getChildCount(); i++) {
                ConversationListItem cv = (ConversationListItem) getChildAt(i);
                if (cv != null) {
                    cv.setOnModeChangeListener(mOnModeChangeListener);
                    cv.enterEditMode(2);
                }
            }
        }

        mListMode = mode;
    }
}
