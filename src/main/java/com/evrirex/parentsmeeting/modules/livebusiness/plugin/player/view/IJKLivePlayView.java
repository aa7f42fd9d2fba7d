/*
 * Player plugin that inflates both a LiveVideoView and a PlayerTextureView from one layout,
 * exposes them to callers and keeps their visibility in step with its own. Each constructor
 * initializes the video view, with or without a surface callback, right after super.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.module.play.ui.widget.PlayerTextureView;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveVideoView;

/**
 * ijk 直播插件
 */

public class IJKLivePlayView extends BaseLivePluginView {
    private LiveVideoView mVideoView;
    private PlayerTextureView mTextureView;

    public IJKLivePlayView(Context context) {
        super(context);
        // mVideoView is non-null here only because the base constructor has already run initViews;
        // a null callback means no surface notifications are passed.
        mVideoView.initialize(context, null,false);
    }

    public IJKLivePlayView(Context context, VideoView.SurfaceCallback callback) {
        super(context);
        mVideoView.initialize(context, callback,false);
    }

    @Override
    public void initViews() {
        super.initViews();
        mVideoView = findViewById(R.id.lvv_live_business_player);
        mTextureView = findViewById(R.id.ptv_live_business_player);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ijkliveplay_player;
    }

    public VideoView getVideoView() {
        return mVideoView;
    }

    public PlayerTextureView getTextureView() {
        return mTextureView;
    }

    @Override
    public void setVisibility(int visibility) {
        // Visibility is pushed to both children as well, guarded because the base constructor may
        // call this before initViews has bound them.
        super.setVisibility(visibility);
        if(mVideoView!=null)
            mVideoView.setVisibility(visibility);
        if(mTextureView!=null)
            mTextureView.setVisibility(visibility);
    }
}
