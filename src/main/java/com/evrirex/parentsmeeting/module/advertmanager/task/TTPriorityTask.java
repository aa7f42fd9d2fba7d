package com.evrirex.parentsmeeting.module.advertmanager.task;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.manager.PriorityTask;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;

/**
 * 首页弹窗队列中延后展示的广告（素材类型 "7"）. When its turn comes it shows the material at the
 * given index like {@link AdvertisingTask}; with nothing to show it hands the queue on at once.
 */
public class TTPriorityTask extends PriorityTask {

    private static final int PRIORITY = 200;

    private final Activity activity;
    private final AdvertEntity entity;
    private final int index;

    public TTPriorityTask(Activity activity, AdvertEntity entity, int index) {
        super(PRIORITY);
        this.activity = activity;
        this.entity = entity;
        this.index = index;
    }

    @Override
    public void run() {
        AdvertDetailEntity detail = null;
        if (entity != null && entity.getDetailList() != null && index >= 0 && index < entity.getDetailList().size()) {
            detail = entity.getDetailList().get(index);
        }
        if (activity == null || activity.isFinishing() || detail == null || TextUtils.isEmpty(detail.getImageUrl())
                || !detail.isValidAt(System.currentTimeMillis())) {
            PopupMgr.getInstance().executeNextTask();
            return;
        }
        // The advertising task shows the dialog and advances the queue when it is dismissed.
        new AdvertisingTask(activity, detail.getImageUrl(), entity).run();
    }

    @Override
    public void onPostRun() {

    }
}
