/*
 * Concrete vertical live fragment: it prepares the bottom content area and the view action before
 * the base setup runs, hides the back button, and supplies the vertical loading controller and the
 * vertical media controller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.common.base.BaseActivity;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveVideoVerticalLoadingCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaVerticalCtr;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LivePlayerFragment;

public class VerticalLiveFragment extends VerticalLiveBaseFragment {

    public VerticalLiveFragment() {
        super();
        mLayoutVideo = R.layout.live_business_vertical_live_root_layout;
    }

    @Override
    protected void initView() {
        // bottomContent and liveViewAction must be set before super.initView, which hands
        // liveViewAction to PageManager.
        bottomContent = (RelativeLayout) mContentView.findViewById(R.id.rl_vertical_video_content);
        bottomContent.setVisibility(View.VISIBLE);
        liveViewAction = new LiveViewActionIml(activity, mContentView, bottomContent);
        hideOldView();
        super.initView();
    }

    @Override
    public void setFullScreenState() {
        super.setFullScreenState();
    }

    private void hideOldView() {
        mContentView.findViewById(R.id.iv_course_video_back).setVisibility(View.GONE);
    }


    @Override
    public void createLiveVideoAction() {
        // The loading controller receives the shared mIsLand flag, so it can follow orientation
        // changes.
        liveVideoAction = new LiveVideoVerticalLoadingCtr(activity, mLiveBll, mContentView, mIsLand);
    }

    @Override
    protected LiveMediaController creatLiveMediaCtr(BaseActivity activity, LivePlayerFragment videoFragment) {
        return new LiveMediaVerticalCtr(activity, videoFragment);
    }
}
