package com.evrirex.parentsmeeting.modules.livebusiness.dispatch;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.lib.xesrouter.route.module.moduleInterface.AbsDispatcher;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveBackVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.VerticalAuditActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.VerticalLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveBusinessResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older rooms' way in (LiveVideoDispatcher hands it the plans the new framework does not open):
 * a parent auditing the lesson goes to the vertical audit room; a lesson that is not (yet) in class
 * to its playback (BigLiveBackVideoActivity), as LiveVideoDispatcher.startLive sends the rstatus
 * values; a lecture (variety TYPE_LECTURE) to the light live room; a vertical lesson (pattern 50,
 * or liveRoomType 7, which VerticalLiveVideoActivity shows in landscape) to the vertical room; every
 * other plan to the big live room, which asks the enter request for its pattern and page.
 */
public class LiveVideoDispatcherOld extends AbsDispatcher {

    @Override
    public void dispatch(Activity srcActivity, Bundle params, int requestCode) {
        JSONObject plan;
        try {
            plan = new JSONObject(params.getString("extrakey_jsonparam", "{}"));
        } catch (JSONException e) {
            return;
        }
        String planId = plan.optString("planId");
        String stuCouId = plan.optString("stuCouId");
        int rstatus = plan.optInt("rstatus");
        int variety = plan.optInt("variety");
        if (params.getBoolean("isAudit", false)) {
            VerticalAuditActivity.intentTo(srcActivity, stuCouId, planId, true);
        } else if (rstatus != LiveVideoDispatcher.LiveNewStatus.LIVE_UNBEGIN
                && rstatus != LiveVideoDispatcher.LiveNewStatus.LIVE_LIVING) {
            Bundle bundle = new Bundle();
            bundle.putString("planId", planId);
            bundle.putInt("bizId", Integer.parseInt(LiveDispatchUtils.getBizIdByType(variety)));
            bundle.putString("vStuCourseId", stuCouId);
            bundle.putInt("liveType", 3);
            bundle.putBoolean("isBigLive", true);
            BigLiveBackVideoActivity.intentTo(srcActivity, bundle, plan.optString("pageFrom"), requestCode);
        } else if (variety == LiveDispatchUtils.TYPE_LECTURE) {
            Bundle bundle = new Bundle();
            bundle.putString("vSectionID", planId);
            bundle.putString("vStuCourseID", stuCouId);
            bundle.putInt("type", LiveBusinessResponseParser.LIVE_TYPE_LECTURE);
            LightLiveVideoActivity.intentTo(srcActivity, bundle);
        } else if (plan.optInt("pattern") == 50 || plan.optInt("liveRoomType") == 7) {
            Bundle bundle = new Bundle();
            bundle.putString("vSectionID", planId);
            bundle.putString("vStuCourseID", stuCouId);
            bundle.putString("courseId", plan.optString("courseId"));
            bundle.putInt("type", 3);
            bundle.putBoolean("isBigLive", true);
            bundle.putInt("liveRoomType", plan.optInt("liveRoomType"));
            VerticalLiveVideoActivity.intentTo(srcActivity, bundle);
        } else {
            LiveVideoEnter.intentToBigLiveVideoActivity(srcActivity, stuCouId, plan.optString("courseId"), planId,
                    0, true, null, System.currentTimeMillis(), "", false);
        }
    }

}
