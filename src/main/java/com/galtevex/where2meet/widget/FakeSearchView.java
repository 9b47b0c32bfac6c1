/*
 * A search box built on AutoCompleteTextView. init, run by every constructor, sets the keyboard
 * action to search and wires two listeners. A search action, or an Enter key-down, passes the
 * current text to an optional submit listener. Each text change passes the text to an optional
 * change listener. Text size is set through a UiChain bound to this view: 20sp while there is text
 * and 12sp when the box is empty. Either listener may be null, in which case its event is dropped.
 */
package com.galtevex.where2meet.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.galtevex.where2meet.util.UiChain;

public class FakeSearchView extends AutoCompleteTextView{
	private UiChain mChain;
	private OnQueryChangedListener mOnQueryChangedListener;
	private OnQuerySubmittedListener mOnQuerySubmittedListener;
	private void init(Context ctx){		
		mChain=new UiChain(ctx);
		mChain.set(this);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		setImeActionLabel("Search",EditorInfo.IME_ACTION_SEARCH);		
		setDropDownBackgroundResource(android.R.drawable.alert_dark_frame);
		setOnEditorActionListener(new OnEditorActionListener() {		
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only actions from this view are handled, even though the listener is only set on
				// this view.
				if(v.equals(FakeSearchView.this)){				
					// event is read only when actionId is not the search action; soft keyboards
					// may give none.
					if(actionId==EditorInfo.IME_ACTION_SEARCH 
						|| ( event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER )){
						// handled stays false without a submit listener, so the editor action
						// falls through to the framework's normal handling.
						if( mOnQuerySubmittedListener!=null){
							mOnQuerySubmittedListener.onQuerySubmitted(getText().toString());
							handled = true;
						}
					}
				}
				return handled;
			}
		});		
		addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}		
			@Override
			public void afterTextChanged(Editable s) {
				// Example: typing the first character switches from 12sp to 20sp, and deleting the
				// last one switches back.
				if(s.length()>0){
					mChain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				}else{
					mChain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);	
				}	
				if(mOnQueryChangedListener!=null){
					// getText() holds the same content as s at this point, so the listener
					// receives the full current query.
					mOnQueryChangedListener.onQueryChanged(getText().toString());
				}
			}
		});
	}
	
	public FakeSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FakeSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FakeSearchView(Context context) {
		super(context);
		init(context);
	}

	public OnQueryChangedListener getOnQueryChangedListener() {
		return mOnQueryChangedListener;
	}

	public void setOnQueryChangedListener(
			OnQueryChangedListener onQueryChangedListener) {
		this.mOnQueryChangedListener = onQueryChangedListener;
	}

	public OnQuerySubmittedListener getOnQuerySubmittedListener() {
		return mOnQuerySubmittedListener;
	}

	public void setOnQuerySubmittedListener(
			OnQuerySubmittedListener onQuerySubmittedListener) {
		this.mOnQuerySubmittedListener = onQuerySubmittedListener;
	}

	public static interface OnQueryChangedListener{
		public void onQueryChanged(String query);
	}
	public static interface OnQuerySubmittedListener{
		public void onQuerySubmitted(String query);
	}
}
