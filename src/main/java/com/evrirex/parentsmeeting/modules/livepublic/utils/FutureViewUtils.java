/*
 * Makes an avatar image open a creator detail page when tapped. On each tap it builds a deep-link
 * URI from the creator id, teacher id, destination flag and the fixed live profile source. It logs
 * the URI, records a click event under the fixed source id, and then hands the URI to JumpBll to
 * open the target module. The LiveGetInfo overload takes both ids from the live info, always uses
 * the course destination, and delegates to the general overload.
 */
package com.evrirex.parentsmeeting.modules.livepublic.utils;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livepublic.util.LivePublicBuryLog;

/**
 *
 * 未来之星跳转，相关的逻辑
 *
 *
 */

public class FutureViewUtils {

    /**
     * 来源动态
     */
    public static final int FLAG_DESTINATION_DYNAMIC = 2;

    /**
     * 来源介绍
     */
    public static final int FLAG_DESTINATION_INTRODUCTION = 1;

    /**
     * 来源课程
     */
    public static final int FLAG_DESTINATION_COURSE = 3;

    /**
     * Live 的来源标识
     */
    public static final int PROFILE_FROM_LIVE = 10;
    private static final Logger logger = LoggerFactory.getLogger("FutureViewUtils");
    /**
     * Fixed source id, used both as the xeswx_sourceid query parameter and as the argument of the
     * click log.
     */
    public static final String FLAG_FUTURE_VIEW_SOURCE_ID = "300811414";

    /**
     * 点击用户的图标的跳转
     */
    public static void clickUserAvatar(final Context context, ImageView avatarIV, final String creatorId, final String teacherId,
                                       final int destination) {
        // A null image view registers nothing and raises no error.
        if (avatarIV != null) {
            avatarIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ids are spliced in without quotes or escaping, so they appear as bare
                    // JSON values: creatorId "12", teacherId "34" and destination 3 give
                    // d={"p":{"creatorId":12,"teacherId":
                    // 34,"destination":3,"profile_source":10}}.
                    String url = "xeswangxiao://xrsApp?m=contentcenter/creatorDetail&d={\"p\":{\"creatorId\":" + creatorId + "," +
                            "\"teacherId\": " + teacherId + "," +
                            "\"destination\":" + destination + "," +
                            "\"profile_source\":" + PROFILE_FROM_LIVE + "}}&xeswx_sourceid=" + FLAG_FUTURE_VIEW_SOURCE_ID;
                    logger.d("FutureViewUtils 参数是："
                            + "creatorId:" + creatorId
                            + ", teacherId=" + teacherId
                            + ", destination=" + destination
                            + ", 跳转 Url=" + url);

                    // 埋点日志
                    LivePublicBuryLog.getDefault(context).click_08_12_002(FLAG_FUTURE_VIEW_SOURCE_ID);

                    // The jump happens only after logging and the click event, so both are
                    // recorded even if the jump does nothing.
                    JumpBll.getInstance(context).startMoudle(Uri.parse(url));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * 未来之星头像进行跳转
     */
    public static void clickUserAvatar(Context context, ImageView tv_avatar, LiveGetInfo mGetInfo) {
        if (null != mGetInfo) {
            // A null info registers no listener, so any listener set earlier stays in place; the
            // creator id is turned into text with String.valueOf before delegating.
            clickUserAvatar(context, tv_avatar, String.valueOf(mGetInfo.getCreatorId()),
                    mGetInfo.getTeacherId(), FLAG_DESTINATION_COURSE);
        }
    }
}
