/*
 * Binds a click handler to a teacher avatar. On click, the handler builds an app-scheme deep link
 * to the creator detail page, logs it, and records a click event tagged with
 * FLAG_FUTURE_VIEW_SOURCE_ID. It then hands the parsed URI to JumpBll to navigate. The LiveGetInfo
 * overload takes the creator and teacher ids from the session and always targets the course
 * destination.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog;

public class FutureViewUtils {
    private static final Logger logger = LoggerFactory.getLogger("FutureViewUtils");


    /**
     * Destination codes placed in the "destination" field of the link payload.
     */
    public final static int FLAG_DESTINATION_INTRODUCTION = 1;
    public final static int FLAG_DESTINATION_DYNAMIC = 2;
    public final static int FLAG_DESTINATION_COURSE = 3;
    public static final int PROFILE_FROM_LIVE = 10;

    public static final String FLAG_FUTURE_VIEW_SOURCE_ID = "300811414";

    /**
     * 点击老师头像到老师详情页
     *
     * @param context       上下文
     * @param avatarIV      老师头像view
     * @param creatorId     老师id 课件创建人的id
     * @param teacherId     lecturecamp id
     * @param destination   详情页界面
     */
    public static void clickUserAvatar(Context context, ImageView avatarIV, String creatorId, String teacherId, int destination) {
        // 点击头像跳转个人详情
        if (avatarIV != null) {
            avatarIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ids are inserted without quotes, so they appear as bare JSON values.
                    // Example: creatorId 12, teacherId 34, destination 3 gives
                    // {"p":{"creatorId":12,"teacherId": 34,"destination":3,"profile_source":10}}.
                    String url = "xeswangxiao://xrsApp?m=contentcenter/creatorDetail&d={\"p\":{\"creatorId\":" + creatorId +",\"teacherId\": "+ teacherId +",\"destination\":" + destination +",\"profile_source\":"+PROFILE_FROM_LIVE+"}}&xeswx_sourceid="+FLAG_FUTURE_VIEW_SOURCE_ID;

                    logger.d("FutureViewUtils 参数是：creatorId:" + creatorId + ", teacherId=" + teacherId + ", destination=" + destination + ", 跳转 Url=" + url);
                    LivePublicBuryLog.getDefault(context).click_08_12_002(FLAG_FUTURE_VIEW_SOURCE_ID);
                    JumpBll.getInstance(context).startMoudle(Uri.parse(url));
                    // Reports the click to the Sensors Data SDK after navigation has been
                    // requested.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }


    public static void clickUserAvatar(Context context, ImageView tv_avatar, LiveGetInfo getInfo) {
        // Null session info leaves the avatar without any click listener.
        if (null != getInfo) {
            clickUserAvatar(context, tv_avatar, String.valueOf(getInfo.getCreatorId()), getInfo.getTeacherId(), FLAG_DESTINATION_COURSE);
        }
    }

}
