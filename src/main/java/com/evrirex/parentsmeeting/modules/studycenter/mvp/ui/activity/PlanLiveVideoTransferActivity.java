/*
 * Opens a course's action from a CourseInfo passed as JSON and then closes at once. It parses the
 * "courseInfo" extra with GsonUtil. When a course with an action is found, it passes a JSON object
 * holding the course id to MoudleActionMgr; otherwise it only logs.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes a course row's tap on to its live (the course's action) and closes itself, so the study
 * centre list isn't left under a blank screen.
 */
public class PlanLiveVideoTransferActivity extends Activity {

    private static final String TAG = "PlanLiveVideoTransfer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = getIntent() == null ? null : getIntent().getStringExtra("courseInfo");
        // A missing or empty extra skips parsing and leads to the log branch.
        CourseInfo courseInfo = TextUtils.isEmpty(data) ? null : GsonUtil.fromJson(data, CourseInfo.class);
        if (courseInfo != null && courseInfo.getAction() != null) {
            JSONObject params = new JSONObject();
            try {
                // Only the course id goes into the params; a JSONException is logged, and the
                // start still goes ahead with whatever params holds.
                params.put("courseId", courseInfo.getCourseId());
            } catch (JSONException e) {
                Log.w(TAG, "params", e);
            }
            MoudleActionMgr.start(courseInfo.getAction(), this, params.toString());
        } else {
            Log.w(TAG, "no course to open");
        }
        // finish runs on both paths, whether or not anything was started.
        finish();
    }
}
