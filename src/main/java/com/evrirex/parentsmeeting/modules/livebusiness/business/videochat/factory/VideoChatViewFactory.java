/*
 * Factory that builds the view used by the video chat feature.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.factory;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.IVideoChatView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.pager.AgoraVideoChatPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.VideoChatEvent;

public class VideoChatViewFactory implements IVideoChatViewFactory {


    /**
     * Every call returns a new AgoraVideoChatPager, whatever the inputs.
     */
    @Override
    public IVideoChatView gnerateVideoChatView(Activity activity, LiveGetInfo getInfo, LiveViewAction liveViewAction,
                                               VideoChatEvent videoChatEvent) {
        // The constructor takes getInfo last, unlike this method's parameter order.
        return new AgoraVideoChatPager(activity, liveViewAction, videoChatEvent, getInfo);
    }
}
