package com.galtevex.where2meet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtevex.where2meet.twitter.OgsTwitter;
import com.galtevex.where2meet.widget.ContactCursorAdapter;

public class TabletComposerFrag extends BaseComposerFrag {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		mActvContact.setAdapter(new ContactCursorAdapter(mActivity, null));
		
		return v;
	}
	
	@Override
	protected void updateUi() {
		super.updateUi();
	}

	@Override
	public void onTwitterCreated(OgsTwitter t) {
		super.onTwitterCreated(t);
		// Both calls use addFirst, so TwitterSender ends up ahead of SmsSender, which takes any
		// text, and both sit ahead of senders added by super. With handle "@", a bare "@" posts a
		// status.
		mSenders.addFirst(new SmsSender(mActivity, this));
		mSenders.addFirst(new TwitterSender(mActivity, this, t, "@"));
	}	
}
