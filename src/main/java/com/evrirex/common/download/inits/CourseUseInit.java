/*
 * Fetches and downloads the resources of the lesson being entered. The setters supply the live id,
 * preload url and mode-change flag before intialize runs. intialize snapshots those values and
 * clears the released flag. On a light pool thread it then fetches the preload answer and parses
 * it as a non-preload course for that live id. Finally it records the tasks and downloads the
 * missing files.
 */
package com.evrirex.common.download.inits;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.task.DownloadTask;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * The resources of the lesson being entered: the course preload answer at the preload url is
 * parsed into tasks (not as a preload) and the missing files are downloaded.
 */
public class CourseUseInit extends DownloadInit {
    /**
     * Volatile, so a value set on one thread is seen when intialize reads it on another.
     */
    private volatile String liveId;
    private volatile String preloadUrl;
    private volatile boolean modeChange;

    public CourseUseInit(Context context) {
        super(context);
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setPreloadUrl(String preloadUrl) {
        this.preloadUrl = preloadUrl;
    }

    public void setModeChange(boolean modeChange) {
        this.modeChange = modeChange;
    }

    @Override
    public void intialize() {
        // Copied to locals so the worker uses this call's values even if a setter changes a field
        // while the worker is running.
        final String url = preloadUrl;
        final String live = liveId;
        final boolean change = modeChange;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Reset on each start, since the inherited flag may still be set from an earlier release.
        released = false;
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject data = unwrap(fetchJson(url));
                if (data == null) {
                    DownloadLogger.debug_courseInitFaliure();
                    return;
                }
                try {
                    // A null live id is passed to the parser as "". The same id names the download
                    // batch, for example "CourseUse_123".
                    List<DownloadTask> tasks = CourseParser.parseCourseWare(data, live == null ? "" : live, false, change);
                    setDownloads(tasks);
                    downloadMissing(tasks, "CourseUse_" + live);
                } catch (Exception e) {
                    DownloadLogger.debug_courseInitFatal(e);
                }
            }
        });
    }
}
