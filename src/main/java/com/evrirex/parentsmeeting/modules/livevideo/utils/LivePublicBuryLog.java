/*
 * Holds per-screen analytics context and expands short event calls into full LivePublicBuryStrLog
 * calls. getDefault keeps one instance per Context in ProxUtil. setLiveGetInfo fills the item,
 * student and creator ids, and setVideoType and setLiveroomType override the defaults of videotype
 * 4, con_type 3 and liveroom_type 1. Every event method returns without logging until
 * setLiveGetInfo has stored a LiveGetInfo, so that call must come first.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class LivePublicBuryLog {
    private LiveGetInfo liveGetInfo;
    private String plan_id = "", stu_id = "", liveroom_type = "1";
    private String videotype = "4";
    private String source_id = "";
    private String con_type = "3";
    private String item_id = "";
    private String creator_id = "";
    /**
     * Looks up the instance stored for this context. When none is found, it creates one and stores
     * it with put, so later calls with the same context share these fields.
     */
    public static LivePublicBuryLog getDefault(Context context) {
        LivePublicBuryLog livePublicBuryLog = ProxUtil.getProxUtil().get(context, LivePublicBuryLog.class);
        if (livePublicBuryLog==null){
            livePublicBuryLog = new LivePublicBuryLog();
            ProxUtil.getProxUtil().put(context, LivePublicBuryLog.class, livePublicBuryLog);
        }
        return livePublicBuryLog;
    }

    /**
     * Both values are replaced together.
     */
    public void setVideoType(String videotype, String con_type) {
        this.videotype = videotype;
        this.con_type = con_type;
    }

    public void setLiveroomType(String liveroom_type) {
        this.liveroom_type = liveroom_type;
    }

    /**
     * liveGetInfo must be non-null because it is dereferenced at once. item_id and plan_id both
     * take getId. The stored object also acts as the readiness check in every event method.
     */
    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
        this.plan_id = liveGetInfo.getId();
        this.item_id = liveGetInfo.getId();
        this.stu_id = liveGetInfo.getStuId();
        this.creator_id = String.valueOf(liveGetInfo.getCreatorId());
    }

    /**
     * The creator_id and source_id parameters shadow the fields of the same names, so the caller's
     * values are sent and the stored creator_id is not used.
     */
    public void click_08_11_001(String creator_id, String source_id) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.click_08_11_001(item_id, source_id, videotype, creator_id, liveroom_type);
    }

    public void click_08_11_002(String source_id) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.click_08_11_002(item_id, source_id, videotype, liveroom_type);
    }

    public void click_08_12_001(String creator_id, String follow_action, String source_id) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.click_08_12_001(item_id, source_id, videotype, liveroom_type, creator_id, follow_action);
    }

    public void show_08_10_001(String source_id) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.show_08_10_001(item_id, source_id, videotype, liveroom_type, con_type);
    }

    public void click_08_10_002(String source_id) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.click_08_10_002(item_id, source_id, videotype, liveroom_type, con_type);
    }

    public void show_08_10_003(String source_id) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.show_08_10_003(item_id, source_id, videotype, liveroom_type, con_type);
    }

    public void show_08_10_006(String creator_id, String source_id) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.show_08_10_006(item_id, source_id, videotype, creator_id, liveroom_type);
    }

    public void show_08_10_007(String creator_id, String source_id) {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.show_08_10_007(item_id, source_id, videotype, creator_id, liveroom_type);
    }

    //点击收藏icon的时候
    public void click_08_10_008() {
        if (liveGetInfo == null) {
            return;
        }
        // An empty string fills the slot that LivePublicBuryStrLog names itemform_id; the two
        // methods below do the same.
        LivePublicBuryStrLog.click_08_10_008(item_id, "", liveroom_type);
    }

    //点击取消收藏的icon
    public void click_08_10_009() {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.click_08_10_009(item_id, "", liveroom_type);
    }

    //收藏成功后展现收藏icon
    public void show_08_10_008() {
        if (liveGetInfo == null) {
            return;
        }
        LivePublicBuryStrLog.show_08_10_008(item_id, "", liveroom_type);
    }

    //移动端点击分享展示分享弹出框的时候
    public void click_08_10_025() {
        if (liveGetInfo == null) {
            return;
        }
        // This event is the only one that sends stu_id, which comes from setLiveGetInfo, and it
        // passes liveroom_type first.
        LivePublicBuryStrLog.click_08_10_025(liveroom_type, con_type, stu_id, item_id);
    }

    public void click_08_12_002(String source_id) {
        if (liveGetInfo == null) {
            return;
        }
        // Refreshes the stored creator_id from liveGetInfo before sending, so this event reports
        // the current creator rather than a caller's value.
        creator_id = String.valueOf(liveGetInfo.getCreatorId());
        LivePublicBuryStrLog.click_08_12_002(item_id, source_id, videotype, creator_id, liveroom_type);
    }
}
