/*
 * Contract for a simple button bar: items are added by id, icon and title, then looked up by
 * position or id.
 */
package com.galtevex.where2meet.actbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public interface FakeActbar {
	public FakeActbarItem add(int id, int iconId, CharSequence title);
	public Context getContext();
	public LayoutInflater getInflater();
	public ViewGroup getView();
	public FakeActbarItem getItem(int index);
	public FakeActbarItem findItem(int id);
}
