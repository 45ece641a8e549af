/*
 * Activity that uses the delivery_report_activity layout, hides its emoji keyboard view at start
 * and shows it when the emoji button is clicked. Back finishes the activity, and finishing as the
 * task root ends the whole process.
 */
package com.brimetia.mms.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.brimetia.mms.R;

public class EmojiKeyboardActivity extends Activity {
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;

		setContentView(R.layout.delivery_report_activity);
        EmojiKeyboard emojiKeyboard = (EmojiKeyboard) findViewById(R.id.emotion_keyboard);
        // Set to GONE so the keyboard takes no space until the button is pressed.
        emojiKeyboard.setVisibility(View.GONE);

        Button showEmoji = (Button) findViewById(R.id.btn_emoji);
        showEmoji.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	EmojiKeyboard emojiKeyboard = (EmojiKeyboard) findViewById(R.id.emotion_keyboard);
            	emojiKeyboard.setVisibility(View.VISIBLE);
            }
        });
	}

	@Override
	protected void onDestroy() {
		// Only when it leaves the app (finishing as the task's root), not when rotated or stacked.
		if (isFinishing() && isTaskRoot())
			android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
	    // Back is consumed here: the activity finishes and true is returned without passing the
	    // key to the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finish();
	    	return result;
	    }

	    result = super.onKeyDown(keyCode, event);
	    return result;
	}
}
