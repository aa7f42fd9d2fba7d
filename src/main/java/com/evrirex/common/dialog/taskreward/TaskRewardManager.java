package com.evrirex.common.dialog.taskreward;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.activitymanager.ActivityManager;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Shows the task rewards announced by custom push messages of type 7. A reward that arrives
 * while the app is in the background waits until the app comes back to the front.
 * <p>
 * Message: a JSON object with "title", "content" (or "msg") and optionally "reward" (the amount,
 * added to the content) and "button".
 */
public class TaskRewardManager {

    private static final String TAG = "TaskRewardManager";
    /** At most this many rewards wait for the app to come to the front. */
    private static final int MAX_PENDING = 5;

    private static volatile TaskRewardManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<Reward> mPending = new LinkedList<>();
    private boolean mCallbackRegistered;
    private AlertDialog mShowing;

    public static TaskRewardManager getInstance() {
        if (sInstance == null) {
            synchronized (TaskRewardManager.class) {
                if (sInstance == null) {
                    sInstance = new TaskRewardManager();
                }
            }
        }
        return sInstance;
    }

    private TaskRewardManager() {
    }

    /** Parses a push message and shows it now or once the app is in the front. May be called from any thread. */
    public void handlePush(String msg) {
        final Reward reward = Reward.parse(msg);
        if (reward == null) {
            Log.w(TAG, "unreadable reward push: " + msg);
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                enqueue(reward);
            }
        });
    }

    private void enqueue(Reward reward) {
        if (mPending.size() >= MAX_PENDING) {
            mPending.removeFirst();
        }
        mPending.add(reward);
        registerFrontCallback();
        showNext();
    }

    private void registerFrontCallback() {
        if (mCallbackRegistered) {
            return;
        }
        mCallbackRegistered = true;
        ActivityManager.getInstance().registerAppFrontCallback(new ActivityManager.ActivityFrontBackCallback() {
            @Override
            public void onChange(boolean front) {
                if (front) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showNext();
                        }
                    });
                }
            }
        });
    }

    /** Shows the oldest waiting reward when the app is in the front and no reward is showing. */
    private void showNext() {
        if (mPending.isEmpty() || (mShowing != null && mShowing.isShowing())) {
            return;
        }
        ActivityManager activityManager = ActivityManager.getInstance();
        if (!activityManager.isFront()) {
            return;
        }
        Activity activity = activityManager.getTopActivity(true);
        if (activity == null) {
            return;
        }
        Reward reward = mPending.removeFirst();
        try {
            mShowing = new AlertDialog.Builder(activity)
                    .setTitle(reward.title)
                    .setMessage(reward.getMessage())
                    .setPositiveButton(reward.button, null)
                    .create();
            mShowing.setOnDismissListener(dialog -> {
                mShowing = null;
                showNext();
            });
            mShowing.show();
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot show reward", e);
            mShowing = null;
        }
    }

    static class Reward {
        String title;
        String content;
        String reward;
        String button;

        static Reward parse(String msg) {
            if (TextUtils.isEmpty(msg)) {
                return null;
            }
            try {
                JSONObject object = new JSONObject(msg);
                Reward reward = new Reward();
                reward.title = object.optString("title", "任务奖励");
                reward.content = object.optString("content", object.optString("msg", ""));
                reward.reward = object.optString("reward", "");
                reward.button = object.optString("button", "知道了");
                if (TextUtils.isEmpty(reward.content) && TextUtils.isEmpty(reward.reward)) {
                    return null;
                }
                return reward;
            } catch (Exception e) {
                return null;
            }
        }

        String getMessage() {
            if (TextUtils.isEmpty(reward)) {
                return content;
            }
            return TextUtils.isEmpty(content) ? "+" + reward : content + " +" + reward;
        }
    }
}
