package com.brimetia.mms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The conversation's message list. It records its last measured height, which the background
 * picture row uses as the height of the picture it crops.
 */
public class MessageListView extends ListView {
	/**
	 * Static, so it is shared by all lists: the one resized last sets it.
	 */
	private static int sListViewHeight = 0;

	public MessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Overwritten on every size change, so it follows the latest layout, not the first.
		sListViewHeight = h;
	}

	/** The list's last measured height, 0 before it was ever laid out. */
	public static int getListViewHeight(Context context) {
		return sListViewHeight;
	}
}
