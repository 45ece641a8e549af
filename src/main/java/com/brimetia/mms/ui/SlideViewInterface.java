package com.brimetia.mms.ui;

/**
 * A view that shows one slide of a multimedia message.
 */
public interface SlideViewInterface {
}
