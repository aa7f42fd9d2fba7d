/*
 * Switches a student from a live lesson to the offline classroom page near the lesson's end.
 * onLiveInited reads the switch window in seconds from the live properties. onModeChange acts only
 * when the mode goes from "in-class" to "in-training" and less than that window remains before the
 * lesson end time. In that case goToEntityClass opens the classroom deep link and finishes the
 * activity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutorentityclass.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 描述:家教地面课驱动Bll
 */
public class TutorEntityClassDriver extends LiveBaseBll {
    /**
     * Switch window in seconds; 0 when the property is missing or not a number, so the switch then
     * fires only once the end time has already passed.
     */
    private int time;

    public TutorEntityClassDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        mLogtf = new LogToFile(context, TAG);
        mLogtf.d("TutorEntityClassDriver create");
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mLogtf.d("TutorEntityClassDriver onLiveInited");
        time = XesConvertUtils.tryParseInt(mGetInfo.getProperties(237, "switchEntityClassTime"), 0);
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        if ("in-training".equals(mode) && "in-class".equals(oldMode)) {
            // geteTime is in seconds and is scaled to milliseconds to compare with the system
            // clock.
            long endTime = mGetInfo.geteTime() * 1000L;
            long currentTime = System.currentTimeMillis();
            mLogtf.d("currentTime==" + currentTime + " endTime===" + endTime);
            // Example: time=600 gives a 600000 ms window, so 300000 ms left triggers the switch
            // and 900000 ms left does not.
            if (endTime - currentTime < time * 1000) {
                goToEntityClass();
            }
        }
    }

    private void goToEntityClass() {
        String str = "xeswangxiao://xrsApp?m=myClassRoom&&d={\"p\":{\"classId\":" + mGetInfo.getStudentLiveInfo().getClassId() + " , \"from\":1}}";
        if (!TextUtils.isEmpty(str) && mContext instanceof Activity) {
            // The link is opened only for a class id that parses to a positive number, but the
            // activity is finished either way.
            if (XesConvertUtils.tryParseInt(mGetInfo.getStudentLiveInfo().getClassId(), -1) > 0) {
                StartPath.start((Activity) mContext, str);
            }
            ((Activity) mContext).finish();
        }
    }
}
