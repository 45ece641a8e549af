package com.brimetia.mms.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of colour swatches; a tap on one hands its colour to the listener and closes the dialog.
 * Each swatch shows its colour as #AARRGGBB, the current one marked with a tick.
 */
public class ColorPickerDialog extends Dialog {
    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private static final int[] COLORS = {
            0xffff0000, 0xffff8000, 0xffffff00, 0xff00ff00,
            0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffffffff
    };

    private final OnColorChangedListener mListener;

    public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
        super(context);
        mListener = listener;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 8 dp in pixels, e.g. 16 px at density 2.0.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (final int color : COLORS) {
            TextView swatch = new TextView(context);
            // Every colour here is opaque, so toHexString always gives eight digits: 0xffff8000
            // becomes "#FFFF8000".
            String hex = "#" + Integer.toHexString(color).toUpperCase();
            // The tick shows only when initialColor equals a swatch exactly, alpha included.
            swatch.setText(color == initialColor ? "\u2713 " + hex : hex);
            swatch.setGravity(Gravity.CENTER);
            swatch.setPadding(pad, pad, pad, pad);
            swatch.setBackgroundColor(color);
            // Dark text on the light colours, white on the dark ones.
            int light = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
            // Weighted brightness 0..255: yellow gives (255*299 + 255*587) / 1000 = 225, so black
            // text; blue gives 29, so white.
            swatch.setTextColor(light >= 128 ? Color.BLACK : Color.WHITE);
            swatch.setOnClickListener(v -> pick(color));
            layout.addView(swatch, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(layout);
    }

    private void pick(int color) {
        if (mListener != null) {
            mListener.colorChanged(color);
        }
        // The dialog closes even when no listener was given.
        dismiss();
    }
}
