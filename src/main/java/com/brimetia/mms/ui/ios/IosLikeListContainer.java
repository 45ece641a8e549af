package com.brimetia.mms.ui.ios;

import android.content.Context;
import android.widget.LinearLayout;

public class IosLikeListContainer extends LinearLayout {
    private IosLikeListView mListView;

    public IosLikeListContainer(Context context) {
        super(context);
        mListView = new IosLikeListView(context);
    }

    public IosLikeListView getListView() {
        return mListView;
    }
}
