/*
 * Loads the module configuration in two steps. First, the attach modules saved by an earlier run
 * are turned into tasks on the caller's thread, so they are known at once. Then a light pool
 * thread fetches the configuration from the main host. The fetched "modules" array is stored for
 * ResourcesInit to read. The "attach" array is stored, parsed, set as this step's tasks, and its
 * missing files are downloaded.
 */
package com.evrirex.common.download.inits;

import android.content.Context;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.task.DownloadTask;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the module configuration of the app: "modules" are saved for {@link ResourcesInit},
 * "attach" modules are made tasks here and downloaded at once, as they are needed at start.
 */
public class ConfigureInit extends DownloadInit {
    static final String URL_MODULE_CONFIGURE = "/download/v1/moduleConfigure";
    public static final String SP_ATTACH_MODULES = "download_attach_modules";

    public ConfigureInit(Context context) {
        super(context);
    }

    @Override
    public void intialize() {
        try {
            // The saved text is written by refresh in an earlier run. A malformed value is only
            // logged below, and the fetch still runs.
            String saved = ShareDataManager.getInstance().getString(SP_ATTACH_MODULES, "", ShareDataManager.SHAREDATA_NOT_CLEAR);
            if (!saved.isEmpty()) {
                setDownloads(parseModules(new JSONArray(saved)));
            }
        } catch (Exception e) {
            DownloadLogger.debugDownloads("ConfigureInit saved " + e);
        }
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private void refresh() {
        JSONObject data = unwrap(fetchJson(AppConfig.HOST_MAIN_STANDARD + URL_MODULE_CONFIGURE));
        // A failed fetch, or a release during the request, stops here and leaves the previously
        // saved values untouched.
        if (data == null || released) {
            return;
        }
        JSONArray modules = data.optJSONArray("modules");
        if (modules != null) {
            ShareDataManager.getInstance().put(ResourcesInit.SP_RESOURCE_MODULES, modules.toString(), ShareDataManager.SHAREDATA_NOT_CLEAR);
        }
        JSONArray attach = data.optJSONArray("attach");
        if (attach != null) {
            // Saved before parsing and downloading, so the next start can rebuild these tasks from
            // storage even if this download does not complete.
            ShareDataManager.getInstance().put(SP_ATTACH_MODULES, attach.toString(), ShareDataManager.SHAREDATA_NOT_CLEAR);
            List<DownloadTask> tasks = parseModules(attach);
            setDownloads(tasks);
            downloadMissing(tasks, "ConfigureInit");
        }
    }
}
