/*
 * Runs a location bar that shows the current place's icon and text, plus two fake action bar
 * items: send (id 1) and Twitter (id 2). setOverlay keeps at most one caller-supplied overlay on
 * the map. setupUi copies an overlay's point, icon and meta text into the bar and both composers.
 * oneShotLocation takes a single fix through an InvisibleLocation, removes it, and shows a
 * reusable my-location IconOverlay. That overlay's geocoded address becomes the bar text. The
 * Twitter item's checked state follows the auth, unauth and auth-failed events. It supplies no
 * overlay icon and does not build the base frame.
 */
package com.galtevex.where2meet.fragment;

import android.app.Activity;
import android.location.Address;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevex.where2meet.R;
import com.galtevex.where2meet.actbar.FakeActbarBuilder;
import com.galtevex.where2meet.actbar.FakeActbarItem;
import com.galtevex.where2meet.actbar.TwoStateFakeActbarItem;
import com.galtevex.where2meet.gmap.IconOverlay;
import com.galtevex.where2meet.gmap.InvisibleLocation;
import com.galtevex.where2meet.twitter.OgsTwitter;
import com.galtevex.where2meet.util.Convert;
import com.galtevex.where2meet.util.LOG;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;
import com.google.common.eventbus.Subscribe;

public class LocationBarFrag extends BaseFragment implements
		FakeActbarItem.OnFItemClickListener {
	private LinearLayout mainLayout;
	private ImageView mImgIcon;
	private TextView mTvData;
	private FakeActbarBuilder mActbarBuilder;
	/**
	 * Created on the first fix and reused afterwards; later fixes only move it.
	 */
	private IconOverlay mMyLocationOverlay;
	private FakeActbarItem mItemSend;
	private FakeActbarItem mItemTwitter;
	/**
	 * The overlay last added by setOverlay, removed when the next one arrives.
	 */
	private IconOverlay mPrevOverlay;
	private BaseComposerFrag mSmsComposerFrag;

	private BaseComposerFrag mTwitterComposerFrag;

	@Subscribe
	public void onOgsTwitterCreated(OgsTwitter twitterHandler) {
		mTwitterHandler = twitterHandler;
	}

	@Subscribe
	public void onTwitterAuth(OgsTwitter.AuthEvent e) {
		// mItemTwitter is created by addTwoStateItem, so the cast holds; the item exists only
		// after onCreateView.
		TwoStateFakeActbarItem it = (TwoStateFakeActbarItem) mItemTwitter;
		it.setState(new TwoStateFakeActbarItem.CheckedState()).execute();
	}

	@Subscribe
	public void onTwitterUnAuth(OgsTwitter.UnauthEvent e) {
		TwoStateFakeActbarItem it = (TwoStateFakeActbarItem) mItemTwitter;
		it.setState(new TwoStateFakeActbarItem.UncheckedState()).execute();
	}

	@Subscribe
	public void onTwitterAuthFailed(OgsTwitter.AuthFailedEvent e) {
		TwoStateFakeActbarItem it = (TwoStateFakeActbarItem) mItemTwitter;
		it.setState(new TwoStateFakeActbarItem.UncheckedState()).execute();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mObjStore.put(this);
	}

	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// super.onCreateView is not called, so the base frame fields such as mContent and
		// mFramePanel stay null for this fragment.
		mRootView = inflater.inflate(R.layout.actionbar_frag, container, false);
		// the app's title stays in the action bar at the top, leaving this bar's width to the place
		$.hide((View) mRootView.findViewById(R.id.actbar_frag_iv_app_icon).getParent());
		mainLayout = (LinearLayout) mRootView
				.findViewById(R.id.actbar_frag_ll_items);
		ViewGroup v = (ViewGroup) mRootView
				.findViewById(R.id.actbar_frag_ll_custom);

		View.inflate(mActivity, R.layout.locationbar_frag, v);
		mImgIcon = (ImageView) mRootView
				.findViewById(R.id.locationbar_frag_img_icon);
		mTvData = (TextView) mRootView.findViewById(R.id.locationbar_frag_tv_data);

		// Items must exist before the auth check below casts mItemTwitter.
		onCreateFakeActionBar(mainLayout);

		mTwitterComposerFrag = new TwitterComposerFrag().setDialogMode(mActivity);
		mSmsComposerFrag = new TabletComposerFrag().setDialogMode(mActivity);

		// Needs the OgsTwitter delivered before view creation; the initial item state mirrors the
		// current authorization.
		if (mTwitterHandler.isAuthed()) {
			TwoStateFakeActbarItem it = (TwoStateFakeActbarItem) mItemTwitter;
			it.setState(new TwoStateFakeActbarItem.CheckedState()).execute();
		} else {
			TwoStateFakeActbarItem it = (TwoStateFakeActbarItem) mItemTwitter;
			it.setState(new TwoStateFakeActbarItem.UncheckedState()).execute();
		}

		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so the send item follows SIM changes made while the app was
		// paused.
		if (mItemSend != null) {
			if (isSIMcardReady(mActivity)) {
				mItemSend.setItemEnable(true);
			} else {
				mItemSend.setItemEnable(false);
			}
		}
	}

	/**
	 * Both composers receive the point and icon, and the two items that onCreateFakeActionBar hid
	 * become visible once a location is shown.
	 */
	private void setupUi(IconOverlay overlay) {
		mSmsComposerFrag.setPoint(overlay.getPoint(), overlay.getIcon());
		mTwitterComposerFrag.setPoint(overlay.getPoint(), overlay.getIcon());
		mImgIcon.setImageDrawable(overlay.getIcon());
		$.show(mImgIcon);
		mTvData.setText(overlay.getMeta());
		mItemTwitter.setItemVisible(View.VISIBLE);
        mItemSend.setItemVisible(View.VISIBLE);
		overlay.center();
	}

	/**
	 * Synchronized on this fragment, so changes made through this method never interleave.
	 */
	private synchronized void modifyOverlay(boolean add, Overlay o) {
		if(add) {
			mMap.getOverlays().add(o);
		} else {
			mMap.getOverlays().remove(o);
		}
	}

	/**
	 * For example, setOverlay(A) then setOverlay(B) leaves only B on the map, with B's icon and
	 * text in the bar.
	 */
	public void setOverlay(IconOverlay overlay) {
		// remove first
		if (mPrevOverlay != null) {
			modifyOverlay(false, mPrevOverlay);
		}
		// add later
		mPrevOverlay = overlay;
		modifyOverlay(true, overlay);
		// popup UI
		setupUi(overlay);
	}

	private void onCreateFakeActionBar(ViewGroup parent) {

		mActbarBuilder = new FakeActbarBuilder(mActivity, parent);
		mItemTwitter = mActbarBuilder.addTwoStateItem(2,
				R.drawable.ic_twitter_blue, R.drawable.ic_twitter_white)
				.setOnFItemClickListener(this);
		mItemSend = mActbarBuilder.add(1, R.drawable.ic_action_mail,
				R.drawable.ic_action_mail_off, "???").setOnFItemClickListener(
				this);
		// Both items stay hidden until setupUi shows a location.
		mItemSend.setItemVisible(View.GONE);
		mItemTwitter.setItemVisible(View.GONE);
	}

	private InvisibleLocation mInvisibleLocation;

	public void oneShotLocation() {
		// A still-pending request is stopped and removed first, so at most one InvisibleLocation
		// is active.
		if (mInvisibleLocation != null) {
			mInvisibleLocation.disableMyLocation();
			modifyOverlay(false, mInvisibleLocation);
		}

		mInvisibleLocation = new InvisibleLocation(mActivity, mMap);
		mInvisibleLocation.runOnFirstFix(new Runnable() {
			private GeoPoint mPoint;

			@Override
			public void run() {
				Thread mainThread = Looper.getMainLooper().getThread();

				// The first-fix callback may run off the main thread; it then re-posts itself to
				// the UI thread, and the second run does the work.
				if (!Thread.currentThread().equals(mainThread)) {
					mActivity.runOnUiThread(this);
				} else {
					// Updates stop after the first fix, which makes the request one-shot.
					mInvisibleLocation.disableMyLocation();
					mPoint = mInvisibleLocation.getMyLocation();
					modifyOverlay(false, mInvisibleLocation);
					// Cleared so that onDestroy and the next oneShotLocation skip the finished
					// request.
					mInvisibleLocation = null;

					if (mMyLocationOverlay == null) {
						mMyLocationOverlay = new IconOverlay(
								R.drawable.ic_mylocation, mMap) {
							@Override
							protected boolean onTap(int index) {
								setupUi(this);
								return true;
							}
							@Override
							protected void onGeocodeResult(Address address) {
								// The address becomes the overlay's meta, and onTap reruns setupUi
								// so the bar shows it.
								setMeta(Convert.toString(address));
								onTap(0);
							}
						}.setAutoGeocode(true);
						modifyOverlay(true, mMyLocationOverlay);
					}
					mMyLocationOverlay.setPoint(mPoint);
					setupUi(mMyLocationOverlay);
				}
			}
		});
		// The first-fix callback is registered before updates are enabled.
		mMap.getOverlays().add(mInvisibleLocation);
		mInvisibleLocation.enableMyLocation();
	}

	@Override
	public boolean onFItemClick(FakeActbarItem i) {
		// Ids match those given to the builder: 1 is the send item, 2 is the Twitter item.
		switch (i.getItemId()) {
		case 1:
			EditText body;
			{
				// send internal sms
				body = (EditText) mSmsComposerFrag.findViewById(R.id.geosms_composer_frag_edt_body);
				// The composer body is prefilled with the bar's location text, and the contact
				// field is cleared.
				body.setText(mTvData.getText());
				EditText addr = (EditText) mSmsComposerFrag.findViewById(R.id.geosms_composer_frag_actv_contact);
				addr.setText("");
				mSmsComposerFrag.show();
				break;
			}
		case 2:
			TwoStateFakeActbarItem fi = (TwoStateFakeActbarItem) i;
			// Checked means authorized, as kept by the auth events.
			if (fi.getCheckedState()) {
				LOG.t("send twitter");

				// send tweet
				body = (EditText) mTwitterComposerFrag.findViewById(R.id.geosms_composer_frag_edt_body);
				body.setText(mTvData.getText());
				EditText addr = (EditText) mTwitterComposerFrag.findViewById(R.id.geosms_composer_frag_actv_contact);
				addr.setText("");
				mTwitterComposerFrag.show();
				break;
			} else {
				// sign in
				LOG.t("sign in");
				mTwitterHandler.auth();
				// Marked checked at once; an AuthFailedEvent or UnauthEvent sets it back to
				// unchecked.
				fi.setState(new TwoStateFakeActbarItem.CheckedState()).execute();
				break;
			}
		default:
			// Ids other than 1 and 2 are reported as not handled.
			return false;
		}
		return true;
	}

	private OgsTwitter mTwitterHandler;

	@Override
	public void onDestroy() {
		// Stops location updates if a one-shot request is still waiting for its fix.
		if (mInvisibleLocation != null) {
			mInvisibleLocation.disableMyLocation();
		}
		super.onDestroy();
	}

	@Override
	protected int getOverlayIcon() throws NoOverlayException {
		// Always throws, so the base class adds no overlay and mIconId stays 0.
		throw new NoOverlayException();
	}

	@Override
	String getFrameTitle() {
		// Not shown anywhere, since this fragment never calls the base onCreateView that sets the
		// title.
		return null;
	}
}
