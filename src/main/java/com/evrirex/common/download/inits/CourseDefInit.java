/*
 * Starts preloading resources for coming lessons from the preload answer saved earlier under
 * "preload_courseware". With nothing saved it does nothing. Otherwise a light pool thread parses
 * the text into preload tasks with an empty live id, records them and downloads the missing ones.
 */
package com.evrirex.common.download.inits;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.task.DownloadTask;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Preloads the resources of coming lessons from the last course preload answer the app saved
 * ("preload_courseware"); the tasks are parsed as preloads.
 */
public class CourseDefInit extends DownloadInit {
    static final String SP_PRELOAD_COURSEWARE = "preload_courseware";

    public CourseDefInit(Context context) {
        super(context);
    }

    @Override
    public void intialize() {
        // Read on the caller's thread so an empty value returns without scheduling any work.
        final String saved = ShareDataManager.getInstance().getString(SP_PRELOAD_COURSEWARE, "", 1);
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = unwrap(new JSONObject(saved));
                    List<DownloadTask> tasks = CourseParser.parseCourseWare(data, "", true, false);
                    setDownloads(tasks);
                    downloadMissing(tasks, "CourseDef");
                } catch (Exception e) {
                    DownloadLogger.debug_courseInitFatal(e);
                }
            }
        });
    }
}
