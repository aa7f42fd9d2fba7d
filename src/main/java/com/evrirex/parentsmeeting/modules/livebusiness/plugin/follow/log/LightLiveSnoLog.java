package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.log;

import androidx.annotation.StringDef;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 直播间：关注功能埋点
 * <p>
 * sno: 199 关注功能的关注按钮点击次数
 * <p>
 * sno: 200 关注按钮出现次数
 *
 * <p>
 * #199
 *
 * - eventId: qzb_follow
 *
 * - status：follow 关注 unfollow 取消关注 fail 操作失败 包括点击关注 取消关注
 * <p>
 * #sno: 200
 *
 * - eventId: qzb_follow
 *
 * - btntype：unfollowed 关注 followed 取消关注
 */

public class LightLiveSnoLog {

    /**
     * Every follow event shares the eventId qzb_follow; only the sno tells 199 and 200 apart.
     */
    private static LiveSnoLog.Option qzbFollow(String sno) {
        return newOption("qzb_follow", sno);
    }

    private static LiveSnoLog.Option newOption(String eventId, String sno) {
        // The stable field is always "1" for these events.
        return LiveSnoLog.Option.stableOf("1")
                .eventId(eventId)
                .sno(sno);
    }


    public static final String STATUS_FOLLOW = "follow";
    public static final String STATUS_UNFOLLOW = "unfollow";
    public static final String STATUS_FAIL = "fail";


    @StringDef({STATUS_FOLLOW, STATUS_UNFOLLOW, STATUS_FAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    public static final String TYPE_BTN_UNFOLLOWED = "unfollowed";
    public static final String TYPE_BTN_FOLLOWED = "followed";


    @StringDef({TYPE_BTN_UNFOLLOWED, TYPE_BTN_FOLLOWED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BtnType {
    }

    // Sends the behavior log for a follow button click
    //
    // @param status one of the STATUS_* values
    public static void snoClickFollow(ILiveLogger liveLogger, @Status String status) {
        // Sent as an interact-type log through log2SnoClick, not as a page view.
        LiveSnoLog.interact(liveLogger, qzbFollow("199").extra("status", status));
    }

    // Sends the behavior log when the follow button is shown
    //
    // @param btntype one of the TYPE_BTN_* values
    public static void snoShowFollow(ILiveLogger liveLogger, @BtnType String btntype) {
        // Counted as a pv through log2SnoPv each time the button is shown.
        LiveSnoLog.show(liveLogger, qzbFollow("200").extra("btntype", btntype));
    }
}
