/*
 * Sends an ObbeVio as a text message through SmsHelper. It reports the outcome to the
 * MessageSenderCallback given at construction: a SentSms record on success, or the helper's error
 * string on failure.
 */
package com.galtevex.where2meet.fragment;

import android.content.Context;

import com.galtevex.where2meet.ObbeVio;
import com.galtevex.where2meet.R;
import com.galtevex.where2meet.provider.SentSms;
import com.galtevex.where2meet.util.SmsHelper;
import com.galtevex.where2meet.util.UiChain;

public class SmsSender implements MessageSender {
	private Context mContext;
	private MessageSenderCallback mCallback;
	private UiChain mUi;
	
	public SmsSender(Context context, MessageSenderCallback callback) {
		mContext = context;
		mCallback = callback;
		mUi = new UiChain(context);
	}

	@Override
	public void send(String dest, final ObbeVio ogs) throws Exception {
		// Keeps only the text before the first "<", so "555 1234 <Ann>" becomes "555 1234"; a
		// destination without "<" is only trimmed.
		final String phoneNum = dest.split("<")[0].trim();

		new SmsHelper(mContext) {
			@Override
			protected void onFailed(int resultCode) {
				mCallback.onFailure(getErrorString(resultCode));
			}
			@Override
			protected void onSuccess() {
				mCallback.onSuccess(
					mUi.str(R.string.message_sent_result_ok), 
					new SentSms(mContext, phoneNum, ogs)
				);
			}
		}.send(phoneNum, ogs.toString());
	}
}
