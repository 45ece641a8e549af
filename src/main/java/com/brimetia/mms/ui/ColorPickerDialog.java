package com.brimetia.mms.ui;

import android.app.Dialog;
import android.content.Context;

public class ColorPickerDialog extends Dialog {
    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    public ColorPickerDialog(Context context) {
        super(context);
    }
}
