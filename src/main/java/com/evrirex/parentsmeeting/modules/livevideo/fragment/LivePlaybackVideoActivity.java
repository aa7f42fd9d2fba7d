package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.os.Bundle;
import android.view.WindowManager;

import com.evrirex.common.base.BaseActivity;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;

/**
 * Base of the playback activities: hosts the page that {@link #getFragment()} gives under the tag
 * "liveVideo" and passes it the back key.
 */
public class LivePlaybackVideoActivity extends BaseActivity {
    protected LiveBackVideoFragmentBase liveVideoFragmentBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadView(0);
        startServer();
    }

    /** Adds the playback page (or takes back a restored one). */
    protected void loadView(int layoutId) {
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        liveVideoFragmentBase = (LiveBackVideoFragmentBase) getFragmentManager().findFragmentByTag("liveVideo");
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

    protected void startServer() {
    }

    protected LiveBackVideoFragmentBase getFragment() {
        return new LiveBackVideoFragment();
    }

    protected void restoreFragment(LiveBackVideoFragmentBase fragment) {
    }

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

    /** Goes on with a page's jump once the floating-window permission is confirmed. */
    public void showVideoFloatLayout(FloatPermissionManager.OnBusinessConfirmResult onBusinessConfirmResult) {
        FloatPermissionManager.applyOrConfirm(this, onBusinessConfirmResult);
    }
}
