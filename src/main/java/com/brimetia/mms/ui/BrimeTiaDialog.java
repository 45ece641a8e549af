/*
 * A bottom-anchored, title-less dialog with one positive and one negative button and an optional
 * subject line. Callers may set the title, button texts, button style and positive listener before
 * or after the dialog is shown. Each setter stores its value and updates the view only if the view
 * already exists. onCreate inflates the layout and then applies the stored values, so values set
 * early are not lost. Only the positive button reaches the listener; the negative button simply
 * cancels.
 */
package com.brimetia.mms.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brimetia.mms.R;

public class BrimeTiaDialog extends Dialog implements View.OnClickListener {
    private final static String TAG = "BrimeTiaDialog";
    private static final boolean DEBUG = false;

    /**
     * These button styles are passed to setType. Red is the default style.
     */
    public static int BUTTON_MODE_RED = 0;
    public static int BUTTON_MODE_SILVER = 1;
    public int mBtnMode = BUTTON_MODE_RED;
    
    private View rootview;
    private Context mContext;
    private Button mPosButton;
    private Button mNevButton;
    private TextView mSubjectView;
    private DialogInterface.OnClickListener mPosListener;
    private String mTitle;
    private String mPosTxt;
    private String mNevTxt;
    
    public BrimeTiaDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Values from setters called before show are applied here, after the views are found, because
     * until then the view fields are null and the setters only stored them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootview = LayoutInflater.from(mContext).inflate(R.layout.brimetia_sms_menuview, null, false);

        setContentView(rootview);
        
        mPosButton = (Button) findViewById(R.id.sms_menu_up_btn);
        mNevButton = (Button) findViewById(R.id.sms_menu_down_btn);
        mSubjectView = (TextView) findViewById(R.id.sms_menu_title);
  
        // The subject line is made visible only through setTitle. When no title was stored, it
        // keeps whatever visibility the layout gives it.
        if (mTitle != null)
            setTitle(mTitle);
        mPosButton.setText(mPosTxt);
        mNevButton.setText(mNevTxt);
        
        mPosButton.setOnClickListener(this);
        mNevButton.setOnClickListener(this);
        
        // This reapplies the stored mode, because a setType call made before creation could only
        // record it.
        setType(mBtnMode);
        // Back and outside touches do not close the dialog, so only the two buttons can close it.
        setCancelable(false);
    }

    /**
     * The silver style also turns the positive text black, while red only swaps the background.
     * Any other value is stored but changes nothing on screen.
     */
    public void setType(int type) {
        if (BUTTON_MODE_RED == type && mPosButton != null)
            mPosButton.setBackgroundResource(R.drawable.brimetia_menu_btn_red);
        else if (BUTTON_MODE_SILVER == type && mPosButton != null) {
            mPosButton.setBackgroundResource(R.drawable.brimetia_menu_btn_silver);
            mPosButton.setTextColor(Color.BLACK);
        }
        mBtnMode = type;
    }
    
    public void setTitle(String title) {
        mTitle = title;
        if (mSubjectView != null) {
            mSubjectView.setText(title);
            mSubjectView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * This takes the window's own attributes object and edits it in place. It pins the window to
     * the bottom at full width, with no margins and the input-method slide animation.
     */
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
        // The positive button dismisses before notifying, so the listener runs with the dialog
        // already closing. The negative button goes through cancel and never calls the listener.
        switch (which.getId()) {
            case R.id.sms_menu_up_btn:
                dismiss();
                if (mPosListener != null)
                   mPosListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                break;
            case R.id.sms_menu_down_btn:
                cancel();
                break;
            default:
                break;
        }
    }
    
    public void setPosBtnText (String value) {
        if (mPosButton != null)
            mPosButton.setText(value);
        mPosTxt = value;
    }
    
    public void setNevBtnText (String value) {
        if (mNevButton != null)
            mNevButton.setText(value);
        mNevTxt = value;
    }
    
    /**
     * The string is resolved through the context right away, so mPosTxt holds text that onCreate
     * can apply later even when the button does not exist yet.
     */
    public void setPosBtnText (int res_id) {
        if (mPosButton != null)
            mPosButton.setText(res_id);
        mPosTxt = mContext.getResources().getString(res_id);
    }
    
    public void setNevBtnText (int res_id) {
        if (mNevButton != null)
            mNevButton.setText(res_id);
        mNevTxt = mContext.getResources().getString(res_id);
    }
    
    /**
     * This listener is called only for the positive button, with DialogInterface.BUTTON_POSITIVE
     * as the which value.
     */
    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        mPosListener = listener;
    }
}
