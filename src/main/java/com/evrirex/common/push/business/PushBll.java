package com.evrirex.common.push.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.push.config.PushConfig;
import com.evrirex.common.push.entity.PushEntity;

/**
 * Business of push messages: checks a received message, builds the intent its click opens, and
 * reports arrivals and clicks to the message service.
 */
public class PushBll {
    static final String URL_PUSH_CLIENT_STATISTICS = "/push/v1/clientArrive";
    static final String URL_PUSH_STATISTICS = "/push/v1/statistics";

    private final Context mContext;
    private final PushHttp mHttp;

    public PushBll(Context context) {
        mContext = context;
        mHttp = new PushHttp(context);
    }

    /**
     * The message to handle, or null when it is not worth handling: nothing to show, or the same
     * text as nothing. A missing time is set to now.
     */
    public PushEntity getPushData(PushEntity pushEntity) {
        if (pushEntity == null) {
            return null;
        }
        if (TextUtils.isEmpty(pushEntity.getTitle()) && TextUtils.isEmpty(pushEntity.getContent())) {
            pushEntity.setShow(false);
        }
        if (pushEntity.getTime() <= 0) {
            pushEntity.setTime(System.currentTimeMillis());
        }
        return pushEntity;
    }

    /**
     * The intent a click opens: the message's page inside the app when it has one, the app's
     * start screen otherwise.
     */
    public Intent actionManage(PushEntity pushEntity, Context context) {
        Context ctx = context != null ? context : mContext;
        Intent intent = null;
        String url = pushEntity == null ? null : pushEntity.getJumpUrl();
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!url.startsWith("http")) {
                intent.setPackage(ctx.getPackageName());
            }
        }
        if (intent == null || intent.resolveActivity(ctx.getPackageManager()) == null) {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            if (intent == null) {
                intent = new Intent();
                intent.setPackage(ctx.getPackageName());
            }
        }
        if (pushEntity != null) {
            intent.putExtra(PushConfig.EXTRA_PUSH_TASK_ID, pushEntity.getTaskId());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Whether the activity of the given class name is the one in front. */
    public boolean isActivityRun(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        Activity top = ActivityManager.getInstance().getTopActivity(true);
        return top != null && (name.equals(top.getClass().getName()) || name.equals(top.getClass().getSimpleName()));
    }

    /** Reports that the message of a task reached the device. */
    public void pushClientStatistics(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("taskId", taskId);
        mHttp.post(AppConfig.HTTP_HOST_MSG + URL_PUSH_CLIENT_STATISTICS, params);
    }

    /** Reports an event (type: show, click...) of a message. */
    public void pushStatistics(String taskId, String pushId, String type) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("taskId", taskId == null ? "" : taskId);
        params.addBodyParam("pushId", pushId == null ? "" : pushId);
        params.addBodyParam("type", type == null ? "" : type);
        mHttp.post(AppConfig.HTTP_HOST_MSG + URL_PUSH_STATISTICS, params);
    }

    static class PushHttp extends BaseHttpBusiness {
        PushHttp(Context context) {
            super(context);
        }

        void post(String url, HttpRequestParams params) {
            sendPost(url, params, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) {
                }
            });
        }
    }
}
