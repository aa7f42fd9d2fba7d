/*
 * Adapts the plugin praise pager to rooms without a plugin driver. The superclass gets null for
 * its constructor argument, the activity stands in as the context, and the pager's container is
 * shown through the room's LiveViewAction. attach adds the container at the message level, filling
 * its parent, and detach removes it again, so the two calls must be paired on the same container.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;

/** 益点赞的 lottie 页 of the older yw rooms: the live rooms' praise page over the room's view layer. */
public class YWPraisePager extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.ywpraise.YWPraisePager {
    private final Activity activity;
    private final LiveViewAction liveViewAction;

    public YWPraisePager(Activity activity, LiveViewAction liveViewAction) {
        super(null);
        this.activity = activity;
        this.liveViewAction = liveViewAction;
    }

    public void showCommonThumbUp(String praiseStatStr, String content) {
        // Passes null as the first argument of the superclass's three-argument overload.
        showCommonThumbUp(null, praiseStatStr, content);
    }

    @Override
    protected Context context() {
        return activity;
    }

    @Override
    protected void attach(BaseLivePluginDriver driver, View container) {
        // The driver argument is not used; only the container is placed.
        liveViewAction.addView(LiveVideoLevel.LEVEL_MES, container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void detach(View container) {
        liveViewAction.removeView(container);
    }
}
