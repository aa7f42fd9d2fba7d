/*
 * Exposes live-room data and main-thread scheduling to the canvas triple-screen plugin through the
 * IDataProvider methods, as a base for concrete drivers. Plan, student, mode and time values are
 * read through the provider's DataStorage on every call, not cached here. Module configuration
 * arrives as JSON strings: one method reads a single field of any module on demand, the other
 * parses the plugin's own JSON once into a map. Runnables are posted to a main-looper Handler,
 * which onDestroy empties.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.driver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.EnterXeslideProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据驱动类
 */
public abstract class BaseDataDriver extends BaseLivePluginDriver implements IDataProvider {
    /**
     * Bound to the main looper, so every runnable given to post or postDelayed runs on the UI
     * thread; the callback returns false, so the handler only carries runnables.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    /**
     * Filled lazily by getCurPluginProperties and stays null until a parse of the plugin's JSON
     * succeeds.
     */
    private HashMap<String, String> mInitModuleParams;

    /**
     * Set by a field initializer, which runs after the super constructor returns; logToFile skips
     * logging while it is null.
     */
    DLLoggerToDebug dlLoggerToDebug = getDLLoggerToDebug();
    public BaseDataDriver(ILiveRoomProvider mLiveRoomProvider, Bundle mBundle) {
        super(mLiveRoomProvider, mBundle);
    }

    @Override
    public void onMessage(String ircTypeKey, String msg) {

    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // A null token removes every pending runnable and message, so nothing posted through
            // this driver runs after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int getLiveType() {
        return mLiveRoomProvider.getDataStorage().getPlanInfo().getClassLiveType();
    }

    @Override
    public EnterXeslideProxy getXeslide() {
        return mLiveRoomProvider.getDataStorage().getEnterXeslide();
    }

    @Override
    public String getPlanId() {
        return mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
    }

    @Override
    public String getStuId() {
        return mLiveRoomProvider.getDataStorage().getUserInfo().getId();
    }

    @Override
    public String getMode() {
        return mLiveRoomProvider.getDataStorage().getRoomData().getMode();
    }

    @Override
    public long getSysTimeOffset() {
        return mLiveRoomProvider.getDataStorage().getRoomData().getTimeOffset();
    }

    @Override
    public long getServerNowTime() {
        return mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime();
    }

    @Override
    public String getInitModuleProperties(String key, String name) {
        // Reads another module's configuration JSON by key; a null or empty string returns null
        // without parsing.
        String module = mLiveRoomProvider.getModule(key);
        String value = null;
        if (!TextUtils.isEmpty(module)) {

            try {
                JSONObject o = new JSONObject(module);
                // optString gives an empty string rather than null for an absent field: with
                // module {"a":"1"}, name "a" gives "1" and name "b" gives "". Only an empty module
                // or invalid JSON returns null.
                value = o.optString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    @Override
    public String getCurPluginProperties(String name) {
        // Parses on first use only, storing each top-level value as a string, so {"n":3} maps n to
        // "3". If parsing throws, the cache stays null, this call returns null, and the next call
        // parses again.
        if (mInitModuleParams == null) {
            try {
                HashMap<String, String> hashMap = new HashMap<>();
                JSONObject jsonObject = new JSONObject(getInitModuleJsonStr());
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    hashMap.put(next, jsonObject.optString(next));
                }
                if (mInitModuleParams == null) {
                    mInitModuleParams = new HashMap<>();
                }
                mInitModuleParams.putAll(hashMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mInitModuleParams == null ? null : mInitModuleParams.get(name);
    }

    @Override
    public void logToFile(String msg) {
        logToFile(TAG, msg);

    }

    @Override
    public void logToFile(String tag, String msg) {
        if (dlLoggerToDebug != null) {
            dlLoggerToDebug.d(tag, msg);
        }
    }

    @Override
    public void post(Runnable runnable) {
        if (mHandler != null) {
            mHandler.post(runnable);
        }
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        if (mHandler != null) {
            mHandler.postDelayed(runnable, delay);
        }
    }

    @Override
    public void removeCallbacks(Runnable runnable) {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public DLLogger getDLLogger() {
        return mLiveRoomProvider.getDLLogger();
    }

    @Override
    public LiveHttpManager getHttpManager() {
        return mLiveRoomProvider.getHttpManager();
    }

    @Override
    public DataStorage getDataStorage() {
        return mLiveRoomProvider.getDataStorage();
    }
}
