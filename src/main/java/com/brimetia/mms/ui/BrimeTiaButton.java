/*
 * A radio button that carries a contact's number, name and three flags (email, valid, MMS-valid)
 * alongside its checked state. The fields hold only what callers set and have no logic of their
 * own. Checking or unchecking the button also flips its text colour.
 */
package com.brimetia.mms.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class BrimeTiaButton extends RadioButton {
    private final static String TAG = "BrimeTiaButton";
    private static final boolean DEBUG = false;

    private String mPhoneNumber = null;
    private String mName = null;
    private boolean mIsEmail = false;
    private boolean mIsValid = false;
    private boolean mIsMmsValid = false;
    
    public BrimeTiaButton(Context context) {
        super(context);
    }

    public BrimeTiaButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BrimeTiaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(String number) {
        mPhoneNumber = number;
    }

    public String getNumber() {
        return mPhoneNumber;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setEmail(boolean email) {
        mIsEmail = email;
    }  

    public boolean isEmail() {
        return mIsEmail;
    }

    public void setValid(boolean vaild) {
        mIsValid = vaild;
    }

    public boolean isValid() {
        return mIsValid;
    }
    
    public void setMmsValid(boolean vaild) {
        mIsMmsValid = vaild;
    }

    public boolean isMmsValid() {
        return mIsMmsValid;
    }
    
    /**
     * The colour is set before the call to super, so the text is white while checked and black
     * while unchecked, on every call including those from the framework.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            setTextColor(Color.WHITE);
        } else {
            setTextColor(Color.BLACK);
        }
    
        super.setChecked(checked);
    }
}
