/*
 * Keeps message templates in a private SQLite database and lists them in a ListView.
 * TemplatesDatabaseHelper owns the table, and the activity calls it to read, add and delete rows.
 * After each change, refresh() gives the adapter a fresh cursor, because the adapter does not
 * requery on its own. The adapter holds the only open cursor. onDestroy hands that cursor back
 * before it closes the database.
 */
package com.brimetia.mms.templates;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.brimetia.mms.R;

/**
 * The message templates: a list of texts kept in the app's own database. The button adds one
 * through an input dialog; a long press on a template offers to delete it.
 */
public class TemplatesListActivity extends Activity {
	/**
	 * Created in onCreate and closed in onDestroy; every query, insert and delete goes through it.
	 */
	private TemplatesDatabaseHelper mDbHelper;
	/**
	 * Holds the current cursor. changeCursor swaps it and closes the previous one, so the activity
	 * never closes cursors itself.
	 */
	private SimpleCursorAdapter mAdapter;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.templates_title);
		setContentView(R.layout.templates_list);

		mDbHelper = new TemplatesDatabaseHelper(this);
		// Flags 0 turn off auto-requery, so new rows appear only through refresh(). CursorAdapter
		// needs the "_id" column, which query() includes.
		mAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
				mDbHelper.query(), new String[] {TemplatesDatabaseHelper.TEXT},
				new int[] {android.R.id.text1}, 0);
		mListView = (ListView) findViewById(R.id.templates_list);
		mListView.setEmptyView(findViewById(R.id.templates_empty));
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			// For a CursorAdapter, id is the row's _id value, not the list position, so it can be
			// passed straight to delete().
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showDeleteDialog(id);
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});

		Button add = (Button) findViewById(R.id.templates_add);
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAddDialog();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes the adapter's cursor before the database it reads from is closed.
		mAdapter.changeCursor(null);
		mDbHelper.close();
		super.onDestroy();
	}

	private void showAddDialog() {
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle(R.string.templates_add)
				.setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Surrounding spaces are trimmed, and an empty or blank entry adds
						// nothing. This also keeps the NOT NULL text column satisfied.
						String text = input.getText().toString().trim();
						if (text.length() > 0) {
							mDbHelper.insert(text);
							refresh();
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void showDeleteDialog(final long id) {
		new AlertDialog.Builder(this)
				.setMessage(R.string.templates_delete_confirm)
				.setPositiveButton(R.string.templates_delete, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mDbHelper.delete(id);
						refresh();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void refresh() {
		// Requeries the whole table after each insert or delete and lets the adapter close the old
		// cursor.
		mAdapter.changeCursor(mDbHelper.query());
	}

	/** The templates table: an id and the text of each template. */
	static class TemplatesDatabaseHelper extends SQLiteOpenHelper {
		static final String TABLE = "templates";
		static final String ID = "_id";
		static final String TEXT = "text";

		TemplatesDatabaseHelper(Context context) {
			// Version 1 of "templates.db". Raising the version would call onUpgrade, which leaves
			// the table unchanged.
			super(context, "templates.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ TEXT + " TEXT NOT NULL)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		Cursor query() {
			// Ordered by _id. With AUTOINCREMENT, the oldest template comes first and new ones go
			// to the end.
			return getReadableDatabase().query(TABLE, new String[] {ID, TEXT}, null, null, null, null, ID);
		}

		void insert(String text) {
			ContentValues values = new ContentValues();
			values.put(TEXT, text);
			getWritableDatabase().insert(TABLE, null, values);
		}

		void delete(long id) {
			// The id is bound as a parameter, so it is matched against _id, not pasted into the
			// SQL.
			getWritableDatabase().delete(TABLE, ID + "=?", new String[] {String.valueOf(id)});
		}
	}
}
