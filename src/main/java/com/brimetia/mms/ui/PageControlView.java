/*
 * Draws a row of page dots for a paged ScrollLayout, or a single fixed text label in RECENT mode.
 * bindScrollViewGroup takes the child count as the page total and registers a screen-change
 * listener, so each screen change rebuilds the indicator through generatePageControl;
 * setCurrentIndex rebuilds it directly. The two dot bitmaps are static, so all instances share
 * them, and each construction reloads them. setMode only stores the mode, so it must be called
 * before the next rebuild, and without a prior bind the page total stays zero and no dots appear.
 */
package com.brimetia.mms.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimetia.mms.util.EmojiParser;

public class PageControlView extends LinearLayout {
	public static final int RECENT = 0;
	public static final int PAGES = 1;
	private static final String TAG = "PageControlView";
	public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
		this.count = scrollViewGroup.getChildCount();
		generatePageControl(scrollViewGroup.getCurrentScreenIndex());
		scrollViewGroup
				.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
					@Override
					public void onScreenChange(int currentIndex) {
						generatePageControl(currentIndex);
					}
				});
	}

	public PageControlView(Context context) {
		super(context);
		init(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setCurrentIndex(int currentIndex) {
		generatePageControl(currentIndex);
	}
	
	public void setMode(int type){
		mType = type;
	}

	private void init(Context context) {
		this.context = context;
		mSmallPageFocus = getSmallBitmap(context, getResourceId("page_indicator_focused", "drawable"));
		mSmallPage = getSmallBitmap(context, getResourceId("page_indicator", "drawable"));
	}

	private void generatePageControl(int currentIndex) {
		this.removeAllViews();
		if( mType == RECENT  ){
			TextView text = new TextView(context);
			text.setText("最近使用");
			this.addView(text);
		}else{
			final int pageNum = 15; // 最多15页
			final int pageNo = currentIndex + 1;
			final int pageSum = count;
			
			if( pageSum <= 1 ){
				return;
			}
		
			// Finds the start of the 15-page window that holds pageNo: pageNo 15 gives 15/15-1 =
			// 0, so the dots cover pages 1 to 15; pageNo 16 gives 16/15 = 1, times 15 is 15, so
			// the dots start at page 16.
			int currentNum = (pageNo % pageNum == 0) ? (pageNo / pageNum - 1) : pageNo / pageNum;
			currentNum = (currentNum * pageNum);
			
			currentNum = (currentNum < 0 ) ? 0 : currentNum;
			
			// Stops at 15 dots or at the last page; with 20 pages and pageNo 16, pages 16 to 20
			// give five dots, and the first is focused.
			for (int i = 0; i < pageNum && ( currentNum + i + 1 <=  pageSum); i++) {
				if( pageSum < 2 )
					break;
				
				ImageView imageView = new ImageView(context);
				
				if( (currentNum + i + 1) == pageNo )
					imageView.setImageBitmap(mSmallPageFocus);
				else
					imageView.setImageBitmap(mSmallPage);
				
				this.addView(imageView);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Halves each side of the drawable, so 20x20 becomes 10x10; returns null when context is null,
	 * and the cast requires the resource to be a bitmap drawable.
	 */
	private Bitmap getSmallBitmap(Context context, int id) {
		Bitmap bitmap = null;
		if (context != null) {
			final Resources res = context.getResources();
			Bitmap b = ((BitmapDrawable) res.getDrawable(id)).getBitmap();
			final int w = b.getWidth() / 2;
			final int h = b.getHeight() / 2;
			bitmap = Bitmap.createScaledBitmap(b, w, h, true);
		}
		return bitmap;
	}

	private int getResourceId(String name, String type) {
		EmojiParser parser = EmojiParser.getInstance();
		return parser.getLocalResourceID(name, type);
	}
	private static Bitmap mSmallPage = null;
	private static Bitmap mSmallPageFocus = null;
	private int count;
	private Context context;
	private int mType = PAGES;
}
