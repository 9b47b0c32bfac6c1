/*
 * Builds a custom action bar view with a search field, a locate item and an overflow item, and
 * keeps an options dialog that matches the current Twitter sign-in state. Guava @Subscribe
 * handlers supply the Twitter handler and the location bar fragment. Both are used without null
 * checks, so they must arrive before onCreateView or an item click. The auth, unauth and
 * auth-failure events replace mDlgOptionsMenu with a dialog that has or lacks the sign-out entry,
 * and they show alerts on the UI thread. The overflow item shows whichever dialog is current.
 */
package com.galtevex.where2meet.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galtevex.where2meet.DataSyncer;
import com.galtevex.where2meet.R;
import com.galtevex.where2meet.actbar.FakeActbarBuilder;
import com.galtevex.where2meet.actbar.FakeActbarItem;
import com.galtevex.where2meet.tasks.ImportGeoSmsTask;
import com.galtevex.where2meet.twitter.OgsTwitter;
import com.galtevex.where2meet.widget.FakeSearchView;
import com.google.common.eventbus.Subscribe;

public class ActionBarFrag extends BaseFragment implements
		FakeActbarItem.OnFItemClickListener {
	private View mRootView;
	private FakeSearchView mFsvSearch;
	private AlertDialog mDlgOptionsMenu;
	private FakeActbarBuilder mActbarBuilder;
	private OgsTwitter mTwitterHandler;
	private View mDmy;
	private LinearLayout mainLayout;
	private LocationBarFrag mLocationBarFrag;
	private FakeActbarItem mItemMyLocation, mSettings;

	@Subscribe
	public void onOgsTwitterCreated(OgsTwitter twitter) {
		// Used to build import tasks, to check the auth state in onCreateView and to sign out from
		// the menu.
		mTwitterHandler = twitter;
	}

	@Subscribe
	public void onLocationBarFragCreated(LocationBarFrag frag) {
		mLocationBarFrag = frag;
	}

	public FakeSearchView getFakeSearchView() {
		return mFsvSearch;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is not attached to the container: the fragment manager adds the view itself.
		mRootView = inflater.inflate(R.layout.actionbar_frag, container, false);

		mainLayout = (LinearLayout) mRootView
				.findViewById(R.id.actbar_frag_ll_items);
		mDmy = mRootView.findViewById(R.id.actbar_frag_ll_dmy);

		// search
		View.inflate(mActivity, R.layout.actbar_frag_searchbar,
				(ViewGroup) mRootView.findViewById(R.id.actbar_frag_ll_custom));
		// The search view comes from the searchbar layout just inflated into the custom slot, so
		// this lookup must follow that inflate.
		mFsvSearch = (FakeSearchView) mRootView
				.findViewById(R.id.actbar_frag_fsv_search);

		mObjStore.put(this);

		onCreateFakeActionBar(mainLayout);
		// The first menu follows the auth state at creation time; later auth events replace it.
		if (mTwitterHandler.isAuthed()) {
			mDlgOptionsMenu = createAdvancedDialog(mActivity);
		} else {
			mDlgOptionsMenu = createCommonDialog(mActivity);
		}
		return mRootView;
	}

	private void onCreateFakeActionBar(ViewGroup parent) {

		mActbarBuilder = new FakeActbarBuilder(mActivity, parent);

		// The ids 1 and 2 given here are the values that onFItemClick switches on, so both places
		// must change together.
		mItemMyLocation = mActbarBuilder.add(1,
				R.drawable.ic_action_locate, "???");

		mSettings = mActbarBuilder.add(2,
				R.drawable.ic_action_overflow, "????");

		mItemMyLocation.setOnFItemClickListener(this);
		mSettings.setOnFItemClickListener(this);
	}

	/**
	 * Maps a dialog position to an action in the item order of the two dialog builders. Position 3
	 * exists only in the advanced dialog, so sign-out is reachable only while signed in. Every
	 * choice dismisses the dialog.
	 */
	public class DlgItemClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0: {
				new ImportGeoSmsTask(mActivity, mTwitterHandler).execute();
				break;
			}
			case 1: {
				$.openWebPage("http://help.where2meet.example/geosms-note");
				break;
			}
			case 2: {
				$.openWebPage("http://about.where2meet.example/page");
				break;
			}
			case 3: {
				mTwitterHandler.unAuth();
				break;
			}
			}
			dialog.dismiss();
		}

	}

	private AlertDialog createCommonDialog(Context context) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		final CharSequence[] items = {
				$.str(R.string.actbar_mnu_import),
				$.str(R.string.actbar_mnu_help),
				$.str(R.string.actbar_mnu_about) };
		b.setItems(items, new DlgItemClickListener());
		return b.create();
	}

	private AlertDialog createAdvancedDialog(Context context) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		final CharSequence[] items = {
				$.str(R.string.actbar_mnu_import),
				$.str(R.string.actbar_mnu_help),
				$.str(R.string.actbar_mnu_about),
				$.str(R.string.actbar_mnu_twitter_signout) };
		b.setItems(items, new DlgItemClickListener());
		return b.create();
	}

	@Override
	public boolean onFItemClick(FakeActbarItem item) {
		boolean handled = true;
		// Returns true for ids 1 and 2 and false for any other; for example, id 3 falls to
		// default.
		switch (item.getItemId()) {
		case 1:
			Log.e("MyLocation", "true");
			mLocationBarFrag.oneShotLocation();
			break;
		case 2:
			mDlgOptionsMenu.show();
			break;
		default:
			handled = false;
		}
		return handled;
	}

	@Subscribe
	public void onTwitterAuth(OgsTwitter.AuthEvent event) {
		// Rebuilt first, so the overflow item offers sign-out from now on, even before the prompt
		// appears.
		mDlgOptionsMenu = createAdvancedDialog(mActivity);

		// The event may be delivered off the UI thread, so the prompt is posted there; confirming
		// it starts an import.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				$.dialogDoOnYes(getActivity().getString(
						R.string.alert_dlg_twitter_authorization),
						getActivity().getString(
								R.string.alert_dlg_twitter_auth_content),
						new Runnable() {
							public void run() {
								new ImportGeoSmsTask(mActivity, mTwitterHandler)
										.execute();
							}
						});
			}
		});
	}

	@Subscribe
	public void onTwitterUnAuth(OgsTwitter.UnauthEvent event) {
		mDlgOptionsMenu = createCommonDialog(mActivity);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				$.alert(R.string.alert_dlg_twitter_authorization,
						R.string.alert_dlg_twitter_unauthorized);
			}
		});

		// A new DataSyncer is made just for this event, with null as its second argument.
		new DataSyncer(mActivity, null, mTwitterHandler).onTwitterUnauth(event);
	}

	@Subscribe
	public void onTwitterAuthFailed(OgsTwitter.AuthFailedEvent event) {
		mDlgOptionsMenu = createCommonDialog(mActivity);
		Exception e = event.getException();
		// A null exception also fails instanceof, so the alert shows; only a user abort stays
		// silent.
		if (e instanceof OgsTwitter.UserAbortException == false) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String reason = getActivity().getString(
							R.string.alert_dlg_twitter_unauth_content);
					$.alert($.str(R.string.alert_dlg_twitter_authorization),
							reason);
				}
			});
		}
	}

	@Override
	String getFrameTitle() {
		return null;
	}

	@Override
	protected int getOverlayIcon() throws NoOverlayException {
		// Throwing tells the base class that this fragment has no overlay icon.
		throw new NoOverlayException();
	}

}
