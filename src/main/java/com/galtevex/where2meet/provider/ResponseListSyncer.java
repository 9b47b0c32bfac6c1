/*
 * Gives DbSyncer a cursor-like walk over an in-memory list: mIndex moves from 0 through mList, and
 * isAfterLast becomes true once it reaches the list size. Each sync starts by clearing the list,
 * and fetchData refuses to run until the Twitter handler is authenticated.
 */
package com.galtevex.where2meet.provider;

import android.content.Context;

import com.galtevex.where2meet.twitter.OgsTwitter;

import java.util.ArrayList;
import java.util.List;

import twitter4j.TwitterException;

public abstract class ResponseListSyncer<T> extends DbSyncer {
	protected List<T> mList = new ArrayList<T>();
	protected int mIndex;
	protected OgsTwitter mTwitterHandler;

	protected ResponseListSyncer(Context c, OgsTwitter twitter) {
		super(c);
		mTwitterHandler = twitter;
	}

	@Override
	protected int getCount() {
		return mList.size();
	}

	@Override
	protected boolean isAfterLast() {
		// Uses >= so that an empty list is already after last right after moveToFirst.
		return mIndex >= mList.size();
	}

	@Override
	protected void moveToFirst() {
		mIndex = 0;
	}

	@Override
	protected void moveToNext() {
		mIndex++;
	}
	
	@Override
	protected void syncCore(int timeout, ExceptionHandler handler) {
		mList.clear();
		// The list is emptied before the base sync runs, so items from an earlier sync are not
		// written again.
		super.syncCore(timeout, handler);
	}
	
	@Override
	protected void fetchData() throws TwitterException {
		// A subclass override that calls super.fetchData() first gets this check and fails with a
		// TwitterException before any network fetch.
		if (!mTwitterHandler.isAuthed()) {
			throw new TwitterException("Twitter not authed");
		}
	}
}
