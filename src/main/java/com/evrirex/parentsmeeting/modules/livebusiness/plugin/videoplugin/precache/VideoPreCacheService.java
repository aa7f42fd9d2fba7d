/*
 * Receives start intents carrying an "action" and a "url" extra and forwards them to the
 * process-wide PreCacheManager: "add" queues the URL for background caching, "delete" cancels it,
 * and "destroy" cancels every task, drops the executor and stops the service. onCreate initialises
 * FastPlayerConfig with the service context before any command is handled, so tasks find the cache
 * and data source factory ready.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.precache;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player.FastPlayerConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.precache.core.PreCacheManager;

public class VideoPreCacheService extends Service {
    private static final String TAG = "VideoPreCacheService";

    @Override
    public void onCreate() {
        super.onCreate();
        FastPlayerConfig.init(this);
        XesLog.dt(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all actions and goes straight to the default return.
        if (intent != null) {
            String action = intent.getStringExtra("action");
            String url = intent.getStringExtra("url");
            switch (action) {
                case "add":
                    XesLog.dt(TAG, "add:" + url);
                    if (url != null){
                        PreCacheManager.getInstance().addTask(url);
                    }
                    break;
                case "delete":
                    XesLog.dt(TAG, "delete:" + url);
                    if (url != null){
                        PreCacheManager.getInstance().removeTask(url);
                    }
                    break;
                case "destroy":
                    XesLog.dt(TAG, "destroy:" + url);
                    // The shared executor is dropped here; a later "add" builds a new one.
                    PreCacheManager.getInstance().destroy();
                    // The startId form stops the service only if no newer start request has
                    // arrived since this one.
                    stopSelf(startId);
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
