package com.brimetia.mms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ScrollLayout extends ViewGroup {
    public interface OnScreenChangeListener {
        void onScreenChange(int currentIndex);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentScreenIndex() {
        return 0;
    }

    public void setOnScreenChangeListener(OnScreenChangeListener listener) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
