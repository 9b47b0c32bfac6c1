/*
 * Base for fragments drawn inside a shared frame with a title, a fold button and a content area.
 * In onAttach it looks up the shared GlobalObjectStore and EventBus through the activity's
 * getSystemService and registers itself with the store. The @Subscribe handlers keep the composer,
 * map view and edit text they are given. When the map arrives, the subclass's getOverlayIcon
 * decides whether an IconOverlay is added. setPoint then moves that overlay and forwards the point
 * to the composer. The fold and unfold states each change the content's visibility and install the
 * opposite state, so repeated execute() calls alternate.
 */
package com.galtevex.where2meet.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevex.where2meet.GlobalObjectStore;
import com.galtevex.where2meet.R;
import com.galtevex.where2meet.gmap.IconOverlay;
import com.galtevex.where2meet.util.UiChain;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

public abstract class BaseFragment extends Fragment {
    protected LinearLayout mContent;
    /**
     * Drawable id returned by getOverlayIcon, set in onMapViewCreated and passed to the composer
     * by setPoint; it stays 0 while no overlay icon has been set.
     */
    protected int mIconId;
    /**
     * UiChain helper built in onAttach, so it is null before the fragment is attached.
     */
    protected UiChain $;
    protected FragmentActivity mActivity;
    protected EventBus mEventBus;
    protected GlobalObjectStore mObjStore;
    protected TextView mFrameTitle;
    protected LinearLayout mFramePanel;
    protected ImageView mFrameSwitchButton;
    protected MapView mMap;
    protected IconOverlay mOverlay;
    protected BaseComposerFrag mComposer;

    public enum StateType {
        FOLD,
        UNFOLD;
    };
    /**
     * A state applies its visibility change in execute and is expected to install the next state
     * on the fragment it is given.
     */
    public interface State {
        public void execute(BaseFragment f);
        public StateType getType();
    }

    // package visibility
    abstract String getFrameTitle();

    /**
     * Subclasses throw NoOverlayException to have no map overlay created for them.
     */
    protected abstract int getOverlayIcon()
            throws NoOverlayException;

    protected class NoOverlayException extends  Exception {
        private static final long serialVersionUID = 2449808317502599375L;
    }

    /**
     * The overlay and the composer are each skipped while null, so a call before the map or
     * composer arrives only updates whichever exists.
     */
    protected void setPoint(GeoPoint gp) {
        if(mOverlay != null) {
            mOverlay.setPoint(gp);
            mOverlay.center();
        }
        if (mComposer != null) {
            mComposer.setPoint(gp, mIconId);
        }
    }
    
    public static boolean isSIMcardReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Logs the raw TelephonyManager SIM state code; only SIM_STATE_READY counts as ready, so
        // absent, locked or unknown states all return false.
        Log.w("sim_state", tm.getSimState() + "");
        return (tm.getSimState() == TelephonyManager.SIM_STATE_READY);
    }
    
	@Override
    public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // The host must be a FragmentActivity, otherwise this cast throws ClassCastException.
	    mActivity = (FragmentActivity) activity;
	    $ = new UiChain(activity);
        // The store and bus are looked up under their canonical class names, so the activity's
        // getSystemService must answer those keys.
        mObjStore = (GlobalObjectStore) activity.getSystemService(GlobalObjectStore.class.getCanonicalName());
        mEventBus =  (EventBus) activity.getSystemService(EventBus.class.getCanonicalName());
	    // Registration comes last, after all fields are set; subclasses call mObjStore.put only
	    // after super.onAttach for the same reason.
	    mObjStore.register(this);
	}

    @Subscribe
    public void onComposerCreated(BaseComposerFrag f) {
        mComposer = f;
    }

    @Subscribe
    public void onMapViewCreated(MapView m) {
        mMap = m;

        try {
            // If getOverlayIcon throws, mMap is still kept but mIconId and mOverlay keep their
            // earlier values and nothing is added to the map.
            mIconId = getOverlayIcon();
            mOverlay = new IconOverlay($.drawable(mIconId), mMap);
            m.getOverlays().add(mOverlay);
        } catch (NoOverlayException e) {
            return;
        }
        
    }

	/**
	 * Target of copy(); until onEditTextCreated delivers it, copy does nothing.
	 */
	private EditText mEdtTarget;
	@Subscribe public void onEditTextCreated(EditText e) {
		mEdtTarget = e;
	}
	
	protected void copy(String s) {
		if (mEdtTarget != null) {
			$.insert(mEdtTarget, s);
		}
	}
	protected void disableFrame() {
	    // Uses views found in onCreateView, so it works only after the frame has been inflated.
	    mFramePanel.setVisibility(View.GONE);
	}

	protected void disableFoldButton() {
	    mFrameSwitchButton.setVisibility(View.GONE);
	}

    public class FoldState implements State  {
        @Override
        public void execute(BaseFragment f) {
            // Hides the content of the fragment that created this state, then installs UnFoldState
            // so the next execute shows it again.
            mContent.setVisibility(View.GONE);
            f.setState(new UnFoldState());
        }

        @Override
        public StateType getType() {
            return StateType.FOLD;
        }
    }

    public class UnFoldState implements State  {
        @Override
        public void execute(BaseFragment f) {
            mContent.setVisibility(View.VISIBLE);
            f.setState(new FoldState());
        }

        @Override
        public StateType getType() {
            return StateType.UNFOLD;
        }
    }
    /**
     * Null until setState is called, so execute() needs a prior setState.
     */
    private State mState;
    protected void setState(State s) {
        mState = s;
    }
    protected State getState() {
        return mState;
    }

    protected void execute() {
        mState.execute(this);
    }

    private View frameRoot;

    /**
     * if override this.. please call super.()
     */
    @Override
    public View  onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // Later calls return the cached frame, so the widget fields keep pointing to the same
        // views.
        if (frameRoot != null) { return frameRoot;}

        frameRoot = inflater.inflate(R.layout.frame, container, false);
        mFrameTitle = (TextView) frameRoot.findViewById(R.id.framefrag_tv_title);
        mFramePanel = (LinearLayout) frameRoot.findViewById(R.id.framefrag_ll_title_panel);
        mContent = (LinearLayout) frameRoot.findViewById(R.id.framefrag_ll_content);
        mFrameSwitchButton = (ImageView) frameRoot.findViewById(R.id.framefrag_btn_fold);

        mFrameTitle.setText(getFrameTitle());

        return frameRoot;
    }


    protected void setComposerLocation(GeoPoint p, int icon) {
    }

}
