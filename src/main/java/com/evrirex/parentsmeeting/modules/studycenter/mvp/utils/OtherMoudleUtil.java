/*
 * Starts live video services in other modules by class name within the app's own package, passing
 * a JSON description of plans to preload. Notice entities are filtered into a
 * NoticePreLoadLiveVideoEntity and serialized once, and the same JSON goes to two services.
 * Exceptions are reported to the crash reporter instead of being thrown.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import android.content.Intent;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.LiveNoticeEntity;
import com.evrirex.parentsmeeting.share.business.biglive.entity.NoticePreLoadLiveVideoEntity;

import java.util.List;

public class OtherMoudleUtil {
    /**
     * Starts the live video service with no extras; any exception, for example from startService,
     * is reported and swallowed.
     */
    public static void startLiveVideoService() {
        try {
            Intent intent = new Intent();
            intent.setClassName(ContextUtil.getContext().getPackageName(), "com" +
                    ".evrirex" +
                    "" +
                    "" +
                    "" +
                    ".parentsmeeting.modules.livevideo.broadcast.StudyCenterMainStartService");
            ContextUtil.getContext().startService(intent);
        } catch (Exception e1) {
            XrsCrashReport.postCatchedException(e1);
        }
    }

    /**
     * Only notices with planVersion above 0 are used: live type 3 adds a lecture by plan id, type
     * 1 adds a live course with plan id and student course id, and other types are skipped.
     * Nothing starts for a null or empty list, while a list with no matching notices still reaches
     * the JSON check below.
     */
    public static void startLiveVideoServiceByLiveNoticeEntitys(List<LiveNoticeEntity> data) {

        NoticePreLoadLiveVideoEntity entity = new NoticePreLoadLiveVideoEntity();
        if (XesEmptyUtils.isNotEmpty(data)) {
            for (int i = 0, len = data.size(); i < len; i++) {
                LiveNoticeEntity liveNoticeEntity = data.get(i);
                if (liveNoticeEntity.getPlanVersion() > 0) {
                    if ("3".equals(liveNoticeEntity.getLiveType())) {
                        entity.addLecture(liveNoticeEntity.getPlanId());
                    } else if ("1".equals(liveNoticeEntity.getLiveType())) {
                        entity.addLiveCourse(liveNoticeEntity.getPlanId(), liveNoticeEntity.getStuCouId());
                    }
                }
            }
            startLiveVideoService(entity);
        }

    }

    public static void startLiveVideoService(NoticePreLoadLiveVideoEntity entity) {
        try {

            Intent intent = new Intent();
            intent.putExtra("type", 11);
            String paramjson = JsonUtil.toJson(entity);
            // An entity that serializes to exactly {} has nothing to preload, so no service is
            // started.
            if ("{}".equals(paramjson)) {
                return;
            }

            intent.putExtra("param", paramjson);
            intent.setClassName(ContextUtil.getContext().getPackageName(), "com" +
                    ".evrirex" +
                    "" +
                    "" +
                    "" +
                    ".parentsmeeting.modules.livevideo.broadcast.StudyCenterMainStartService");
            ContextUtil.getContext().startService(intent);

            // The second service gets the same param but no type extra. Both starts share one try
            // block, so if the first throws, the second is skipped.
            Intent intent2 = new Intent();
            intent2.putExtra("param", paramjson);
            intent2.setClassName(ContextUtil.getContext().getPackageName(), "com" +
                    ".evrirex" +
                    "" +
                    "" +
                    "" +
                    ".parentsmeeting.modules.livebusiness.broadcast.StudyCenterMainStartService");
            ContextUtil.getContext().startService(intent2);
        } catch (Exception e1) {
            XrsCrashReport.postCatchedException(e1);
        }
    }
}
