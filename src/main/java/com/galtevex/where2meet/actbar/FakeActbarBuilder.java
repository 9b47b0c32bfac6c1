/*
 * Builds a bar of clickable items inside one ViewGroup, which is either supplied or inflated from
 * a layout. Each add call constructs an item, which inflates its own view and appends it to the
 * parent at once, and then records it in a list. Lookups by index or id read that list, so list
 * order matches on-screen order.
 */
package com.galtevex.where2meet.actbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class FakeActbarBuilder implements FakeActbar {
	private LayoutInflater mInflater;
	private ViewGroup mParent;
	private Context mContext;
	private ArrayList<FakeActbarItemImpl> mFakeActbarItems;
	public FakeActbarBuilder(Context context, ViewGroup v){
		initialize(context);
		mParent = v;
	}
	
	/**
	 * The inflated group is not attached to any parent here, so callers must take it from getView
	 * and place it themselves.
	 */
	public FakeActbarBuilder(Context context, int resourceId){
		initialize(context);
		mParent = (ViewGroup) mInflater.inflate(resourceId, null);
	}
	
	/**
	 * Both constructors run this before mParent is set, because the resource constructor needs
	 * mInflater to inflate.
	 */
	private void initialize(Context context){
		mFakeActbarItems = new ArrayList<FakeActbarItemImpl>();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
	}
	
	/**
	 * Scans in add order; with duplicate ids the earliest item wins, and null comes back when no
	 * item matches.
	 */
	public FakeActbarItem findItem(int id){
		FakeActbarItem item;
		Iterator<FakeActbarItemImpl> iter = mFakeActbarItems.iterator();
		while(iter.hasNext()){
			item = iter.next();
			if (item.getItemId() == id)
				return item;
		}
		return null;
	}
	private FakeActbarItem addInternal(int id, int iconId, CharSequence title, int flag){
		FakeActbarItemImpl newItem = new FakeActbarItemImpl(this, id, iconId, title);
		mFakeActbarItems.add(newItem);
		return newItem;
	}
	
	private FakeActbarItem addInternal(int id, int iconId, int iconOffId, CharSequence title, int flag){
		FakeActbarItemImpl newItem = new FakeActbarItemImpl(this, id, iconId, iconOffId, title);
		mFakeActbarItems.add(newItem);
		return newItem;
	}
	
	/**
	 * The cast holds because TwoStateFakeActbarItem extends FakeActbarItemImpl; the new item has
	 * no state until setState is called on it.
	 */
	public FakeActbarItem addTwoStateItem(int id, int uncheckedIcon, int checkedIcon){ 
		FakeActbarItem newItem = new TwoStateFakeActbarItem(this, id, uncheckedIcon, checkedIcon);
		mFakeActbarItems.add((FakeActbarItemImpl)newItem);
		return newItem;
	}
	public FakeActbarItem add(int id, int iconId, CharSequence title, int flag){
		return addInternal(id, iconId, title, flag);
	}
	
	public FakeActbarItem add(int id, int iconId, int iconOffId, CharSequence title){
		return addInternal(id, iconId, iconOffId, title, 0);
	}
	
	@Override
	public FakeActbarItem add(int id, int iconId, CharSequence title) {
		return addInternal(id, iconId, title, 0);

	}
	
	/**
	 * Index follows add order, and out-of-range values throw from ArrayList.get.
	 */
	public FakeActbarItem getItem(int index){
		return mFakeActbarItems.get(index);
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	@Override
	public LayoutInflater getInflater() {
		return mInflater;
	}

	@Override
	public ViewGroup getView() {
		return mParent;
	}
}
