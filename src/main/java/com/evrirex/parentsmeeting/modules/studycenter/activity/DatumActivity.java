package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.app.Activity;
import android.content.Intent;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;

/**
 * The materials centre of a whole course (opened from the course's menu rather than from a plan):
 * the materials screen with the course's ids and no plan.
 */
public class DatumActivity extends MaterialsFileActivity {

    public static void openDatumActivity(Activity activity, String courseId, String stuCouId, int courseType) {
        JsonParamAction action = new JsonParamAction();
        action.setCourseId(courseId);
        action.setStuCouId(stuCouId);
        action.setCourseType(String.valueOf(courseType));
        Intent intent = new Intent(activity, DatumActivity.class);
        intent.putExtra("extrakey_jsonparam", GsonUtil.toJson(action));
        activity.startActivity(intent);
    }
}
