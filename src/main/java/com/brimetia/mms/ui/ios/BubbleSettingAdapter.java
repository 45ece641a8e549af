/*
 * Changes how settings rows look, depending on a mode that is given to the constructor or set
 * later. For send bubbles, receive bubbles or notify icons, getView takes the row from the base
 * adapter and reads the TagInfo tag on it. It then looks up a drawable for the row's position and
 * shows it as the background of the footer label, with the text cleared. Any other mode leaves the
 * row exactly as the base adapter built it.
 */
package com.brimetia.mms.ui.ios;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimetia.mms.ui.MessagingPreferenceActivity;

import java.util.List;

public class BubbleSettingAdapter extends SettingInfoAdapter {
    
    public static final int TYPE_CUSTOM_SENDBUBBLE = 0;
    public static final int TYPE_CUSTOM_RECEIVEBUBBLE = 1;
    
    public static final int TYPE_CUSTOM_SENDBUBBLE_DESC = 2;
    public static final int TYPE_CUSTOM_RECEIVEBUBBLE_DESC = 3;
    public static final int TYPE_CUSTOM_NOTIFYICON_DESC = 4;
    
    /**
     * A value that matches none of the three handled modes, such as -1 or the send and receive
     * _DESC codes, makes getView a plain pass-through.
     */
    private int mType = -1;
    
    public BubbleSettingAdapter(Context context, List<SettingInfo> list, int type) {
        super(context, list);
        mType = type;
    }
    
    /**
     * The new mode only affects rows that getView builds or rebinds after this call.
     */
    public void setType(int type) {
        mType = type;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // This cast only works if the base class tagged the row with a TagInfo.
        final TagInfo tagInfo = (TagInfo)v.getTag();
        if (mType == TYPE_CUSTOM_SENDBUBBLE) {
            if (tagInfo.footerLabel instanceof TextView) {
                // Bubble ids start at 1, so row 0 asks for bubble 1 and row 4 for bubble 5; when
                // the lookup returns -1 the label is left as it was, even on a reused row.
                int resId = MessagingPreferenceActivity.getCustomOutId(v.getContext(), position + 1);
                if (resId != -1) {
                    tagInfo.footerLabel.setBackgroundResource(resId);
                    tagInfo.footerLabel.setVisibility(View.VISIBLE);
                    ((TextView)tagInfo.footerLabel).setText("");
                }
            }
        } else if (mType == TYPE_CUSTOM_RECEIVEBUBBLE) {
            if (tagInfo.footerLabel instanceof TextView) {
                int resId = MessagingPreferenceActivity.getCustomInId(v.getContext(), position + 1);
                if (resId != -1) {
                    tagInfo.footerLabel.setBackgroundResource(resId);
                    tagInfo.footerLabel.setVisibility(View.VISIBLE);
                    ((TextView)tagInfo.footerLabel).setText("");
                }
            }
        } else if (mType == TYPE_CUSTOM_NOTIFYICON_DESC) {
            if (tagInfo.footerLabel instanceof TextView) {
                // Notify icons use the position unshifted, so row 0 asks for id 0.
                int resId = MessagingPreferenceActivity.getCustomNotifyId(v.getContext(), position);
                if (resId != -1) {
                    tagInfo.footerLabel.setBackgroundResource(resId);
                    tagInfo.footerLabel.setVisibility(View.VISIBLE);
                    ((TextView)tagInfo.footerLabel).setText("");
                }
            }
        }
        return v;
    }

}
