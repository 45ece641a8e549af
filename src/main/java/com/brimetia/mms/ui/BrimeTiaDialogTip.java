/*
 * A bottom-anchored menu dialog that builds itemNum rows plus a final cancel row at creation time.
 * Each row can carry left and right text taken from two parallel lists. Every row gets a generated
 * view id, recorded in order, so a click maps back to its row index. That index is passed to the
 * listener; the cancel row only cancels. The dialog cannot be closed by back or outside touch.
 */
package com.brimetia.mms.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brimetia.mms.R;

import java.util.ArrayList;

public class BrimeTiaDialogTip extends Dialog implements View.OnClickListener {
    private final static String TAG = "BrimeTiaDialog";
    private static final boolean DEBUG = false;

    /**
     * This counter is shared by every instance and is never reset. Each row of any dialog takes
     * the next value.
     */
    private static int nextId = 1;
    private ViewGroup rootview;
    private Context mContext;
    private TextView mTitleView;
    private DialogInterface.OnClickListener mPosListener;
    
    private int mItemNum;
    /**
     * The row ids are kept in creation order, so the position of an id in this list is the row
     * index reported to the listener.
     */
    private ArrayList<Integer> buttonIds = new ArrayList<Integer>();
    private ArrayList<String> mLeftText;
    private ArrayList<String> mRightText;
    private String mTitle;

    public BrimeTiaDialogTip(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Both text lists are used only when their size equals itemNum. A null title or an empty one
     * adds no title row.
     */
    public BrimeTiaDialogTip(Context context, int itemNum,
            ArrayList<String> leftText, ArrayList<String> rightText, String title) {
        this(context);
        mItemNum = itemNum;
        mLeftText = leftText;
        mRightText = rightText;
        mTitle = title;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        rootview = (ViewGroup)mInflater.inflate(R.layout.brimetia_menuview, null, false);

        setContentView(rootview);

        // The title view is added before the loop, so it comes ahead of every row in rootview.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView = new TextView(mContext);
            mTitleView.setText(mTitle);
            mTitleView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mTitleView.setPadding(0, 5, 0, 0);
            mTitleView.setTextColor(Color.WHITE);
            mTitleView.setGravity(Gravity.CENTER);
            rootview.addView(mTitleView);
        }
        
        // The loop bound is inclusive, so it makes itemNum + 1 rows. The last row, where i ==
        // itemNum, is the cancel row and reads from neither list.
        for (int i = 0; i <= mItemNum; i++) {
            View buttonView = mInflater.inflate(R.layout.brimetia_menu_itemview, rootview, false);
            if (i == mItemNum) {
            	buttonView.setBackgroundResource(R.drawable.brimetia_menu_btn_gray);
            	buttonView.setTag("cancel");
            }
            // The mask keeps the low 12 bits, so ids wrap. For example, counter value 4096 gives
            // id 0, and 4097 gives id 1.
            int id = nextId++ & 0x0FFF;
            buttonView.setId(id);
            buttonIds.add(id);
            buttonView.setOnClickListener(this);
            
            TextView mLeftTextView = (TextView) buttonView
                    .findViewById(R.id.brimetia_dialog_btn_lefttext);
            TextView mRightTextView = (TextView) buttonView
                    .findViewById(R.id.brimetia_dialog_btn_righttext);
            
            // The cancel row hides its left text and centres the right text in white. Its wording
            // comes from the layout, since nothing sets it here.
            if (i == mItemNum) {
            	mLeftTextView.setVisibility(View.GONE);
            	mRightTextView.setGravity(Gravity.CENTER);
            	mRightTextView.setTextColor(Color.WHITE);
            } else {
            	
            	// A list whose size differs from itemNum is ignored, and the row keeps the
            	// layout's default text. An empty entry hides the left view and centres the right
            	// text; a null list does the same for every row.
            	if (mLeftText != null) {
                    if (mLeftText.size() == mItemNum) {
                        if (!TextUtils.isEmpty(mLeftText.get(i))) {
                            mLeftTextView.setText(mLeftText.get(i));
                        } else {
                            mLeftTextView.setVisibility(View.GONE);
                            mRightTextView.setGravity(Gravity.CENTER);
                        }
                    }
                } else {
                	mLeftTextView.setVisibility(View.GONE);
                	mRightTextView.setGravity(Gravity.CENTER);
                }

                // The right text follows the same size rule, but an empty entry or a null list
                // hides the right view instead of centring anything.
                if (mRightText != null) {
                    if (mRightText.size() == mItemNum) {
                        if (!TextUtils.isEmpty(mRightText.get(i))) {
                            mRightTextView.setText(mRightText.get(i));
                        } else {
                        	mRightTextView.setVisibility(View.GONE);
                        }
                    }
                } else {
                	mRightTextView.setVisibility(View.GONE);
                }
            	
            }
            
            rootview.addView(buttonView);
        }
        
        setCancelable(false);
    }

    public void onStart () {
        Window mWindow = getWindow();

        mWindow.setBackgroundDrawableResource(R.drawable.brimetia_menu_bg);

        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.verticalWeight = 1f;
        lp.horizontalWeight = 1f;
        lp.windowAnimations = android.R.style.Animation_InputMethod;
    }

    @Override
    public void onClick(View which) {
        // The == comparison matches because both "cancel" literals are the same interned string in
        // this class. Other rows have no tag.
        if (which.getTag() == "cancel") {
            cancel();
        } else {
            // Example: with itemNum 2 and generated ids 7, 8 and 9, a click on id 8 gives index 1.
            // The cancel row, id 9, never gets here.
            int index = buttonIds.indexOf(which.getId());
            if (mPosListener != null)
                mPosListener.onClick(this, index);
        }
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        mPosListener = listener;
    }
}
