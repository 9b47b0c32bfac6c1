/*
 * Bar item whose look is driven by a pluggable state object: CheckedState and UncheckedState each
 * set their own drawable and redraw the item when executed.
 */
package com.galtevex.where2meet.actbar;

import com.galtevex.where2meet.R;
import com.galtevex.where2meet.util.IState;

public class TwoStateFakeActbarItem extends FakeActbarItemImpl{
	private int mCheckedIconId;
	private IState.DualState mState;
	
	/**
	 * Returns this for chaining, and must be called before getCheckedState or execute, because
	 * both read mState.
	 */
	public TwoStateFakeActbarItem setState(IState.DualState state){
		mState = state;
		return this;
	}
	
	public boolean getCheckedState(){
		return mState.getCheckedState();
	}
	
	public void execute(){
		mState.execute(this);
	}
	
	public TwoStateFakeActbarItem(FakeActbar actbar, int id, int uncheckedIcon, int checkedIcon) {
		super(actbar, id, uncheckedIcon);
		mCheckedIconId = checkedIcon;
	}
	
	public void invalidate(){
		mItemView.invalidate();
	}

	public static class UncheckedState implements IState.DualState{

		@Override
		public void execute(TwoStateFakeActbarItem item) {
			// The state class fixes this icon, and the icons passed to the item's constructor play
			// no part in it.
			item.setItemIcon(R.drawable.ic_twitter_white);
			item.invalidate();
		}

		@Override
		public boolean getCheckedState() {
			return false;
		}
	}
	public static class CheckedState implements IState.DualState{

		@Override
		public void execute(TwoStateFakeActbarItem item) {
			item.setItemIcon(R.drawable.ic_twitter_blue);
			item.invalidate();
		}

		@Override
		public boolean getCheckedState() {
			return true;
		}
		
	}
}
