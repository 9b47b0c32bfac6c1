/*
 * Builds a two-item fake action bar and routes item clicks: item 0 asks the LocationBarFrag for a
 * one-shot location, and item 1 shows the options dialog. The LocationBarFrag arrives through the
 * event bus.
 */
package com.galtevex.where2meet.fragment;

import android.view.ViewGroup;

import com.galtevex.where2meet.R;
import com.galtevex.where2meet.actbar.FakeActbar;
import com.galtevex.where2meet.actbar.FakeActbarBuilder;
import com.galtevex.where2meet.actbar.FakeActbarItem;
import com.google.common.eventbus.Subscribe;

public class PhoneActionBarFrag extends ActionBarFrag2 implements
        FakeActbarItem.OnFItemClickListener {
	private FakeActbar mBar;
	private FakeActbarItem mItemMyLocation;
	private FakeActbarItem mSettings;
	private LocationBarFrag mLocationBarFrag;

	@Subscribe
	public void onLocationBarFragCreated(LocationBarFrag frag) {
		mLocationBarFrag = frag;
	}

	@Override
	void onCreateFakeActionBar(ViewGroup parent) {
		mBar = new FakeActbarBuilder(mActivity, parent);
		// The ids 0 and 1 given here must match the cases in onFItemClick.
		mItemMyLocation = mBar.add(0, R.drawable.ic_action_locate, "");
		mSettings = mBar.add(1, R.drawable.ic_action_overflow, "");
		mItemMyLocation.setOnFItemClickListener(this);
		mSettings.setOnFItemClickListener(this);
	}

	@Override
	public boolean onFItemClick(FakeActbarItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case 0:
			mLocationBarFrag.oneShotLocation();
			break;
		case 1:
			mDlgOptionsMenu.show();
			break;
		default:
			// Unknown ids return false, so the click is reported as unhandled.
			handled = false;
		}
		return handled;
	}
}
