/*
 * One callback that receives a live topic with its JSON data and two flags.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import org.json.JSONObject;

public interface ITopicLiveMsg {
    void onTopic(LiveTopic structure, JSONObject data, boolean isArts, boolean isPk);

}
