/*
 * End-of-playback screen for the replay page: a single replay control whose taps are forwarded to
 * the listener given at construction. The base constructor must run initViews before initListener
 * wires the click handler, otherwise ivRePlay is still null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.view.View;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.PlayerRetryClickListener;

/**
 * 播放完成，直播回放页
 */

public class PlayCompleteView extends BaseLivePluginView {
    private View ivRePlay;
    /**
     * May be null, in which case taps do nothing.
     */
    PlayerRetryClickListener listener;

    public PlayCompleteView(Context context, PlayerRetryClickListener listener) {
        super(context);
        this.listener = listener;
        // Must follow super, since ivRePlay is bound during the base constructor's initViews.
        initListener();
    }

    @Override
    public void initViews() {
        super.initViews();
        ivRePlay = findViewById(R.id.live_business_iv_playback_replay);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_player_complete_layout;
    }

    private void initListener() {
        ivRePlay.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (listener != null) {
                    listener.onclick();
                }
            }
        });
    }
}
