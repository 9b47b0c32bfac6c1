/*
 * Static helpers for dialogs: a borderless image dialog, a variant that closes when its image is
 * tapped, and an alert builder with a checkbox. Once that checkbox is ticked, later calls for the
 * same key fail with DontRemindException.
 */
package com.galtevex.where2meet.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.galtevex.where2meet.R;

public class DialogFactory {
	public static Dialog createImageDialog(Context context, int resId){
		Dialog dlg = new Dialog(context);
		// Title removal must come before setContentView, because Android rejects window features
		// requested after the content is set.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.image_dialog);
		// A transparent window background leaves only the image visible.
		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ImageView image = (ImageView)dlg.findViewById(R.id.image_dialog_image);
		image.setImageResource(resId);
		return dlg;
	}
	
	public static Dialog createDismissOnClickImageDialog(Context context, int resId){
		Dialog dlg = createImageDialog(context, resId);
		dlg.findViewById(R.id.image_dialog_image).setOnClickListener(new View.OnClickListener(){
			private Dialog mDlg;
			// The anonymous listener receives its dialog through this chained setter before it is
			// registered.
			public View.OnClickListener setDialog(Dialog dlg){
				mDlg = dlg;
				return this;
			}

			@Override
			public void onClick(View v) {
				mDlg.dismiss();
			}
			
		}.setDialog(dlg)
		);
		return dlg;	
	}

	public static AlertDialog.Builder createDontRemindBuilder(Context context, String key) throws DontRemindException{
		SharedPreferences spref = context.getSharedPreferences("DONT_REMIND_DIALOG", Context.MODE_PRIVATE);
		// A stored true for this key means no builder is made, so the caller must handle the
		// exception instead of showing the dialog.
		if (spref.getBoolean(key, false))
			throw new DontRemindException();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View checkBoxLayout =  LayoutInflater.from(context).inflate(R.layout.dont_remind_dialog, null);
		builder.setView(checkBoxLayout);
		CheckBox checkBox = (CheckBox) checkBoxLayout.findViewById(R.id.dont_remind_dialog_checkbox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			private SharedPreferences mSharedPref;
			private String mKey;
			
			public CompoundButton.OnCheckedChangeListener setup(SharedPreferences sharedPref, String key){
				mSharedPref = sharedPref;
				mKey = key;
				return this;
			}
		
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle is written at once with commit, so unticking clears the stored flag
				// again even if the dialog is then cancelled.
				mSharedPref.edit().putBoolean(mKey, isChecked).commit();
			}
		}.setup(spref, key));
		return builder;
	}
	
	public static class DontRemindException extends Exception{
		private static final long serialVersionUID = -4808871769324740965L;
	}
}
