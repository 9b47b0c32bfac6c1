/*
 * Fluent helper around a Context and a current View. set() chooses them, findViewById() narrows
 * the current view, and methods such as show, hide, setText and setOnClickListener act on that
 * view and return this for chaining. It also shows alert, confirm and progress dialogs, toggles
 * fragments, opens a web page intent and hides the keyboard. mContext must be a FragmentActivity
 * for the fragment methods, and the text methods need the current view to be a TextView or an
 * EditText.
 */
package com.galtevex.where2meet.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galtevex.where2meet.R;

public class UiChain {

	private Context mContext;
	private Convert mConvert;
	/**
	 * Stays null until set(View) is called, so the chained view methods need that call first.
	 */
	private View mView;

	public UiChain(Context context) {
		set(context);
	}

	/**
	 * Also rebuilds the Convert, so str() and drawable() follow the new Context.
	 */
	public UiChain set(Context context) {
		mConvert = new Convert(context);
		mContext = context;
		return this;
	}

	public UiChain set(View view) {
		mView = view;
		return this;
	}

	public UiChain hide() {
		hide(mView);
		return this;
	}

	public UiChain show() {
		show(mView);
		return this;
	}

	public UiChain setText(String str) {
		((TextView) mView).setText(str);
		return this;
	}

	public UiChain setTextSize(int unit, float size) {
		((EditText) mView).setTextSize(unit, size);
		return this;
	}

	/**
	 * Commits a hide transaction on the activity's support fragment manager.
	 */
	public UiChain hide(Fragment f) {
		((FragmentActivity) mContext).getSupportFragmentManager()
				.beginTransaction().hide(f).commit();
		return this;
	}

	public UiChain show(Fragment f) {
		((FragmentActivity) mContext).getSupportFragmentManager()
				.beginTransaction().show(f).commit();
		return this;
	}

	public UiChain hide(Dialog d) {
		d.dismiss();
		return this;
	}

	/**
	 * Replaces the current selection with str, or inserts it at the cursor when the selection is
	 * empty.
	 */
	public UiChain insert(EditText et, String str) {
		int start = et.getSelectionStart();
		int end = et.getSelectionEnd();
		et.getText().replace(start, end, str);
		return this;
	}

	public UiChain setOnClickListener(View.OnClickListener listener) {
		mView.setOnClickListener(listener);
		return this;
	}

	/**
	 * Searches inside the current view and makes the match the new current view; a missing id
	 * leaves it null for later calls.
	 */
	public UiChain findViewById(int id) {
		mView = mView.findViewById(id);
		return this;
	}

	/**
	 * GONE also frees the view's layout space; show makes the view VISIBLE again.
	 */
	public UiChain hide(View v) {
		v.setVisibility(View.GONE);
		return this;
	}

	public UiChain show(View v) {
		v.setVisibility(View.VISIBLE);
		return this;
	}

	public TextView getTextView(View v, int id) {
		return (TextView) v.findViewById(id);
	}

	public String getTextViewString(View v, int id) {
		return getTextView(v, id).getText().toString();
	}

	/**
	 * Runs runnable only on the positive button; the negative button just dismisses. Both labels
	 * come from the GeoSMS inbox delete strings.
	 */
	public void dialogDoOnYes(String title, String msg,
			final Runnable runnable) {
		new AlertDialog.Builder(mContext).setTitle(title).setMessage(msg)
				.setPositiveButton(
						mContext.getString(R.string.dialog_geosms_inbox_delete_confirm_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								runnable.run();
							}
						})
				.setNegativeButton(
						mContext.getString(R.string.dialog_geosms_inbox_delete_confirm_no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	public void alert(int title, int msg) {
		alert(str(title), str(msg));
	}

	public void alert(String title, String msg) {
		alert(title, msg, "OK");
	}

	public void alert(String title, String msg, String btnStr) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

		alert.setTitle(title).setMessage(msg).setPositiveButton(btnStr,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// Cancelable, so the back key also closes it.
		alert.setCancelable(true).create().show();
	}

	// convenience function
	public String str(int id) {
		return mConvert.idToString(id);
	}

	public UiChain openWebPage(String url) {
		Intent viewWebpageIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		mContext.startActivity(viewWebpageIntent);
		return this;
	}

	public ProgressDialog busy(String title, String msg) {
		return busy(title, msg, null);
	}

	public ProgressDialog busy(String title, String msg,
			DialogInterface.OnCancelListener onDismiss) {
		// The spinner is indeterminate and can be cancelled only when a listener is given, so
		// without one the caller must dismiss the returned dialog.
		ProgressDialog ret = ProgressDialog.show(mContext, title, msg, true,
				(onDismiss != null));
		if (onDismiss != null) {
			ret.setOnCancelListener(onDismiss);
		}
		return ret;
	}

	/** Shortcut for loading a drawable resource by id. */
	public Drawable drawable(int id) {
		return mConvert.toDrawable(id);
	}

	/** Hides the soft keyboard attached to the given view's window. */
	public UiChain hideSoftKeyboard(View view) {
	    ((InputMethodManager)mContext.getSystemService(
	    		Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
	    		view.getWindowToken(), 0);
	    
	    return this;
	}
	
	public UiChain showFullWidth(Dialog aDialog) {
		 // The window attributes are read before show() and written back after it, with the width
		 // set to MATCH_PARENT.
		 WindowManager.LayoutParams params = aDialog.getWindow().getAttributes();
	    params.width = WindowManager.LayoutParams.MATCH_PARENT;          
	    
	    aDialog.show();
	    aDialog.getWindow().setAttributes(params);
	    return this;
	}

}
