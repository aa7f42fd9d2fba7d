/*
 * Static helpers that shorten text with an ellipsis, read the display size of a view, and open the
 * big live video activity. The static bundle is shared state that must be assigned before the
 * launch helper runs.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.tool;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;

public class SoundWavesTool {
    public static Activity activity;
    public static Bundle bundle;

    public static String subStringWithDot(String target, int maxLength) {
        // For example, "abcdef" with max 4 gives "abcd...", and a string exactly max long is
        // returned unchanged.
        return target.length() > maxLength ? target.substring(0, maxLength) + "..." : target;
    }

    public static Point getDisplaySize(View view) {
        Point point = new Point();
        // The view must be attached to a window, because getDisplay() returns null otherwise.
        view.getDisplay().getSize(point);
        return point;
    }

    public static void launchBigLiveVideoActivity(Activity context) {
        // Keys missing from the bundle come back as null strings, 0 or false.
        String vStudentID = bundle.getString("vStuCourseID");
        String courseId = bundle.getString("courseId");
        String mSectionId = bundle.getString("vSectionID");
        int mFrom = bundle.getInt("from", 0);
        boolean isBigLive = bundle.getBoolean("isBigLive");
        boolean isPlayBack = bundle.getBoolean("isAudit");
        long enterTime = bundle.getLong("enterTime");
        LiveVideoEnter.intentToBigLiveVideoActivity(context, vStudentID, courseId, mSectionId, mFrom,
                isBigLive, null, enterTime, "", isPlayBack);
        BigLiveVideoActivity.intentToAfterOther(context, bundle, null);
    }
}
