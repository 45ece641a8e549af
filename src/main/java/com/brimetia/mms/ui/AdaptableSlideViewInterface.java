/*
 * Extends the slide view contract with a size-change callback and setters that place the image,
 * text and video regions by left, top, width and height.
 */
package com.brimetia.mms.ui;

public interface AdaptableSlideViewInterface extends SlideViewInterface {

    public interface OnSizeChangedListener {
        public void onSizeChanged(int width, int height);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener l);

    public void setImageRegion(int left, int top, int width, int height);

    public void setTextRegion(int left, int top, int width, int height);

    public void setVideoRegion(int left, int top, int width, int height);

}
