/*
 * Presents an in-memory list as a Cursor whose columns are _id followed by the names of every
 * public method that getMethods returns for the given class. The list is attached later with
 * setList.
 */
package com.galtevex.where2meet.provider;

import android.database.AbstractCursor;
import android.provider.BaseColumns;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

// TODO: It's not finished yet.
public final class ListCursor<T> extends AbstractCursor {
	private List<T> mList;
	private String mCols[];
	
	public ListCursor(Class<T> clazz) {
		Method ms[] = clazz.getMethods();
		ArrayList<String> cols = new ArrayList<String>();
		// _ID comes first, so column 0 is always _id and the method-named columns start at index
		// 1.
		cols.add(BaseColumns._ID);
		
		for (Method m : ms) {
			cols.add(m.getName());
		}
		
		mCols = cols.toArray(new String[0]);
	}
	
	public void setList(List<T> list) {
		mList = list;
	}
	
	@Override
	public String[] getColumnNames() {
		return mCols;
	}

	@Override
	public int getCount() {
		// Requires setList to have been called first, because mList starts null.
		return mList.size();
	}

	@Override
	public double getDouble(int i) {
		return 0;
	}

	@Override
	public float getFloat(int i) {
		return 0;
	}

	@Override
	public int getInt(int i) {
		return 0;
	}

	@Override
	public long getLong(int i) {
		return 0;
	}

	@Override
	public short getShort(int i) {
		return 0;
	}

	@Override
	public String getString(int i) {
		return null;
	}

	@Override
	public boolean isNull(int i) {
		return false;
	}
}
