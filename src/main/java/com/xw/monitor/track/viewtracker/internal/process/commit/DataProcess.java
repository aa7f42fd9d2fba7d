package com.xw.monitor.track.viewtracker.internal.process.commit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.xw.monitor.track.expose.DataCommitImp;
import com.xw.monitor.track.viewtracker.api.IDataCommit;
import com.xw.monitor.track.viewtracker.internal.util.TrackerLog;

import java.util.HashMap;

/**
 * Turns the tracking data that views carry (set by XwxBizTrack under {@link #TAG_DATA}) into
 * committed events.
 */
public final class DataProcess {
    /** View tag keys used by XwxBizTrack: the view's identifier, its data, its visibility threshold. */
    public static final int TAG_DATA = -9001;
    public static final int TAG_NAME = -9002;
    public static final int TAG_THRESHOLD = -9004;

    private static volatile IDataCommit sDataCommit = new DataCommitImp();

    private DataProcess() {
    }

    /** Replaces the committer of the events. */
    public static void setDataCommit(IDataCommit dataCommit) {
        if (dataCommit != null) {
            sDataCommit = dataCommit;
        }
    }

    public static IDataCommit getDataCommit() {
        return sDataCommit;
    }

    /** Commits a click on a view that carries tracking data; other views are ignored. */
    @SuppressWarnings("unchecked")
    public static void processClickParams(HashMap<String, Object> commonInfo, View view) {
        HashMap<String, Object> params = getParams(view);
        if (params == null) {
            return;
        }
        TrackerLog.d("commit click: " + view.getTag(TAG_NAME));
        sDataCommit.commitClickEvent(commonInfo, activityName(view), params);
    }

    /** Commits the exposure of a view that carries tracking data. */
    public static void processExposureParams(HashMap<String, Object> commonInfo, View view, long dwellTime) {
        HashMap<String, Object> params = getParams(view);
        if (params == null) {
            return;
        }
        TrackerLog.d("commit exposure: " + view.getTag(TAG_NAME));
        sDataCommit.commitExposureEvent(commonInfo, activityName(view), params, dwellTime, null);
    }

    @SuppressWarnings("unchecked")
    static HashMap<String, Object> getParams(View view) {
        if (view == null) {
            return null;
        }
        Object data = view.getTag(TAG_DATA);
        return data instanceof HashMap ? (HashMap<String, Object>) data : null;
    }

    /** The simple class name of the activity showing the view, or "". */
    public static String activityName(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context.getClass().getSimpleName();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return "";
    }
}
