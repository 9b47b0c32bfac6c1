/*
 * Builds on InterceptListView's getView hook to paint each row by its checked state, and marks a
 * row checked when it is clicked. An observer moved from the old adapter to the new one in
 * setAdapter clears all choices whenever the data changes or is invalidated. setColors replaces
 * both background colors.
 */
package com.galtevex.where2meet.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public class HighlightListView extends InterceptListView{
	/**
	 * ARGB color with alpha 0x5F; the unselected default of 0 is fully transparent.
	 */
	private int mSelColor=0x5F6699FF;
	private int mUnselColor=0;
	public HighlightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public HighlightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public HighlightListView(Context context) {
		super(context);
	}
	
	@Override
	protected View onPostGetView(int position, View convertView,
			ViewGroup parent) {
		if(isItemChecked(position)){
			convertView.setBackgroundColor(mSelColor);
		}else{
			convertView.setBackgroundColor(mUnselColor);
		}
		return convertView;
	}
	
	public void setColors(int selColor, int unselColor){
		this.mSelColor = selColor;
		this.mUnselColor = unselColor;
	}
	
	@Override
	public boolean performItemClick(View view, int position, long id) {		
		// The row is marked checked before the base click handling runs.
		setItemChecked(position, true);		
		return super.performItemClick(view, position, id);
	}
	
	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		public void onChanged(){
			onInvalidated();
		}
		public void onInvalidated() {
			clearChoices();
		};
	};
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// getAdapter returns the unwrapped adapter from InterceptListView, so the observer is
		// removed from the same object it was registered on.
		ListAdapter old = getAdapter();
		if( old != null)
			old.unregisterDataSetObserver(mDataSetObserver);
		// The adapter must be non-null, since the observer is registered on it before the base
		// class runs.
		adapter.registerDataSetObserver(mDataSetObserver);
		super.setAdapter(adapter);
	}
}
