/*
 * Backs one bar item with a view that is inflated from a layout and appended to the bar's group
 * during construction. Clicks on that view are forwarded to an optional listener. The icon
 * switches between a normal and an off resource when the enabled state changes.
 */
package com.galtevex.where2meet.actbar;

import android.view.View;

import com.galtevex.where2meet.R;

public class FakeActbarItemImpl implements FakeActbarItem{
	private int mId;
	private int mIconId;
	private int mIconOffId;
	private FakeActbar mFakeActbar;
	private CharSequence mTitle;
	private OnFItemClickListener mListener;
	protected FakeActbarItemView mItemView;
	/**
	 * The view is created and wired before mTitle is set, so the bar must already have its
	 * inflater and group; the longer constructors then overwrite the empty title and add the off
	 * icon.
	 */
	public FakeActbarItemImpl(FakeActbar actbar, int id, int iconId){
		mFakeActbar = actbar;
		mId = id;
		mIconId = iconId;
		mItemView = createItemView();
		invokeView();
		mTitle = "";
	}
	
	public FakeActbarItemImpl(FakeActbar actbar, int id, int iconId, CharSequence cs){
		this(actbar, id, iconId);
		mTitle = cs;
		
	}
	
	public FakeActbarItemImpl(FakeActbar actbar, int id, int iconId, int iconOffId, CharSequence cs){
		this(actbar, id, iconId, cs);
		mIconOffId = iconOffId;
	}
	@Override
	public int getItemId() {
		return mId;
	}

	@Override
	public int getItemIcon() {
		return mIconId;
	}

	@Override
	public CharSequence getTitle() {
		return mTitle;
	}

	@Override
	public FakeActbarItem setOnFItemClickListener(OnFItemClickListener listener) {
		mListener = listener;
		return this;
	}

	@Override
	public void setItemVisible(int visible) {
		mItemView.setVisibility(visible);
	}
	
	@Override
	public void setItemIcon(int drawable) {
		mItemView.setItemIcon(drawable);	
	}
	
	private void invokeView(){
		mItemView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it may be set or replaced after
				// construction; with none set, clicks do nothing.
				if (mListener != null) {
					mListener.onFItemClick(FakeActbarItemImpl.this);
				}
			}
			
		});
	}
	
    private FakeActbarItemView createItemView(){
    	FakeActbarItemView itemView = (FakeActbarItemView)mFakeActbar.getInflater().inflate(R.layout.actionbar_frag_item, null);
    	itemView.setItemIcon(this.getItemIcon());
    	// Appending here means items appear in the group in the order they are constructed.
    	mFakeActbar.getView().addView(itemView);
    	return itemView;
    }


	@Override
	public void setItemEnable(boolean enable) {
		mItemView.setEnabled(enable);
		// Re-enabling always restores mIconId, even if setItemIcon changed the icon in the
		// meantime.
		if (enable)
			mItemView.setItemIcon(mIconId);
		else{
			// keep the current icon when no disabled icon was given
			if (mIconOffId > 0)
				mItemView.setItemIcon(mIconOffId);
		}
	}
}
