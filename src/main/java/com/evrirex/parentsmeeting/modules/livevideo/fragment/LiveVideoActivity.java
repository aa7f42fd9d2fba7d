package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.evrirex.common.base.BaseActivity;
import com.evrirex.parentsmeeting.modules.livevideo.business.ActivityStatic;

/**
 * Base of the live activities: hosts the page that {@link #getFragment()} gives under the tag
 * "liveVideo" (kept across recreation; added by {@link #loadView(int)} on create) and passes it the
 * back and key presses.
 */
public class LiveVideoActivity extends BaseActivity implements ActivityStatic {
    protected LiveVideoFragmentBase liveVideoFragmentBase;
    /** Whether the room shows in landscape (kept in step with the configuration). */
    protected boolean mIsLand = true;
    /** Whether the room is in the foreground (between onResume and onPause). */
    private boolean isResume;

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    public boolean isResume() {
        return isResume;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadView(0);
        startServer();
    }

    /**
     * Adds the room's page (or takes back the one the system restored). A room that builds its page
     * later, once its data has come (as BigLiveVideoActivity does), overrides this with nothing.
     */
    protected void loadView(int state) {
        liveVideoFragmentBase = (LiveVideoFragmentBase) getFragmentManager().findFragmentByTag("liveVideo");
        if (liveVideoFragmentBase == null) {
            liveVideoFragmentBase = getFragment();
            if (liveVideoFragmentBase != null) {
                getFragmentManager().beginTransaction()
                        .add(android.R.id.content, liveVideoFragmentBase, "liveVideo").commit();
            }
        } else {
            restoreFragment(liveVideoFragmentBase);
        }
    }

    /** Starts what the room needs before the page (services, downloads); nothing by default. */
    protected void startServer() {
    }

    /** The page of the room. */
    protected LiveVideoFragmentBase getFragment() {
        return new com.evrirex.parentsmeeting.modules.livevideo.activity.LiveVideoFragment();
    }

    /** Takes back the page that the system restored. */
    protected void restoreFragment(LiveVideoFragmentBase fragment) {
    }

    /** Leaves the room; finishType tells why (kept for the subclasses' logs). */
    public void finish(int finishType) {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (liveVideoFragmentBase != null) {
            liveVideoFragmentBase.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (liveVideoFragmentBase != null && liveVideoFragmentBase.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mIsLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Whether the page is recorded as a page view automatically. */
    protected boolean needAutoPvBury() {
        return true;
    }
}
