/*
 * Dialog listing contacts from a cursor adapter. Picking a row writes that contact's string form
 * into a target text field, if one is set, and closes the dialog.
 */
package com.galtevex.where2meet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.galtevex.where2meet.R;
import com.galtevex.where2meet.widget.ContactCursorAdapter;

public class ChooseContactDialog extends Dialog{
	private EditText mEdtContact;
	private ListView mContactList;
	private ContactCursorAdapter mAdapter;
	/**
	 * This is read at click time, so it can be set after construction; if it is left null, a pick
	 * only closes the dialog.
	 */
	public void setContactEditText(EditText edt){
		mEdtContact = edt;
	}
	private void init(Context context){
		setContentView(R.layout.dialog_listview);
		
		setTitle(R.string.dialog_geosms_delivery_contact_title);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		mAdapter = new ContactCursorAdapter(context);
		mContactList = (ListView) findViewById(R.id.dlg_listview_lv);
		mContactList.setAdapter(mAdapter);
		mContactList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mEdtContact != null){
					 Cursor cursor = mAdapter.getCursor();
					 // The adapter's cursor is moved to the clicked row so that convertToString
					 // reads that row.
					 cursor.moveToPosition(position);
					 mEdtContact.setText(mAdapter.convertToString(cursor));
				}
				dismiss();
			}
			
		});
	}
	public ChooseContactDialog(Context context){
		super(context);
		init(context);
	}
}
