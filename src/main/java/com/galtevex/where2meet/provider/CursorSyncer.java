/*
 * Supplies DbSyncer's source steps with a cursor. fetchData runs the subclass's query, the move
 * methods and getSrcId walk the result, and syncCore closes the cursor once the base sync has
 * finished. mCursor is only set during a sync.
 */
package com.galtevex.where2meet.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * A DbSyncer whose source is a ContentResolver query; the source's _id is the srcId.
 */
public abstract class CursorSyncer extends DbSyncer {
	protected Cursor mCursor;

	public CursorSyncer(Context c) {
		super(c);
	}

	protected abstract Uri getCursorUri();

	protected abstract String[] getCursorProjection();

	protected abstract String getCursorSelection();

	protected abstract String getCursorSortOrder();

	@Override
	protected void fetchData() throws Exception {
		// The query has no selection arguments, so getCursorSelection must be a complete
		// condition.
		mCursor = ctx.getContentResolver().query(getCursorUri(), getCursorProjection(),
				getCursorSelection(), null, getCursorSortOrder());
	}

	@Override
	protected void syncCore(int timeout, ExceptionHandler handler) {
		// The cursor is closed only after the base sync, which reads it, and then cleared so the
		// next sync starts from a fresh query.
		super.syncCore(timeout, handler);
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
	}

	@Override
	protected String getSrcId() {
		// getColumnIndexOrThrow requires the projection to include _id.
		return mCursor.getString(mCursor.getColumnIndexOrThrow("_id"));
	}

	@Override
	protected int getCount() {
		// A null cursor, when the provider gives none, counts as zero rows, so the walk is
		// skipped.
		return mCursor == null ? 0 : mCursor.getCount();
	}

	@Override
	protected boolean isAfterLast() {
		return mCursor.isAfterLast();
	}

	@Override
	protected void moveToFirst() {
		mCursor.moveToFirst();
	}

	@Override
	protected void moveToNext() {
		mCursor.moveToNext();
	}
}
