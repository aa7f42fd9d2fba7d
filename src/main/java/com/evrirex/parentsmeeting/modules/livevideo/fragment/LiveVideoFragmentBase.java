package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.groupclass.business.classreport.BackEventIntercept;

/**
 * Base of the fragments that a live activity hosts under the tag "liveVideo": it inflates the
 * page's layout ({@link #mLayoutVideo}) into {@link #mContentView} and receives the activity's back
 * and key presses. Platform fragments, as the live activities manage them with
 * {@code getFragmentManager()}.
 */
public class LiveVideoFragmentBase extends Fragment {
    /** The page's layout, set by the subclass's constructor. */
    protected int mLayoutVideo;
    /** Root of the page, holding the inflated layout. */
    protected RelativeLayout mContentView;
    protected Activity activity;
    /** The player of the page's video, once the page has made it. */
    protected PlayerService vPlayer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }
        if (mContentView == null) {
            mContentView = new RelativeLayout(inflater.getContext());
            mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            loadView(mLayoutVideo);
        } else if (mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        return mContentView;
    }

    /** Inflates the page's layout into {@link #mContentView}. */
    protected void loadView(int layout) {
        if (layout != 0) {
            LayoutInflater.from(activity).inflate(layout, mContentView, true);
        }
    }

    public RelativeLayout getContentView() {
        return mContentView;
    }

    /** Looks a view of the page up by its resource name (ids that belong to the page's layout). */
    protected <T extends View> T findViewByName(String idName) {
        if (mContentView == null || activity == null) {
            return null;
        }
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : mContentView.<T>findViewById(id);
    }

    /**
     * The activity's back key: a business that intercepts it (BackEventIntercept) keeps the page,
     * otherwise the page may handle it, or the activity finishes.
     */
    public void onBackPressed() {
        if (!BackEventIntercept.dispatchBackPressed(activity)) {
            onUserBackPressed();
        }
    }

    /** The user left the page with the back key; by default the activity finishes. */
    protected void onUserBackPressed() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** The activity's key events; true when the page used the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
