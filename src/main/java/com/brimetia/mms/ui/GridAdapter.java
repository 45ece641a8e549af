/*
 * A grid adapter that shows one drawable per cell, reusing recycled cell views. When a parallel
 * list of emoji values is supplied, each icon takes its value as a tag and a click inserts that
 * emoji through EmojiKeyboard and adds it to its recents. When the list is null, icons get no
 * listener, so the grid's own item-click listener handles taps.
 */
package com.brimetia.mms.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brimetia.mms.util.EmojiParser;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Drawable> mDrawableList = null;
    /**
     * This list is optional; when set, it must be at least as long as mDrawableList, since it is
     * read at the same positions.
     */
    private ArrayList<Integer> mEmojiList = null;
    private static int click_count = 0;
    private LayoutInflater mInflater; 
    LinearLayout.LayoutParams params;

    public GridAdapter(Context context, ArrayList<Drawable> drawableList, ArrayList<Integer> emojiList) {
        mDrawableList = drawableList;
        mEmojiList = emojiList;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // One layout-params object, centred and wrap-content, is shared by every icon this adapter
        // binds.
        params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

    }
 
    public int getCount() {
        return mDrawableList.size();
    }
 
    public Object getItem(int position) {
        return mDrawableList.get(position);
    }
 
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled view is rebound in full: background, layout params and, when the emoji list is
     * present, its tag and listener are reset for the new position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
 
        if (null == view) {
            view = mInflater.inflate(getResourceId("grid_item", "layout"), null);
        }
  
        ImageView imageView = (ImageView) view.findViewById(getResourceId("grid_icon", "id"));
        imageView.setBackgroundDrawable(mDrawableList.get(position));
        imageView.setLayoutParams(params);

        if (mEmojiList != null) {
            imageView.setTag(mEmojiList.get(position));
            imageView.setOnClickListener(new ImageView.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag set just above holds the emoji value for this cell, so the handler
                    // uses the value of the cell the view shows now.
                    int index = (Integer)v.getTag();
                    EmojiKeyboard.insertEmoji(index);
                    EmojiKeyboard.addRecents(v.getContext(),index);
                }
                
            });
        }
        return view;
    }
    
    private int getResourceId(String name, String type) {
    	EmojiParser parser = EmojiParser.getInstance();
        return parser.getLocalResourceID(name, type);
    }

}
