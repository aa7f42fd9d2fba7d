/*
 * Holds the LiveGetInfo for a live session and forwards string preferences to ShareDataManager.
 * getInstance(Context) keeps one instance per context in ProxUtil and creates it on the first
 * call. getInstance() returns a separate, single process-wide instance, so the two paths do not
 * share a liveGetInfo.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import android.content.Context;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class LiveShareDataManager {

    private LiveGetInfo liveGetInfo;

    public static LiveShareDataManager getInstance(Context context) {
        // Later calls with the same context get the stored instance, so a liveGetInfo set on it
        // stays visible to them.
        LiveShareDataManager shareDataManager = ProxUtil.getProxUtil().get(context, LiveShareDataManager.class);
        if (shareDataManager == null) {
            shareDataManager = new LiveShareDataManager();
            ProxUtil.getProxUtil().put(context, LiveShareDataManager.class, shareDataManager);
        }
        return shareDataManager;
    }


    public LiveGetInfo getLiveGetInfo() {
        // Returns null until setLiveGetInfo has been called on this same instance.
        return liveGetInfo;
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }


    private static LiveShareDataManager mInstance;

    public static LiveShareDataManager getInstance() {
        if (mInstance == null) {
            // The outer check skips the lock once the instance exists. The inner check stops a
            // second thread that also saw null from creating another instance.
            synchronized (LiveShareDataManager.class) {
                if (mInstance == null) {
                    mInstance = new LiveShareDataManager();
                }
            }
        }
        return mInstance;
    }


    public String getString(String key, String defValue) {
        // getString and put both pass the same third argument 1, so a value stored with put can be
        // read back here under its key.
        return ShareDataManager.getInstance().getString(key, defValue, 1);
    }


    public void put(String key, String value) {
        ShareDataManager.getInstance().put(key, value, 1);
    }
}
