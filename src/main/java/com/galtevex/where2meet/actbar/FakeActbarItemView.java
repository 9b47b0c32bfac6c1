/*
 * Row layout for one bar item, holding an icon image and a title text that are found by id once
 * inflation finishes.
 */
package com.galtevex.where2meet.actbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevex.where2meet.R;

public class FakeActbarItemView extends LinearLayout{
	private ImageView mIvIcon;
	private TextView mTvContent;

	public FakeActbarItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	 /**
	  * The children exist only after inflation, so a call to setItemIcon before this point would
	  * hit a null image view.
	  */
	 @Override
	 protected void onFinishInflate (){
		 super.onFinishInflate();
		 mIvIcon = (ImageView) findViewById(R.id.actbar_frag_iv_item_icon);
		 mTvContent = (TextView) findViewById(R.id.actbar_frag_tv_item_title);	  
	 }
	 
	 public void setItemIcon(int res){
		 mIvIcon.setImageResource(res);
	 }
	 
}
