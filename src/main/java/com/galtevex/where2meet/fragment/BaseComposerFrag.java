/*
 * Base fragment for composing a message tied to a map point. It can be shown as a fragment view
 * or, after setDialogMode, inside an AlertDialog built from the same view. setPoint records the
 * point and its icon, and updateUi shows the send control only while a point is set, enabling it
 * once a contact is typed. Clicking send opens a non-cancelable progress dialog and tries each
 * MessageSender in mSenders in order. The senders report back through onSuccess or onFailure,
 * which both close the progress dialog in sendOver, and onSuccess also stores the message in the
 * inbox provider and clears the form.
 */
package com.galtevex.where2meet.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtevex.where2meet.ObbeVio;
import com.galtevex.where2meet.R;
import com.galtevex.where2meet.dialog.ChooseContactDialog;
import com.galtevex.where2meet.provider.DbHelper;
import com.galtevex.where2meet.provider.DbTable;
import com.galtevex.where2meet.provider.GeoSmsProvider;
import com.galtevex.where2meet.twitter.OgsTwitter;
import com.galtevex.where2meet.util.LOG;
import com.google.android.maps.GeoPoint;
import com.google.common.eventbus.Subscribe;

import java.util.LinkedList;

public abstract class BaseComposerFrag extends BaseFragment implements
		MessageSenderCallback {
	/**
	 * Null until setPoint is called; while it is null, the send control and the location icon stay
	 * hidden.
	 */
	private GeoPoint mCurGeoPoint;
	private int mDrawableId;
	private ImageView mImgLocationSrc;
	protected AutoCompleteTextView mActvContact;
	protected View mViewContact, mViewSend;
	private EditText mEdtBody;
	private AlertDialog mDialog;
	private View mRoot;

	// sending
	private ChooseContactDialog mDlgChooseContact;
	private ProgressDialog mDlgSending;
	private ContentResolver mResolver;

	// twitter
	private OgsTwitter mTwitter;

	// check if landscape or portrait
	private boolean mIsPortrait;
	
	// sender
	protected LinkedList<MessageSender> mSenders = new LinkedList<MessageSender>();
	
	

	public int getDrawableId() {
		return mDrawableId;
	}

	public GeoPoint getPoint() {
		return mCurGeoPoint;
	}

	/**
	 * The drawable goes to the inline image and to the dialog icon, whichever exist, so the icon
	 * follows the point in both modes.
	 */
	public void setPoint(GeoPoint point, Drawable drawable) {
		LOG.tt("setpoint " + point);
		mCurGeoPoint = point;

		if (mImgLocationSrc != null) {
			mImgLocationSrc.setImageDrawable(drawable);
		}
		if (mDialog != null) {
			mDialog.setIcon(drawable);
		}
		updateUi();
	}

	public void setPoint(GeoPoint point, int drawableId) {
		mDrawableId = drawableId;
		// A null point gives a null drawable, which clears the image instead of loading a
		// resource.
		Drawable drawable = point == null ? null : $.drawable(drawableId);
		setPoint(point, drawable);
	}

	private void createDialog() {
		// Built only once; later calls keep the existing dialog.
		if (mDialog == null) {
			AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
			b.setTitle(R.string.geosms_composer_frag_dlg_title);

			// Reuses onCreateView with a null container; because that method caches mRoot, the
			// dialog and the fragment share one view.
			View v = this
					.onCreateView(mActivity.getLayoutInflater(), null, null);
			v.findViewById(R.id.geosms_composer_frag_btn_back)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});

			b.setView(v);
			mDialog = b.create();
		}
	}

	/**
	 * The progress dialog from the send click must exist, since it is dismissed without a null
	 * check. An error of null or "" ends quietly; any other text is alerted.
	 */
	private void sendOver(String error) {
		mDlgSending.dismiss();
		mDlgSending = null;
		if (error != null && !error.equals("")) {
			$.alert($.str(R.string.alert_dlg_send_geosms), error);
		}
	}

	@Override
	public void onFailure(String error) {
		sendOver(error);
	}

	@Override
	public void onSuccess(String message, DbTable.Sms sms) {
		// The sent message is stored in the inbox before the form is cleared. A non-empty message
		// is alerted.
		mResolver.insert(GeoSmsProvider.CONTENT_URI_INBOX,
				DbHelper.convert(sms));

		sendOver(message);
		mEdtBody.setText("");
		mActvContact.setText("");
		updateUi();

		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public Dialog getChooseContactDlg() {
		return mDlgChooseContact;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Returns the cached view, so a second call, such as the one from createDialog, does not
		// inflate a second form.
		if(mRoot!=null){
			return mRoot;
		}
		
		mRoot = super.onCreateView(inflater, container, savedInstanceState);

		// With attachToRoot true, inflate returns the parent passed in, so mRoot becomes the frame
		// container that holds the composer layout.
		mRoot = inflater.inflate(R.layout.geosms_composer_frag,
				(LinearLayout) mRoot.findViewById(R.id.frame_vg_frmae_ui), true);

		mImgLocationSrc = (ImageView) mRoot
				.findViewById(R.id.geosms_composer_frag_img_location_src);
		mEdtBody = (EditText) mRoot.findViewById(R.id.geosms_composer_frag_edt_body);

		mObjStore.put(mEdtBody);

		// contact
		mDlgChooseContact = new ChooseContactDialog(mActivity);
		
		mViewContact = mRoot.findViewById(R.id.geosms_composer_contactor);
		mViewSend = mRoot.findViewById(R.id.geosms_composer_frag_view_send);
		mViewContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mIsPortrait is read once in onAttach, so a rotation only takes effect here after
				// the next attach.
				if (mIsPortrait) {
					$.showFullWidth(mDlgChooseContact);
				} else {
					mDlgChooseContact.show();
				}
			}
		});

		mActvContact = (AutoCompleteTextView) mRoot
				.findViewById(R.id.geosms_composer_frag_actv_contact);
		mActvContact
				.setDropDownBackgroundResource(android.R.drawable.alert_dark_frame);

		mDlgChooseContact.setContactEditText(mActvContact);
		
		mActvContact.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reevaluates the send control whenever the contact text changes.
				updateUi();
			}
		});

		// send
		mViewSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				$.hideSoftKeyboard(v);
				// Indeterminate and not cancelable, so it stays open until sendOver dismisses it.
				mDlgSending = ProgressDialog
						.show(mActivity,
								$.str(R.string.geosms_composer_frag_sending_geosms),
								$.str(R.string.geosms_composer_frag_please_wait),
								true, false);
				mDlgSending.show();
				ObbeVio ogs = new ObbeVio(mCurGeoPoint, mEdtBody
						.getText().toString());
				final String raw = mActvContact.getText().toString();
				// try each sender in turn until one does not throw
				for(MessageSender s : mSenders){
					try{
						s.send(raw, ogs);
						break;
					}catch(Exception e){
						continue;
					}
				}
			}
		});
		disableFoldButton();
		disableFrame();
		
		return mRoot;
	}

	public void dismiss() {
		// Requires setDialogMode to have built mDialog first.
		mDialog.dismiss();
	}

	public void show() {
		// Requires setDialogMode to have built mDialog first.
		$.showFullWidth(mDialog);
	}

	public View findViewById(int id) {
		return mRoot.findViewById(id);
	}

	@Subscribe
	public void onTwitterCreated(OgsTwitter t) {
		mTwitter = t;
	}

	protected void updateUi() {
		
		if (mCurGeoPoint != null) {
			$.show(mViewSend);
			// For example, with a point set and the contact field "", a Button send control is
			// disabled and any other view is hidden.
			String s = mActvContact.getText().toString();
			if(s.equals("")==false){
				// A Button is shown and disabled in place; any other view is hidden and shown
				// instead.
				if (mViewSend instanceof Button) {
					mViewSend.setEnabled(true);
				} else {
					$.show(mViewSend);
				}
			} else {
				if (mViewSend instanceof Button) {
					mViewSend.setEnabled(false);
				} else {
					$.hide(mViewSend);
				}
			}

			if(mImgLocationSrc != null){
				$.show(mImgLocationSrc);
			}

			// Without a ready SIM card the contact hint switches to the non-SMS text; this method
			// never switches it back.
			if (!isSIMcardReady(mActivity)) {
				mActvContact
						.setHint(R.string.sms_composer_contact_hint_non_sms);
			}
		} else {
			$.hide(mViewSend);
			if(mImgLocationSrc != null){
				$.hide(mImgLocationSrc);
			}
		}
	}

	@Override
	String getFrameTitle() {
		return "Composer";
	}

	@Override
	protected int getOverlayIcon() throws NoOverlayException {
		throw new NoOverlayException();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mObjStore.put(this);
		// Used by onSuccess to insert sent messages into the inbox.
		mResolver = mActivity.getContentResolver();
		mIsPortrait = mActivity.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT;
		
		// fallback sender: reports failure when no other sender succeeded
		mSenders.addLast(new MessageSender() {
			@Override
			public void send(String dest, ObbeVio sms) throws Exception {
				onFailure($.str(R.string.geosms_composer_frag_send_failed));
			}
		});
	}

	/**
	 * Attaches to the given activity by hand so that mActivity and the resolver are set, then
	 * builds the dialog; returns this so calls can be chained.
	 */
	public BaseComposerFrag setDialogMode(Activity activity) {
		onAttach(activity);
		createDialog();
		return this;
	}
}
