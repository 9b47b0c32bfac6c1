/*
 * Sends text messages in parts, tracks the sent result of each part, and can listen for incoming
 * SMS broadcasts. Subclasses override onSuccess, onFailed and onSmsReceived to get results; the
 * base versions do nothing. send() registers mOutboundReceiver on a unique action and fills
 * mPendingLists with one entry per part, and the receiver drains that list, so both are shared by
 * every send on one instance.
 */
package com.galtevex.where2meet.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.galtevex.where2meet.R;
import com.galtevex.where2meet.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.UUID;

public class SmsHelper {

	/**
	 * Only a prefix: send() appends a random UUID so that each send gets its own broadcast action.
	 */
	public static final String SENT_SMS_ACTION = "SMS_HELPER_SEND_SMS_ACTION";
	public static final String RECV_SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	protected void onSuccess() {
	}

	protected void onFailed(int resCode) {
	}

	/**
	 * Constructing the exception already shows a toast, before it is thrown.
	 */
	public class SIMcardNotReadyException extends Exception {
		private static final long serialVersionUID = -9740904799758873L;

		public SIMcardNotReadyException(Context context) {
			Toast.makeText(context, "SIM card not ready, try again!",
					Toast.LENGTH_SHORT).show();
		}
	}

	private ArrayList<PendingIntent> mPendingLists;
	private UiChain ui;
	private Context mContext;

	public SmsHelper(Context context) {
		mContext=context;
		ui = new UiChain(context);
	}
	
	/**
	 * Maps SmsManager send errors to strings; for no service, the SIM check picks between a
	 * SIM-not-ready message and a no-service message. Unlisted codes give null.
	 */
	public String getErrorString(int resCode) {
		String ret = null;
		switch (resCode) {
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			ret = ui
					.str(R.string.message_sent_result_error_generic_failure);
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			ret = ui.str(R.string.message_sent_result_error_radio_off);
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			ret = ui.str(R.string.message_sent_result_error_null_pdu);
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			if (!BaseFragment.isSIMcardReady(mContext)) {
				ret = ui
						.str(R.string.message_sent_result_error_simcard_not_ready);
			} else {
				ret = ui.str(R.string.message_sent_result_error_no_service);
			}
			break;
		}
		return ret;
	}


	private BroadcastReceiver mOutboundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctxt, Intent intent) {
			int res = getResultCode();
			if (res == Activity.RESULT_OK) {
				// Each OK result removes one entry; with three parts, the third OK empties the
				// list, unregisters the receiver and calls onSuccess.
				mPendingLists.remove(0);
				if (mPendingLists.size() == 0) {
					mContext.unregisterReceiver(this);
					onSuccess();
				}
			} else {
				// The first failure unregisters at once and reports that part's result code.
				mContext.unregisterReceiver(this);
				onFailed(res);
			}
		}
	};

	public void send(String phoneNum, String msg) throws SIMcardNotReadyException {

		String action = SENT_SMS_ACTION + UUID.randomUUID().toString();
		Intent intentSendSMS = new Intent(action);
		// One PendingIntent serves all parts, since the receiver only counts results.
		final PendingIntent piSendSMS = PendingIntent.getBroadcast(mContext,
				0, intentSendSMS, 0);

		SmsManager sm = SmsManager.getDefault();
		ArrayList<String> msgList = sm.divideMessage(msg);
		mPendingLists = new ArrayList<PendingIntent>();
		for (int j = 0; j < msgList.size(); j++) {
			mPendingLists.add(piSendSMS);
		}

		// Registered before sending, so the receiver is in place when the results arrive.
		mContext.registerReceiver(mOutboundReceiver, new IntentFilter(action));
		try {
			sm.sendMultipartTextMessage(phoneNum, null, msgList, mPendingLists,
					null);
		} catch (RuntimeException e) {
			// Undoes the registration if the send call throws, then rethrows.
			mContext.unregisterReceiver(mOutboundReceiver);
			throw e;
		}
	}

	public static SmsMessage[] createFromPdu(Object[] pdusObj) {
		SmsMessage[] messages = new SmsMessage[pdusObj.length];
		for (int i = 0; i < pdusObj.length; i++) {
			messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
		}
		return messages;
	}

	/**
	 * Concatenates bodies in array order, which rebuilds a multipart message; an empty array gives
	 * an empty string.
	 */
	public static String getSmsBody(SmsMessage[] messages) {
		String messageString = "";
		for (SmsMessage m : messages) {
			messageString += m.getMessageBody();
		}
		return messageString;
	}

	public void stopListeningForNewSms() {
		mContext.unregisterReceiver(mInboundReceiver);
		listening=false;
	}
	
	/**
	 * Guards listenForNewSms against registering the inbound receiver twice.
	 */
	private boolean listening=false;
	public void listenForNewSms() {
		if(!listening) {
			mContext.registerReceiver(mInboundReceiver, new IntentFilter(RECV_SMS_ACTION));
			listening=true;
		}
	}

	private BroadcastReceiver mInboundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(RECV_SMS_ACTION)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// The platform delivers each received part as a byte-array PDU under the pdus
					// extra.
					Object[] pdusObj = (Object[]) bundle.get("pdus");
					SmsMessage[] messages = createFromPdu(pdusObj);
					onSmsReceived(messages);
				}
			}
		}
	};

	protected void onSmsReceived(SmsMessage[] msgs) {
	}

	public static Cursor queryInbox(Context context, String where) {
		return null;
	}

}
