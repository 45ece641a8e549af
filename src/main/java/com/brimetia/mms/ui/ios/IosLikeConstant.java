/*
 * Holds one shared float constant, 2.0, named for the left drawables of a TextView.
 */
package com.brimetia.mms.ui.ios;

public class IosLikeConstant {
    public final static float TEXTVIEW_LEFT_DRAWABLE_FACTOR = 2.0f;
}
