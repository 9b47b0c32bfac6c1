/*
 * Builds a two-item fake action bar for tablets. Item 0 toggles Twitter sign-in and item 1 opens
 * the options dialog. The Twitter item's checked state follows mTwitterHandler: it is set from
 * isAuthed() when the view is created and reset on auth, unauth and auth-failure events.
 * mItemTwitter is only assigned in onCreateFakeActionBar, so the bar must be built before
 * onCreateView or the event handlers use it.
 */
package com.galtevex.where2meet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtevex.where2meet.R;
import com.galtevex.where2meet.actbar.FakeActbarBuilder;
import com.galtevex.where2meet.actbar.FakeActbarItem;
import com.galtevex.where2meet.actbar.TwoStateFakeActbarItem;
import com.galtevex.where2meet.twitter.OgsTwitter;

public class TabletActionBarFrag extends ActionBarFrag2 implements FakeActbarItem.OnFItemClickListener	{
	private FakeActbarBuilder mBar;
	private TwoStateFakeActbarItem mItemTwitter;
	private FakeActbarItem mSettings;
	
	@Override
	public boolean onFItemClick(final FakeActbarItem item) {
		boolean ret = true;
		
		switch (item.getItemId()) {
		case 0: {
			final TwoStateFakeActbarItem t = (TwoStateFakeActbarItem) item;
			// Checked means signed in. Signing out asks for confirmation first, and the icon flips
			// only if the user agrees. Signing in starts at once and shows checked before the
			// result arrives; a failed attempt is set back to unchecked by onTwitterAuthFailed.
			if (t.getCheckedState()) {
		    	$.dialogDoOnYes(
		    			$.str(R.string.dialog_twitter_unauth_title), 
		    			$.str(R.string.dialog_twitter_unauth_body), 
		    			new Runnable() {
							@Override
							public void run() {
								mTwitterHandler.unAuth();
				    			t.setState(new TwoStateFakeActbarItem.UncheckedState());	
							}		    				
		    			}
		    	);
			} else {
				mTwitterHandler.auth();
    			t.setState(new TwoStateFakeActbarItem.CheckedState());
			}
			break;
		}
		case 1:
			mDlgOptionsMenu.show();
			break;
		default:
			ret = false;
			break;
		}
		return ret;		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  super.onCreateView(inflater, container, savedInstanceState);
		
		// A recreated view takes the icon matching the current auth state rather than whatever
		// state the item was built with.
		if (mTwitterHandler.isAuthed()) {
			mItemTwitter.setState(new TwoStateFakeActbarItem.CheckedState()).execute();
		} else {
			mItemTwitter.setState(new TwoStateFakeActbarItem.UncheckedState()).execute();
		}
		
		return view;
	}
	
	@Override
	void onCreateFakeActionBar(ViewGroup parent) {
		mBar = new FakeActbarBuilder(mActivity, parent);
		
		// Ids 0 and 1 given here must match the cases in onFItemClick, or clicks fall through to
		// the default and return false.
		mItemTwitter = (TwoStateFakeActbarItem)mBar
			.addTwoStateItem(
				0, 
				R.drawable.ic_twitter_blue, 
				R.drawable.ic_twitter_white
			);
		
		mSettings = mBar.add(1, R.drawable.ic_action_overflow, "");
		
		mItemTwitter.setOnFItemClickListener(this);
		mSettings.setOnFItemClickListener(this);
	}
	
	
	
	@Override
	public void onTwitterAuth(OgsTwitter.AuthEvent event) {
		super.onTwitterAuth(event);
		mItemTwitter.setState(new TwoStateFakeActbarItem.CheckedState()).execute();
	}
	
	
	@Override
	public void onTwitterUnAuth(OgsTwitter.UnauthEvent event) {
		super.onTwitterUnAuth(event);
		mItemTwitter.setState(new TwoStateFakeActbarItem.UncheckedState()).execute();
	}
		
	@Override
	public void onTwitterAuthFailed(OgsTwitter.AuthFailedEvent event) {
		super.onTwitterAuthFailed(event);
		mItemTwitter.setState(new TwoStateFakeActbarItem.UncheckedState()).execute();
	}

}
