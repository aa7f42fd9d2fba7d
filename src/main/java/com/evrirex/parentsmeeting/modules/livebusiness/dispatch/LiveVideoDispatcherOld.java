package com.evrirex.parentsmeeting.modules.livebusiness.dispatch;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.lib.xesrouter.route.module.moduleInterface.AbsDispatcher;
import com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.VerticalAuditActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older rooms' way in (LiveVideoDispatcher hands it the plans the new framework does not open):
 * a parent auditing the lesson goes to the vertical audit room, everyone else to the big live room.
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
        if (params.getBoolean("isAudit", false)) {
            VerticalAuditActivity.intentTo(srcActivity, stuCouId, planId, true);
        } else {
            LiveVideoEnter.intentToBigLiveVideoActivity(srcActivity, stuCouId, plan.optString("courseId"), planId,
                    0, true, null, System.currentTimeMillis(), "", false);
        }
    }
}
