/*
 * A single lazily created instance. When init is called, it stores the application context and a
 * home-page action object and asks the data manager for upcoming live notices. If any come back,
 * it passes the whole list on to start the live video service. getHomeAction returns whatever the
 * last init stored.
 */
package com.evrirex.parentsmeeting.modules.studycenter.common;

import android.content.Context;
import android.util.Log;

import com.evrirex.parentsmeeting.share.business.home.HomeAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.LiveNoticeEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.LiveNoticeCallBack;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.OtherMoudleUtil;

import java.util.List;

/**
 * Asks, once the study centre opens, which lives start soon, and has the live module preload
 * them.
 */
public class LiveNoticeManager {

    private static final String TAG = "LiveNoticeManager";
    /**
     * volatile lets the double-checked creation in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile LiveNoticeManager sInstance;

    private Context mContext;
    private HomeAction mHomeAction;

    private LiveNoticeManager() {
    }

    public static LiveNoticeManager getInstance() {
        if (sInstance == null) {
            synchronized (LiveNoticeManager.class) {
                if (sInstance == null) {
                    sInstance = new LiveNoticeManager();
                }
            }
        }
        return sInstance;
    }

    /** Remembers the app context and the home page's actions, then loads the notices. */
    public void init(Context context, HomeAction homeAction) {
        // The application context is kept instead of the caller's, so the singleton does not keep
        // a screen alive; a null context stays null.
        this.mContext = context == null ? null : context.getApplicationContext();
        this.mHomeAction = homeAction;
        DataManager.getInstance().getLiveNotice(new LiveNoticeCallBack() {
            @Override
            public void callBackData(List<LiveNoticeEntity> list) {
                // A null or empty answer starts nothing.
                if (list == null || list.isEmpty()) {
                    return;
                }
                Log.i(TAG, "upcoming lives: " + list.size());
                OtherMoudleUtil.startLiveVideoServiceByLiveNoticeEntitys(list);
            }
        });
    }

    public HomeAction getHomeAction() {
        return mHomeAction;
    }
}
