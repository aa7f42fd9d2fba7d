/*
 * Declares a single method that builds the IVideoChatView for a room from the activity, the live
 * info, the LiveViewAction and a VideoChatEvent; which implementation is returned is up to the
 * implementer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.factory;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.IVideoChatView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.VideoChatEvent;

/** Makes the view of the video chat (the link-mic page) for the room. */
public interface IVideoChatViewFactory {
    IVideoChatView gnerateVideoChatView(Activity activity, LiveGetInfo getInfo, LiveViewAction liveViewAction,
                                        VideoChatEvent videoChatEvent);
}
