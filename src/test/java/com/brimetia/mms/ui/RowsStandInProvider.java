package com.brimetia.mms.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a device's content provider (the SIM message store behind content://sms/icc, the
 * media store): a test registers it for an authority and gives it the rows to answer with.
 */
public class RowsStandInProvider extends ContentProvider {
    /**
     * Empty until answer() is called, so an earlier query gets a cursor with no columns and no
     * rows.
     */
    private String[] mColumns = new String[0];
    private final List<Object[]> mRows = new ArrayList<>();
    public Uri mLastUri;

    /**
     * Replaces the columns but appends the rows, so repeated calls add up; each row needs one
     * value per column or MatrixCursor.addRow throws.
     */
    public RowsStandInProvider answer(String[] columns, Object[]... rows) {
        mColumns = columns;
        for (Object[] row : rows) {
            mRows.add(row);
        }
        return this;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        mLastUri = uri;
        MatrixCursor cursor = new MatrixCursor(mColumns);
        for (Object[] row : mRows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
