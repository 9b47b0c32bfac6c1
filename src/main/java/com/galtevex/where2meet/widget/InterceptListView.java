/*
 * Passes a dynamic proxy of the adapter to the framework instead of the adapter itself. Each
 * getView result goes first through the overridable onPostGetView hook, then through an optional
 * listener, before it reaches the list. Every other call goes to the real adapter unchanged.
 * getAdapter returns the real adapter rather than the proxy, so subclasses and callers get back
 * the object they set.
 */
package com.galtevex.where2meet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class InterceptListView extends ListView{
	private OnPostGetViewListener mPostGetViewListener;
	protected BaseAdapter mAdptInner;
	public InterceptListView(Context context) {
		super(context);
	}

	public InterceptListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InterceptListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnPostGetViewListener(OnPostGetViewListener l){
		this.mPostGetViewListener = l;
	}
	/**
	 * The default passes the view through unchanged; subclasses override it to adjust each row.
	 */
	protected View onPostGetView(int position, View convertView, ViewGroup parent){return convertView;}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The adapter must be a BaseAdapter, or this cast throws a ClassCastException.
		this.mAdptInner=(BaseAdapter)adapter;
		// Wrap the adapter so every getView result passes through onPostGetView
		ListAdapter proxy = (ListAdapter) Proxy.newProxyInstance(
			ListAdapter.class.getClassLoader(), 
			new Class<?>[]{ListAdapter.class, Adapter.class}, 
			new ListAdapterHandler(adapter)
		);
		super.setAdapter(proxy);
	}
	
	@Override
	public ListAdapter getAdapter() {
		return mAdptInner;
	}
	
	private class ListAdapterHandler implements InvocationHandler{
		private ListAdapter mInner;
		public ListAdapterHandler(ListAdapter ad) {
			this.mInner = ad;
		}
		
		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			if(method.getName().equals("getView")){
				View ret = (View)method.invoke(mInner, args);
				// args follow getView(int, View, ViewGroup): args[0] is the boxed position and
				// args[2] the parent. The subclass hook runs first, and the listener receives its
				// result.
				ret = onPostGetView((Integer)args[0], ret, (ViewGroup)args[2]);
				if( mPostGetViewListener != null)
					ret=mPostGetViewListener.onPostGetView((Integer)args[0], ret, (ViewGroup)args[2]);
				return ret;
			}else{
				// Calls such as observer registration also reach the real adapter, so its
				// observers are registered there.
				return method.invoke(mInner, args);
			}			
		};
	}
	public static interface OnPostGetViewListener{
		public View onPostGetView(int position, View convertView, ViewGroup parent);
	}
}
