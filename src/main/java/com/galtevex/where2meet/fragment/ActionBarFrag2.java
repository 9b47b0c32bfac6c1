/*
 * Abstract action bar fragment that inflates the shared layout with its search field and leaves
 * the items to subclasses through onCreateFakeActionBar. It keeps an options dialog that matches
 * the Twitter sign-in state. onCreateView picks the first one, and the auth, unauth and
 * auth-failure handlers replace it. The Twitter handler comes from a @Subscribe handler and is
 * used without a null check, so it must be set before onCreateView runs.
 */
package com.galtevex.where2meet.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galtevex.where2meet.DataSyncer;
import com.galtevex.where2meet.R;
import com.galtevex.where2meet.tasks.ImportGeoSmsTask;
import com.galtevex.where2meet.twitter.OgsTwitter;
import com.galtevex.where2meet.widget.FakeSearchView;
import com.google.common.eventbus.Subscribe;

public abstract class ActionBarFrag2 extends BaseFragment {
	/**
	 * Protected so subclasses can reach the handler and the current menu dialog from their own
	 * items.
	 */
	protected OgsTwitter mTwitterHandler;
	private View mRootView;
	private FakeSearchView mFsvSearch;
	protected AlertDialog mDlgOptionsMenu;
	private View mDmy;
	private LinearLayout mainLayout;

	@Subscribe
	public void onOgsTwitterCreated(OgsTwitter twitter) {
		mTwitterHandler = twitter;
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
		mFsvSearch = (FakeSearchView) mRootView.findViewById(R.id.actbar_frag_fsv_search);

		mObjStore.put(this);

		// Runs before the first dialog is built, so a subclass must not show mDlgOptionsMenu
		// during this call; it is still unset on first creation.
		onCreateFakeActionBar(mainLayout);
		if (mTwitterHandler.isAuthed()) {
			mDlgOptionsMenu = createAdvancedDialog(mActivity);
		} else {
			mDlgOptionsMenu = createCommonDialog(mActivity);
		}
		return mRootView;
	}

	abstract void onCreateFakeActionBar(ViewGroup parent);

	/**
	 * A single listener instance serves both dialogs. Positions follow their item order, and
	 * position 3 exists only in the advanced dialog.
	 */
	private DialogInterface.OnClickListener mDlgItemClickListener = new DialogInterface.OnClickListener() {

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
				// Signing out asks for confirmation first. unAuth runs only if the user agrees,
				// and the menu is dismissed either way.
				$.dialogDoOnYes($.str(R.string.dialog_twitter_unauth_title),
						$.str(R.string.dialog_twitter_unauth_body),
						new Runnable() {

							@Override
							public void run() {
								mTwitterHandler.unAuth();
							}
						});
				break;
			}
			}
			dialog.dismiss();
		}
	};

	private AlertDialog createCommonDialog(Context context) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		final CharSequence[] items = {
				$.str(R.string.actbar_mnu_import),
				$.str(R.string.actbar_mnu_help),
				$.str(R.string.actbar_mnu_about) };
		b.setItems(items, mDlgItemClickListener);
		return b.create();
	}

	private AlertDialog createAdvancedDialog(Context context) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		final CharSequence[] items = {
				$.str(R.string.actbar_mnu_import),
				$.str(R.string.actbar_mnu_help),
				$.str(R.string.actbar_mnu_about),
				$.str(R.string.actbar_mnu_twitter_signout) };
		b.setItems(items, mDlgItemClickListener);
		return b.create();
	}

	@Subscribe
	public void onTwitterAuth(OgsTwitter.AuthEvent event) {
		// Rebuilt before the prompt so the menu offers sign-out at once.
		mDlgOptionsMenu = createAdvancedDialog(mActivity);

		// Posted to the UI thread because the event may arrive on another thread; confirming
		// starts an import.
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
		// Drops the sign-out entry before the alert is posted.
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
		// A null exception also fails instanceof, so the alert shows; only a user abort is silent.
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
