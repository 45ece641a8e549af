/*
 * Search bar placed in the conversation list as a list item. A touch on it swaps a static text
 * view for an edit field, opens the keyboard and reports that search mode has started, and the
 * cancel button reverses all of that. Every text change is passed to an optional
 * OnSearchInfoListener and also shows or hides a delete button. The child views are looked up in
 * onFinishInflate, so touch and cancel handling work only after inflation. Most item hooks
 * inherited from ConversationListItem are left empty.
 */
package com.brimetia.mms.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimetia.mms.R;
import com.brimetia.mms.data.Contact;
import com.brimetia.mms.ui.cb.SendingRingCb;
import com.brimetia.mms.util.HelperPeople;

/**
 * Search bar shown as the header of the conversation list.
 */
public class ConversationHeaderSearchView extends ConversationListItem {


    private static final boolean DEBUG = false;
    private static final String TAG = "ConversationHeaderSearchView";

    private Button mSearchCancelBtn;
    private Button mSearchDeleteBtn;
    private EditText mSearchEditView;
    private TextView mSearchTextView;
    private OnSearchInfoListener mOnSearchInfoListener;
    /**
     * Set to true when the edit field is entered and to false in cancelSearch; isInSearch reports
     * it.
     */
    private boolean isInSearchMode = false;



    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int after) {
            // INVISIBLE rather than GONE keeps the delete button's layout space while the field is
            // empty.
            if (s.length() > 0)
            {
                mSearchDeleteBtn.setVisibility(VISIBLE);
            }
            else
            {
                mSearchDeleteBtn.setVisibility(INVISIBLE);
            }
            String autoText = s.toString();

            if (mOnSearchInfoListener !=null)
            {
                // Each change is reported, including the empty string produced when a touch or the
                // delete button clears the field.
                mOnSearchInfoListener.OnSearchTextChanged(autoText);
            }

        }

    };

    /**
     * Receives the current query text and each entry to or exit from search mode.
     */
    public interface OnSearchInfoListener {
        public void OnSearchTextChanged(String query);
        public void OnSearchModeChanged(boolean inSearch);
    };

    public void setOnSearchInfoListener(OnSearchInfoListener l)
    {
        mOnSearchInfoListener = l;

    }

    public ConversationHeaderSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void enableEdit(boolean b) {
    }

    @Override
    protected void onFinishInflate() {
        mSearchTextView = (TextView) findViewById(R.id.search_textview);
        mSearchEditView = (EditText) findViewById(R.id.search_editview);
        mSearchEditView.addTextChangedListener(mTextWatcher);
        mSearchCancelBtn = (Button) findViewById(R.id.search_cancel);
        mSearchCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearch();
            }
        });
        mSearchDeleteBtn = (Button) findViewById(R.id.search_delete);
        mSearchDeleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this button and sends an empty
                // query.
                mSearchEditView.setText("");
            }
        });
        // The theme styling uses the child views found above, so it runs last.
        applyIOS7Res();
    }

    @Override
    public void setPresenceIcon(int iconId) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Switch from the placeholder text to the editable search field
            if (mSearchEditView.getVisibility() == INVISIBLE)
            {
                mSearchTextView.setVisibility(INVISIBLE);
                mSearchEditView.setVisibility(VISIBLE);
                mSearchCancelBtn.setVisibility(VISIBLE);
                // Clearing here fires the watcher with an empty string. The listener therefore
                // gets an empty query before OnSearchModeChanged(true), and any text left from a
                // cancelled search is dropped.
                mSearchEditView.setText("");
                mSearchEditView.requestFocus();
                isInSearchMode = true;
                // Called after requestFocus so the keyboard opens for the focused edit field.
                showInputMethodView(true);
                if (mOnSearchInfoListener != null) {
                    mOnSearchInfoListener.OnSearchModeChanged(true);
                }
            }
        }
        // Returning true consumes every touch event, so the view keeps getting the rest of each
        // gesture. Only ACTION_DOWN while the field is hidden changes any state.
        return true;
    }

    /**
     * This and the binding, press, selection and edit-mode hooks below do nothing, so list binding
     * leaves the search bar as it is.
     */
    @Override
    public void bind(String title, String explain) {

    }

    @Override
    public void onUpdate(Contact updated) {
    }

    @Override
    public final void bind(final Context context, final ConversationListItemData ch) {
    }

    @Override
    public final void unbind() {
    }

    @Override
    public void setPressed(boolean pressed) {
    }

    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    public void enterEditMode(int mode) {
        // Delegates to the two-argument form, which is empty, so edit mode never starts here;
        // getEditMode always returns 0.
        enterEditMode(mode, true);
    }

    @Override
    public void enterEditMode(int mode, boolean anim) {

    }
    @Override
    public void leaveEditMode() {
    }

    @Override
    public int getEditMode() {
        return 0;
    }

    @Override
    public void enableDeleteIndicatorInEdit(boolean enable) {

    }

    /**
     * The text is not cleared here, so the watcher does not fire; the delete button is hidden
     * directly instead.
     */
    public void cancelSearch() {
        mSearchTextView.setVisibility(VISIBLE);
        mSearchEditView.setVisibility(INVISIBLE);
        mSearchCancelBtn.setVisibility(INVISIBLE);
        mSearchDeleteBtn.setVisibility(INVISIBLE);
        mSearchEditView.clearFocus();
        showInputMethodView(false);
        isInSearchMode = false;
        if (mOnSearchInfoListener != null) {
            mOnSearchInfoListener.OnSearchModeChanged(false);
        }
    }

    /**
     * Applies only when SendingRingCb.IsIos7 returns true. Resources are looked up by type and
     * name through HelperPeople.
     */
    private void applyIOS7Res() {
        if (SendingRingCb.IsIos7(getContext())) {
            Context context = getContext();
            int nav_btn_color = HelperPeople.getLocalResourceId(context, "color", "ios7_nav_btn_text_color");
            int nav_btn_size = HelperPeople.getLocalResourceId(context, "dimen", "ios7_nav_btn_text_size");

            if (mSearchTextView.getParent() instanceof RelativeLayout)
            	((RelativeLayout) mSearchEditView.getParent()).setBackgroundResource(HelperPeople.getLocalResourceId(context, "drawable", "ios7_search_bg"));

            // One drawable serves both the placeholder and the edit field, so swapping between
            // them keeps the same look.
            int search_id = HelperPeople.getLocalResourceId(context, "drawable", "ios7_search_edit_bg");
            mSearchTextView.setBackgroundResource(search_id);
            mSearchEditView.setBackgroundResource(search_id);
            // The cancel button loses its background and shows as plain text, with size and colour
            // taken from the named resources.
            mSearchCancelBtn.setBackgroundDrawable(null);
            mSearchCancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(nav_btn_size));
            mSearchCancelBtn.setTextColor(getResources().getColorStateList(nav_btn_color));
            mSearchCancelBtn.setTypeface(null, Typeface.NORMAL);
        }
	}
	
    public boolean isInSearch()
    {
        return isInSearchMode;
    }

    /**
     * Both calls pass flags 0; hiding the keyboard needs the edit field's window token.
     */
    private void showInputMethodView(boolean show) {
        InputMethodManager m = (InputMethodManager) mSearchEditView.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (show) {
            m.showSoftInput(mSearchEditView, 0);
        } else {
            m.hideSoftInputFromWindow(mSearchEditView.getWindowToken(), 0);
        }
    }

}
