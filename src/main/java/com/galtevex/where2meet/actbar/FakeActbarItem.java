/*
 * Contract for one bar item: its identity, icon and title, a click callback, and switches for
 * visibility, icon and enabled state.
 */
package com.galtevex.where2meet.actbar;

public interface FakeActbarItem {
	public interface OnFItemClickListener{
		public boolean onFItemClick(FakeActbarItem item);
	}
	
	public int getItemId();
	public int getItemIcon();
	public CharSequence getTitle();
	public FakeActbarItem setOnFItemClickListener(OnFItemClickListener listener);
	public void setItemVisible(int visible);
	public void setItemIcon(int drawable);
	public void setItemEnable(boolean enable);
}
