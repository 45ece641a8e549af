package com.brimetia.mms.ui.ios;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class IosLikeListView extends ListView {
    public IosLikeListView(Context context) {
        super(context);
    }

    public IosLikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
