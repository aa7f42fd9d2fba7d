/*
 * Playback message bar contract: it receives H5 events by type with their JSON data, the toolbar
 * layout and the video's layout points.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg;

import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.PlayBackTooBarLayout;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import org.json.JSONObject;

public interface LiveBackMsg {
    void onNewH5Event(int type, JSONObject data);

    void setTooBarLayout(PlayBackTooBarLayout tooBarLayout);

    void setVideoLayout(LiveVideoPoint liveVideoPoint);
}
