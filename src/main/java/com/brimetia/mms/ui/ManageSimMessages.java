package com.brimetia.mms.ui;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brimetia.mms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages stored on the SIM card, read from the telephony provider: sender and text of each,
 * or a note when the card holds none.
 */
public class ManageSimMessages extends Activity {
	private static final String TAG = "ManageSimMessages";
	private static final Uri ICC_URI = Uri.parse("content://sms/icc");

	private ListView mSimList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.sim_manage_messages_title);
		setContentView(R.layout.sim_message_list);
		mSimList = (ListView) findViewById(R.id.sim_messages);
		mSimList.setEmptyView(findViewById(R.id.sim_empty_message));
		// Read once, on the UI thread; the list does not follow later changes on the card.
		mSimList.setAdapter(new SimpleAdapter(this, querySimMessages(),
				android.R.layout.simple_list_item_2,
				new String[] {"address", "body"},
				new int[] {android.R.id.text1, android.R.id.text2}));
	}

	/** Each message as a map of its address and body; none when the provider gives nothing. */
	private List<Map<String, String>> querySimMessages() {
		List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ICC_URI, null, null, null, null);
			// A null cursor gives an empty list and the empty note.
			if (cursor == null) {
				return messages;
			}
			// A missing column gives index -1; that field then shows as an empty string.
			int address = cursor.getColumnIndex("address");
			int body = cursor.getColumnIndex("body");
			while (cursor.moveToNext()) {
				Map<String, String> message = new HashMap<String, String>();
				message.put("address", address < 0 ? "" : cursor.getString(address));
				message.put("body", body < 0 ? "" : cursor.getString(body));
				messages.add(message);
			}
		} catch (Exception e) {
			// no telephony provider, or reading the SIM is not allowed
			Log.e(TAG, "query " + ICC_URI + " failed", e);
		} finally {
			if (cursor != null) {
				// Closed on every path, including a failed read.
				cursor.close();
			}
		}
		// After a failure, the messages read before it are still returned, so the list may be
		// partial.
		return messages;
	}
}
