/*
 * Builds ContentProviderOperation objects that all target one stored URI, which setUri can switch
 * between calls.
 */
package com.galtevex.where2meet.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentValues;
import android.net.Uri;

public class ProviderOperationFactory {
	private Uri mUri;
	
	public ProviderOperationFactory(Uri uri) {
		mUri = uri;
	}
	
	/**
	 * Returns this so that a URI switch can be chained directly into a newUpdate or newInsert
	 * call.
	 */
	public ProviderOperationFactory setUri(Uri uri) {
		mUri = uri;
		return this;
	}
	
	public ContentProviderOperation newUpdate(String selection, ContentValues values) {
		Builder builder = ContentProviderOperation.newUpdate(mUri);
		// Selection arguments are always null, so any values must be written into the selection
		// string itself.
		builder.withSelection(selection, null);
		builder.withValues(values);
		
		return builder.build();
	}
	
	public ContentProviderOperation newInsert(ContentValues values) {
		Builder builder = ContentProviderOperation.newInsert(mUri);
		builder.withValues(values);
		return builder.build();
	}
}
