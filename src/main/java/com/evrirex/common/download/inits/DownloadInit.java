package com.evrirex.common.download.inits;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.task.ConfigureTask;
import com.evrirex.common.download.task.DownloadTask;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One source of download tasks of the download service. {@link #intialize()} builds the tasks
 * (and may start downloading those not yet on the device); the service finds a task asked for by
 * name among {@link #getDownloads()}.
 */
public abstract class DownloadInit {
    private static OkHttpClient sClient;

    protected final Context mContext;
    private final List<DownloadTask> downloads = Collections.synchronizedList(new ArrayList<DownloadTask>());
    protected volatile boolean released;

    public DownloadInit(Context context) {
        mContext = context;
    }

    /** Builds the tasks of this source; may be called again to refresh them. */
    public abstract void intialize();

    /** Stops further work; the tasks are forgotten. */
    public void onRelease() {
        released = true;
        downloads.clear();
    }

    /** The tasks built so far. */
    public List<DownloadTask> getDownloads() {
        synchronized (downloads) {
            return new ArrayList<>(downloads);
        }
    }

    protected void setDownloads(List<DownloadTask> tasks) {
        synchronized (downloads) {
            downloads.clear();
            if (tasks != null) {
                downloads.addAll(tasks);
            }
        }
    }

    /** Starts, one after another on a worker thread, the tasks whose files are not yet there. */
    protected void downloadMissing(final List<DownloadTask> tasks, final String debugId) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (released) {
                        return;
                    }
                    if (task == null || task.downloaded()) {
                        continue;
                    }
                    task.setDebugId(debugId);
                    task.startTask(task.getTaskType());
                }
            }
        });
    }

    /**
     * Module tasks from a list of {"module","ossUrl","xesUrl","md5","len"} objects; entries
     * without a module, url or MD5 are skipped.
     */
    protected static List<DownloadTask> parseModules(JSONArray array) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            String module = obj.optString("module");
            String ossUrl = obj.optString("ossUrl");
            String xesUrl = obj.optString("xesUrl", ossUrl);
            String md5 = obj.optString("md5");
            if (TextUtils.isEmpty(module) || TextUtils.isEmpty(ossUrl) || TextUtils.isEmpty(md5)) {
                continue;
            }
            if (TextUtils.isEmpty(xesUrl)) {
                xesUrl = ossUrl;
            }
            tasks.add(new ConfigureTask(module, ossUrl, xesUrl, md5, obj.optLong("len")));
        }
        return tasks;
    }

    /** GETs a url and returns its body as JSON, null on any failure. Call off the main thread. */
    protected static JSONObject fetchJson(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Response response = null;
        try {
            response = client().newCall(new Request.Builder().url(url).get().build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            DownloadLogger.debugDownloads("fetchJson " + url + " " + e);
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /** The "data" object of a {stat, data} answer, or the answer itself. */
    protected static JSONObject unwrap(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        return data != null ? data : json;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS).build();
        }
        return sClient;
    }
}
