/*
 * Shows stored geo SMS messages in a list inside the base frame, through a GeoSmsCursorAdapter.
 * Tapping a row reads its latitude and longitude and passes them to setPoint, which moves the mail
 * overlay and the composer. The checked row expands and shows a copy button that puts the message
 * body into the edit text target. The fold button swaps this fragment for the search fragment. The
 * import button starts an ImportGeoSmsTask with the Twitter handler. Query changes from the action
 * bar's search view replace the list adapter with one filtered by the query text.
 */
package com.galtevex.where2meet.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevex.where2meet.R;
import com.galtevex.where2meet.tasks.ImportGeoSmsTask;
import com.galtevex.where2meet.twitter.OgsTwitter;
import com.galtevex.where2meet.widget.FakeSearchView;
import com.galtevex.where2meet.widget.GeoSmsCursorAdapter;
import com.google.android.maps.GeoPoint;
import com.google.common.eventbus.Subscribe;

public class HistoryFrag extends BaseFragment implements FakeSearchView.OnQueryChangedListener {
	private View mRoot;
	private ListView mHllvHistory;
	private ContentResolver mResolver;
	/**
	 * Point of the row tapped last.
	 */
	private GeoPoint mGeoPoint;
	private SearchFrag mSearchFrag;
	/**
	 * Null until onOgsTwitterCreated; the import task receives whatever value this holds at the
	 * moment of the click.
	 */
	OgsTwitter mTwitterHandler;
    @Override
    public void onHiddenChanged(boolean hidden) {
        // when this fragment is shown again, hide the search fragment
        if (!hidden && null != mSearchFrag) {
            getActivity().getSupportFragmentManager().beginTransaction().hide(mSearchFrag).commit();
        }
        super.onHiddenChanged(hidden);
    }

    @Subscribe public void onCreateSearchFrag(SearchFrag f) {
		mSearchFrag = f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The store is assigned in super.onAttach, so this put must follow it.
		mObjStore.put(this);
		mResolver = activity.getContentResolver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Later calls return the cached history view instead of inflating again.
		if (mRoot != null) { return mRoot; }

		// The base call builds the frame and sets mFrameSwitchButton, which the fold listener
		// below depends on.
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// append your actions here
		View child = inflater.inflate(R.layout.history_frag,
				(LinearLayout) v.findViewById(R.id.frame_vg_frmae_ui),
				true);

		// With attachToRoot true, inflate returns the frame's container, and the list is found
		// inside it.
		mHllvHistory = (ListView) child.findViewById(R.id.history_frag_hllv_history);
		// Single choice lets getView treat the one checked row as the expanded row.
		mHllvHistory.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mHllvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                // The adapter's item is its cursor; it is moved to the tapped position so the
                // reads below come from that row.
                Cursor c = (Cursor) parent.getAdapter().getItem(position);
                // The lat and lng columns are passed to GeoPoint as latitude and longitude in
                // microdegrees, e.g. 25033000 for 25.033°.
                c.moveToPosition(position);
                mGeoPoint = new GeoPoint(c.getInt(GeoSmsCursorAdapter.QUERY_FIELD_LAT),
                        c.getInt(GeoSmsCursorAdapter.QUERY_FIELD_LNG));
				// Moves the mail overlay and forwards the point to the composer, if each exists.
				setPoint(mGeoPoint);
			}
		});

		mFrameSwitchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().beginTransaction().hide(HistoryFrag.this).commit();
				// Hides this fragment and shows the search fragment in two separate transactions.
				getActivity().getSupportFragmentManager().beginTransaction().show(mSearchFrag).commit();
			}
		});

		TextView tvImport = (TextView) v.findViewById(R.id.framefrag_btn_import);
		tvImport.setVisibility(View.VISIBLE);
		tvImport.setText(R.string.frame_frag_btn_import);
		tvImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ImportGeoSmsTask(mActivity, mTwitterHandler).execute();
            }
		});

		mRoot = child;

		return v;
	}

	// support twitter
	@Subscribe public void onOgsTwitterCreated(OgsTwitter twitter) {
		mTwitterHandler = twitter;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Rows are recycled, so each bind resets both states: the checked row gets a multi-line
		// body and a visible toolbox, and every other row gets a single line and a hidden toolbox.
		GeoSmsCursorAdapter adapter = new GeoSmsCursorAdapter(mActivity) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View ret = super.getView(position, convertView, parent);
				final TextView body = (TextView) ret.findViewById(R.id.TextViewSMSListItemBody);

				if (mHllvHistory.isItemChecked(position)) {
					body.setSingleLine(false);
					// The copy listener is set again on every bind so that it captures this row's
					// body view.
					$.set(ret.findViewById(R.id.smsmanager_listitem_ll_toolbox))
						.show()
						.findViewById(R.id.smsmanager_listitem_btn_copy)
						.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							copy(body.getText().toString());
						}
					});
				} else {
					body.setSingleLine(true);
					$.hide(ret.findViewById(R.id.smsmanager_listitem_ll_toolbox));
				}
				return ret;
			}
		};
		mHllvHistory.setAdapter(adapter);
	}

	@Override
	String getFrameTitle() {
		return $.str(R.string.inbox_title);
	}

	@Override
	protected int getOverlayIcon() throws NoOverlayException {
		// Returning an icon, instead of throwing, makes the base class add a mail overlay once the
		// map arrives.
		return R.drawable.ic_mail;
	}

	@Override
	public void onQueryChanged(String query) {
		GeoSmsCursorAdapter gsca = new GeoSmsCursorAdapter(mActivity, query);
		mHllvHistory.setAdapter(gsca);
		// Shows this fragment so the filtered results are visible even if it was hidden.
		$.show(HistoryFrag.this);
	}

	@Subscribe public void onActionBarCreated(TabletActionBarFrag f) {
		// Registers this fragment as the search view's listener, so typed queries reach
		// onQueryChanged.
		f.getFakeSearchView().setOnQueryChangedListener(this);
	}
}
