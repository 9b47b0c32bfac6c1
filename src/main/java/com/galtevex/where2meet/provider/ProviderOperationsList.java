/*
 * Collects insert and update operations for one provider URI and sends them as a single batch.
 * apply sends the batch to GeoSmsProvider's authority, so they run in that provider's one
 * transaction and give one notification.
 */
package com.galtevex.where2meet.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.galtevex.where2meet.util.LOG;

import java.util.ArrayList;

public class ProviderOperationsList extends ArrayList<ContentProviderOperation> {
	
	private static final long serialVersionUID = -2872412898627076318L;
	private ProviderOperationFactory mPOF;
	private ContentResolver mResolver;

	public ProviderOperationsList(Uri uri, ContentResolver resolver) {
		mPOF = new ProviderOperationFactory(uri);
		mResolver = resolver;
	}
	
	/**
	 * Both add methods return this, so several operations can be chained before apply.
	 */
	public ProviderOperationsList addUpdate(String selection, ContentValues values) {
		add(mPOF.newUpdate(selection, values));
		return this;
	}
	
	public ProviderOperationsList addInsert(ContentValues values) {
		add(mPOF.newInsert(values));
		return this;
	}
	
	/**
	 * Any failure, including a rolled-back batch, is only logged; the caller gets no signal, and
	 * the list keeps its operations after apply.
	 */
	public void apply() {
		try {
			mResolver.applyBatch(GeoSmsProvider.AUTHORITY, this);
		}
		catch (Exception e) {
			LOG.e(e);
		}
	}
}
