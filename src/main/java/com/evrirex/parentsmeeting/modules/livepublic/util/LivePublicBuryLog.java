/*
 * Holds the per-context live-room state that its event methods attach to analytics records,
 * forwarding each record to LivePublicBuryStrLog. getDefault returns the instance registered for a
 * context through ProxUtil, creating and registering one on first use. Callers that share a
 * context therefore share videotype, con_type and the loaded info. setLiveGetInfo must run first:
 * until then every event method returns without logging.
 */
package com.evrirex.parentsmeeting.modules.livepublic.util;

import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightlivePlaybackVideoActivity;

public class LivePublicBuryLog {

    private LiveGetInfo liveGetInfo;
    private String plan_id = "";
    private String stu_id = "";
    private String liveroom_type = "1";
    private String videotype = "4";
    private String source_id = "";
    private String con_type = "3";
    private String item_id="";
    private String creator_id="";


    /**
     * liveroom_type is set only when the instance is created: "2" for the two light-live
     * activities and "1" for any other context. Later lookups reuse it unchanged.
     */
    public static LivePublicBuryLog getDefault(Context context) {
        LivePublicBuryLog obj = ProxUtil.getProxUtil().get(context, LivePublicBuryLog.class);
        if (obj == null) {
            obj = new LivePublicBuryLog();
            if (context instanceof LightLiveVideoActivity
                    || context instanceof LightlivePlaybackVideoActivity) {
                obj.liveroom_type = "2";
            } else {
                obj.liveroom_type = "1";
            }
            ProxUtil.getProxUtil().put(context, LivePublicBuryLog.class, obj);
        }
        return obj;
    }

    /**
     * Overrides the defaults "4" and "3". con_type is sent only by the 08_10_001, 08_10_002 and
     * 08_10_003 events.
     */
    public void setVideoType(String videotype, String con_type) {
        this.videotype = videotype;
        this.con_type = con_type;
    }

    /**
     * Throws on a null getInfo. item_id takes the info's id and creator_id takes its creator id as
     * a string. A non-null liveGetInfo is what enables logging.
     */
    public void setLiveGetInfo(LiveGetInfo getInfo) {
        this.liveGetInfo = getInfo;
        this.plan_id = getInfo.getId();
        this.item_id = getInfo.getId();
        this.stu_id = getInfo.getStuId();
        this.creator_id = String.valueOf(getInfo.getCreatorId());
    }

    /**
     * The creator_id parameter shadows the field, so the caller's value is logged rather than the
     * one from setLiveGetInfo.
     */
    public void click_08_11_001(String creator_id, String sourceId) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.click_08_11_001(item_id, sourceId, videotype, creator_id, liveroom_type);
    }

    public void click_08_11_002(String sourceId) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.click_08_11_002(item_id, sourceId, videotype ,liveroom_type);
    }

    public void click_08_12_001(String creator_id, String follow_action, String sourceId) {
        if (liveGetInfo == null) {
            return;
        }
        // The argument order follows the receiver's signature, which takes the room type before
        // the creator and the follow action.
        LivePublicBuryStrLog.click_08_12_001(item_id, sourceId, videotype, liveroom_type,creator_id,follow_action);
    }

    public void show_08_10_001(String sourceId) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.show_08_10_001(item_id, sourceId, videotype, liveroom_type, con_type);
    }

    public void click_08_10_002(String sourceId) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.click_08_10_002(item_id, sourceId, videotype, liveroom_type, con_type);
    }

    public void show_08_10_003(String sourceId) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.show_08_10_003(item_id, sourceId, videotype, liveroom_type, con_type);
    }

    public void show_08_10_006(String creator_id, String sourceId) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.show_08_10_006(item_id, sourceId, videotype, creator_id, liveroom_type);
    }

    public void show_08_10_007(String creator_id, String sourceId) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.show_08_10_007(item_id, sourceId, videotype, creator_id, liveroom_type);
    }

    /**
     * Sends an empty module id and puts the room type in the third slot; click_08_10_009 and
     * show_08_10_008 do the same.
     */
    public void click_08_10_008() {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.click_08_10_008(item_id, "", liveroom_type);
    }

    public void click_08_10_009() {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.click_08_10_009(item_id, "", liveroom_type);
    }

    public void show_08_10_008() {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.show_08_10_008(item_id, "", liveroom_type);
    }

    public void click_08_12_002(String sourceId) {
        if (liveGetInfo == null) {
            return;
        }
        // Re-reads the creator id from the current info before sending, unlike the events that
        // take it as a parameter.
        creator_id = String.valueOf(liveGetInfo.getCreatorId());
        LivePublicBuryStrLog.click_08_12_002(item_id, sourceId, videotype, creator_id, liveroom_type);
    }
}
