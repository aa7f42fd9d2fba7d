package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.BackMediaCtr;

/**
 * The playback's player fragment: the player of {@link BasePlayerFragment} plus the playback's
 * media controller, the class pattern and the landscape/portrait switch.
 */
public class LiveBackPlayerFragment extends BasePlayerFragment {

    /** Told once the fragment (and its player) is created. */
    public interface OnVideoCreate {
        void onVideoCreate(Bundle savedInstanceState);
    }

    private OnVideoCreate onVideoCreate;
    private BackMediaCtr mediaController;
    private int pattern;
    private boolean landSpace = true;

    public void setOnVideoCreate(OnVideoCreate onVideoCreate) {
        this.onVideoCreate = onVideoCreate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (onVideoCreate != null) {
            onVideoCreate.onVideoCreate(savedInstanceState);
        }
    }

    public void setMediaController(BackMediaCtr mediaController) {
        this.mediaController = mediaController;
    }

    public BackMediaCtr getMediaController() {
        return mediaController;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public boolean isLandSpace() {
        return landSpace;
    }

    /** Keeps whether the page is in landscape. */
    public void loadLandOrPortView(boolean isLand) {
        this.landSpace = isLand;
    }

    /** Switches the page between landscape and portrait. */
    public void changeLOrP() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        boolean land = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(land ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        landSpace = !land;
    }
}
