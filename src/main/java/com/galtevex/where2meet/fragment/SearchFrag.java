/*
 * Searches points of interest for a submitted query around the map center, lists them, and moves
 * this fragment's point to the result the user taps. onQuerySubmitted clears the previous result
 * and starts a QueryTask with the query, the map center and a radius taken from the visible map.
 * On completion QueryTask either alerts that nothing was found or binds the results to mResults.
 * The fragment is hidden when created and trades places with HistoryFrag. Queries only arrive once
 * onActionBarCreated has registered this fragment with the TabletActionBarFrag's search view.
 */
package com.galtevex.where2meet.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galtevex.where2meet.R;
import com.galtevex.where2meet.gmap.MapUtil;
import com.galtevex.where2meet.poi.SearchResult;
import com.galtevex.where2meet.tasks.SearchTask;
import com.galtevex.where2meet.util.Convert;
import com.galtevex.where2meet.util.LOG;
import com.galtevex.where2meet.widget.FakeSearchView;
import com.galtevex.where2meet.widget.HighlightListView;
import com.google.common.eventbus.Subscribe;

import java.util.List;
import java.util.Map;

public class SearchFrag extends BaseFragment implements FakeSearchView.OnQuerySubmittedListener {

    private View mRoot;

    /**
     * The running search, set in onQuerySubmitted and cleared when results are shown or when the
     * task's cancel listener fires.
     */
    private QueryTask mQueryTask;

    private HistoryFrag mHistoryFrag;

    private HighlightListView mResults;
    private TextView mTvStatus;

    /**
     * Holds the text captured when the row was bound and copies it on click.
     */
    private class CopyClickListener implements View.OnClickListener {

        private String mCopyText;

        public CopyClickListener(String copyText) {
            mCopyText = copyText;
        }

        @Override
        public void onClick(View v) {
            copy(mCopyText);
        }
    }

    private class QueryTask extends SearchTask {

        public QueryTask(Context context, DialogInterface.OnCancelListener onCancelListener) {
            super(context, onCancelListener);
        }

        @Override
        protected void onPostExecute(List<SearchResult> poiResults) {
            super.onPostExecute(poiResults);
            // A null or empty list raises an alert naming the query and leaves mResults as it is.
            if (poiResults == null || poiResults.size() == 0) {
                $.alert($.str(R.string.search_frag_search_poi),
                        $.str(R.string.search_no_result) + " " + mQuery);
            } else {
                // Convert.toMap turns each SearchResult into a map whose title and desc entries
                // fill the matching row views; the item click listener converts such a map back
                // with Convert.toObj.
                mResults.setAdapter(new SimpleAdapter(mActivity, Convert.toMap(poiResults, null),
                        R.layout.list_item_search_frag, new String[] {
                                "title", "desc"
                        }, new int[] {
                                R.id.title, R.id.desc
                        }) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        ImageView copyTitle = (ImageView)v
                                .findViewById(R.id.search_frag_list_item_copy_title);
                        ImageView copyDesc = (ImageView)v
                                .findViewById(R.id.search_frag_list_item_copy_desc);
                        // Rows are recycled, so an unchecked row must hide its copy icons again in
                        // case the reused view came from a checked row. Checked rows get listeners
                        // bound to their own title and desc text.
                        if (!mResults.isItemChecked(position)) {
                            $.hide(copyTitle);
                            $.hide(copyDesc);
                        } else {
                            copyTitle.setOnClickListener(new CopyClickListener($
                                    .getTextViewString(v, R.id.title)));
                            copyDesc.setOnClickListener(new CopyClickListener($
                                    .getTextViewString(v, R.id.desc)));
                            $.show(copyTitle);
                            $.show(copyDesc);
                        }
                        return v;
                    }
                });
                $.hide(mTvStatus);
                $.show(mResults);
                $.show(SearchFrag.this);
                $.hideSoftKeyboard(mResults);
                mQueryTask = null;
            }
        }
    }

    @Subscribe
    public void onHistoryFragCreated(HistoryFrag f) {
        mHistoryFrag = f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mObjStore.put(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The view is built once; later calls return the cached frame.
        if (mRoot != null) { return mRoot; }

        View view = super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.search_frag,
                (LinearLayout)view.findViewById(R.id.framefrag_ll_content), true);

        mTvStatus = (TextView)v.findViewById(R.id.search_frag_tv_status);

        mResults = (HighlightListView)v.findViewById(R.id.search_frag_hllv_result);
        mResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is the SimpleAdapter set in QueryTask, whose items are the maps
                // built by Convert.toMap.
                Map<String, Object> m = (Map<String, Object>)((ListAdapter)parent.getAdapter())
                        .getItem(position);
                setPoint(Convert.toObj(m, SearchResult.class).point);
            }
        });

        mRoot = view;

        getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        // The switch button hides this fragment and shows HistoryFrag in two separate
        // transactions; mHistoryFrag must have arrived through the event bus first.
        mFrameSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().hide(SearchFrag.this)
                        .commit();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .show(mHistoryFrag).commit();
            }
        });

        return view;
    }

    public void clearSearchResult() {
        try {
            // The map point is cleared only when the composer currently shows this fragment's
            // search icon, so a point set by another fragment stays.
            if (mComposer.getDrawableId() == getOverlayIcon()) {
                mOverlay.clearPoint();
                mComposer.setPoint(null, 0);
            }
        } catch (NoOverlayException e) {
            // nothing
        }
        $.hide(mResults).show(mTvStatus);

    }

    public ListView getListView() {
        return mResults;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When this fragment becomes visible it hides HistoryFrag before the base class handles
        // the change.
        if (!hidden && mHistoryFrag != null) {
            getActivity().getSupportFragmentManager().beginTransaction().hide(mHistoryFrag)
                    .commit();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    String getFrameTitle() {
        return getActivity().getString(R.string.search_frag_title);
    }

    @Override
    protected int getOverlayIcon() throws NoOverlayException {
        return R.drawable.ic_search;
    }

    @Override
    public void onQuerySubmitted(String query) {
        // Concatenating an empty string turns a null query into the text null rather than passing
        // null.
        LOG.t(query + "");
        clearSearchResult();
        mQueryTask = new QueryTask(mActivity, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) may interrupt the worker; the loop repeats until the task reports
                // isCancelled, and then the reference is dropped.
                do {
                    mQueryTask.cancel(true);
                } while (!mQueryTask.isCancelled());
                mQueryTask = null;
            }
        });
        // The task gets the query, the current map center as a GeoPoint and the visible radius in
        // meters from MapUtil.
        mQueryTask.execute(query, mMap.getMapCenter(), MapUtil.getRadiusMeter(mMap));
    }

    @Subscribe
    public void onActionBarCreated(TabletActionBarFrag abf) {
        // Until this runs, submitted queries do not reach this fragment.
        abf.getFakeSearchView().setOnQuerySubmittedListener(this);
    }

}
