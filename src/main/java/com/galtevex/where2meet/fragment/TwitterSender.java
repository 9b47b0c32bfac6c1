/*
 * Sends an ObbeVio over Twitter on a background AsyncTask. A destination equal to the configured
 * handle posts it as a status, and one starting with "@" sends it as a direct message. The result
 * or the thrown exception comes back as a single Object to onPostExecute. That method reports
 * success with a StatusGeoSms or DmsgGeoSms record, or maps the exception to a failure message on
 * the callback.
 */
package com.galtevex.where2meet.fragment;

import android.content.Context;
import android.os.AsyncTask;

import com.galtevex.where2meet.ObbeVio;
import com.galtevex.where2meet.R;
import com.galtevex.where2meet.twitter.DmsgGeoSms;
import com.galtevex.where2meet.twitter.OgsTwitter;
import com.galtevex.where2meet.twitter.StatusGeoSms;
import com.galtevex.where2meet.util.UiChain;

import java.io.IOException;

import twitter4j.TwitterException;

public class TwitterSender implements MessageSender {
	private Context mActivity;
	private MessageSenderCallback mCallback;
	private OgsTwitter mTwitter;
	private UiChain mUi;
	private String mTweetHandle;
	
	public TwitterSender(Context context, MessageSenderCallback callback, OgsTwitter twitter, String tweetHandle){
		mActivity = context;
		mTwitter = twitter;
		mCallback = callback;
		mUi = new UiChain(context);
		mTweetHandle = tweetHandle;
	}
	
	@Override
	public void send(String dest, final ObbeVio ogs) throws Exception {
		// Every space is removed first, so "@ bob" becomes "@bob" and a handle of "" matches a
		// blank destination.
		dest = dest.replace(" ", "");
		// Throws before any network work when the destination is neither the handle nor an "@"
		// name.
		if (!dest.equals(mTweetHandle) && !dest.startsWith("@")) {
			throw new Exception("not twitter");
		}																												
		
		new AsyncTask<Object, Object, Object>() {
			private String screenName;
			private String msg;
				
			@Override
			protected Object doInBackground(Object... params) {
				screenName = (String) params[0];
				msg = (String) params[1];
				
				Object res;
				try {
					// The handle is checked first, so with a handle of "@" a bare "@" posts a
					// status instead of messaging an empty name; otherwise substring(1) drops the
					// leading "@" to get the recipient.
					if (screenName.equals(mTweetHandle)) {
						res = new StatusGeoSms(mActivity, mTwitter)
							.set(mTwitter.twitter.updateStatus(msg));
					} else {
						res = new DmsgGeoSms(mActivity, mTwitter)
							.set(mTwitter.twitter.sendDirectMessage(screenName.substring(1), msg));
					}
					
				} catch (Exception e) {
					// Any exception is returned as the result rather than thrown, so the message
					// choice happens in onPostExecute on the UI thread.
					res = e;
				}
				return res;
			}
	
			@Override
			protected void onPostExecute(Object params) {
				if (params instanceof DmsgGeoSms) {
					mCallback.onSuccess(
						mUi.str(R.string.geosms_composer_frag_dmsg_sent), 
						(DmsgGeoSms)params
					);					
				} else if (params instanceof StatusGeoSms) {
					mCallback.onSuccess(
						mUi.str(R.string.geosms_composer_frag_tweet_sent), 
						(StatusGeoSms)params
					);
				} else {
					// doInBackground returns only the two record types or an exception, so
					// anything else reaching here is a Throwable.
					Throwable exc = (Throwable)params;
					// An IllegalStateException while signed out becomes a sign-in prompt; every
					// other error goes on to the generic mapping below.
					if (exc instanceof IllegalStateException && !mTwitter.isAuthed()) {
						mCallback.onFailure(mUi.str(R.string.geosms_composer_frag_signin_first));
					} else {
						// report failure error
						if (exc instanceof TwitterException) {
							// Twitter's own non-empty error text wins. Otherwise the cause
							// decides: a TwitterException wrapping an IOException reports a
							// network error, and one with no cause reports unknown.
							String errMsg = ((TwitterException)exc).getErrorMessage();
							if (errMsg != null && !errMsg.equals("")) {
								mCallback.onFailure(errMsg);
								return;
							}
							exc = exc.getCause();
							if (exc == null) {
								mCallback.onFailure(mUi.str(R.string.twitter_exception_unknown));
								return;
							}
						}
						
						if (exc instanceof IOException) {
							// network error
							mCallback.onFailure(mUi.str(R.string.twitter_exception_network));
						} else {
							mCallback.onFailure(mUi.str(R.string.twitter_exception_unknown));
						}
					}
				}
			}
		}.execute(dest, ogs.toString());
		
	}
}
