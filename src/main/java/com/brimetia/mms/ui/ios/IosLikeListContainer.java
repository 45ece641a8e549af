package com.brimetia.mms.ui.ios;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimetia.mms.util.HelperPeople;

/**
 * One group of a settings screen: its list of rows and the description under it.
 */
public class IosLikeListContainer extends LinearLayout {
    private IosLikeListView mListView;
    private TextView mDesc;

    public IosLikeListContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // With attachToRoot true, the inflated views become children of this container, so the
        // lookups below find them. The layout must hold an IosLikeListView and a TextView with
        // these ids.
        LayoutInflater.from(context).inflate(HelperPeople.getLocalResourceId(context, "layout", "ios_setting_group"), this, true);
        mListView = (IosLikeListView) findViewById(HelperPeople.getLocalResourceId(context, "id", "ios_setting_list"));
        mDesc = (TextView) findViewById(HelperPeople.getLocalResourceId(context, "id", "ios_setting_desc"));
    }

    public IosLikeListView getListView() {
        return mListView;
    }

    /** Shows the text under the rows; an empty or null one hides it. */
    public void setDesc(String desc) {
        mDesc.setText(desc);
        // GONE rather than INVISIBLE, so an empty description takes no space.
        mDesc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
    }
}
