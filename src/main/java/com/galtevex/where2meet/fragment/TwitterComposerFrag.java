/*
 * Twitter composer variant that hides the contact view and relabels the send button for direct
 * messages. A separate tweet view forwards its clicks to the send view. Only one TwitterSender,
 * with an empty handle, is added ahead of the inherited senders.
 */
package com.galtevex.where2meet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galtevex.where2meet.R;
import com.galtevex.where2meet.twitter.OgsTwitter;

public class TwitterComposerFrag extends BaseComposerFrag {
	private View mViewTweet;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v =  super.onCreateView(inflater, container, savedInstanceState);
		
		((Button)mViewSend).setText($.str(R.string.geosms_composer_frag_dmsg));
	
		mViewTweet = v.findViewById(R.id.geosms_composer_frag_view_tweet);
		mViewTweet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// forward
				mViewSend.performClick();
			}
		});
		$.hide(mViewContact);

		return v;
	}
	
	@Override
	protected void updateUi() {
		super.updateUi();
		
		if (mViewSend.isEnabled()) {
			// Exactly one of the two views is visible after each update: send when it is enabled,
			// otherwise the tweet view.
			$.hide(mViewTweet).show(mViewSend);
		} else {
			$.hide(mViewSend).show(mViewTweet);
		}
	}	
	
	@Override
	public void onTwitterCreated(OgsTwitter t) {
		super.onTwitterCreated(t);
		// With an empty handle, a destination that is empty once spaces are removed posts a
		// status, and one starting with "@" sends a direct message.
		mSenders.addFirst(new TwitterSender(mActivity, this, t, ""));
	}
}
