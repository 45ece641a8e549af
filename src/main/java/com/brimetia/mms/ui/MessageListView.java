package com.brimetia.mms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MessageListView extends ListView {
    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getListViewHeight(Context context) {
        return 0;
    }
}
