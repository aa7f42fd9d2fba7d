/*
 * Base class for a page drawn into the live room. Its package-private *Internal methods move a
 * small state machine (init, create, start, resume, pause, stop, destroy) and call the matching
 * public hook only on an allowed transition, so repeated or out-of-order calls are ignored.
 * intalize must run first, because it sets the context, arguments and view list that every other
 * method uses. Views a page adds through addContentView are inflated and attached by PageManager,
 * recorded in contentList, searched by findViewById and detached again on destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsPageView {
    /**
     * Views this page attached, in the order added; removeViews empties it and findViewById
     * searches only these.
     */
    private List<View> contentList;
    protected Activity mContext;
    private ArgumentSet argumentSet;
    private ConfirmAlertDialog mAlertFinishDialog;
    protected BaseApplication application;
    private LifeStatus lifeStatus;
    protected ShareDataManager mShareDataManager;
    protected HttpResponseParser mHttpResponseParser;

    /**
     * One static main-thread handler shared by every page instance; runnables posted through it
     * run on the UI thread.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Must run before any lifecycle call: it sets lifeStatus to init, which createInternal
     * requires, and creates contentList, without which removeViews and findViewById would throw.
     */
    final void intalize(Activity context, ArgumentSet arguments) {
        this.mContext = context;
        argumentSet = arguments;
        contentList = new ArrayList<View>();
        application = BaseApplication.getInstance();
        mShareDataManager = application.getShareDataManager();
        mHttpResponseParser = application.getHttpResponseParser();
        lifeStatus = LifeStatus.init;
    }

    /**
     * Runs onCreate once, and only from init.
     */
    final void createInternal() {
        if (lifeStatus == LifeStatus.init) {
            lifeStatus = LifeStatus.create;
            onCreate(argumentSet);
        }
    }

    final void startInternal() {
        if (lifeStatus == LifeStatus.create) {
            lifeStatus = LifeStatus.start;
            onStart();
        }
    }

    /**
     * A page can resume from start or pause, so a pause/resume pair can repeat; onResume fires
     * again each time.
     */
    final void resumeInternal() {
        if (lifeStatus == LifeStatus.start || lifeStatus == LifeStatus.pause) {
            lifeStatus = LifeStatus.resume;
            onResume();
        }
    }

    final void pauseInternal() {
        if (lifeStatus == LifeStatus.resume) {
            lifeStatus = LifeStatus.pause;
            onPause();
        }
    }

    /**
     * A resumed page must be paused first, because stopping is allowed only from start or pause.
     */
    final void stopInternal() {
        if (lifeStatus == LifeStatus.start || lifeStatus == LifeStatus.pause) {
            lifeStatus = LifeStatus.stop;
            onStop();
        }
    }

    /**
     * Destroy works only from create or stop, so a page in start, resume or pause is not destroyed
     * until it is stopped; its views are removed after onDestroy runs.
     */
    final void destroyInternal() {
        if (lifeStatus == LifeStatus.create || lifeStatus == LifeStatus.stop) {
            lifeStatus = LifeStatus.destroy;
            onDestroy();
            removeViews();
        }
    }

    /**
     * Walks backwards so each remove(i) takes the current last element; each view is removed from
     * PageManager and also from its parent ViewGroup if it still has one.
     */
    final void removeViews() {
        int size = contentList.size();
        PageManager pageManager = PageManager.get();
        for (int i = size - 1; i >= 0; i--) {
            View view = contentList.remove(i);
            pageManager.removeView(view);
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(view);
            }
        }
    }

    public void onCreate(ArgumentSet arguments) {
        Log.i("FrameWorkPrint", "onCreate : " + AbsPageView.this.getClass().getName());
    }

    public void onStart() {
        Log.i("FrameWorkPrint", "onStart : " + AbsPageView.this.getClass().getName());
    }

    public void onResume() {
        Log.i("FrameWorkPrint", "onResume : " + AbsPageView.this.getClass().getName());
    }

    public void onPause() {
        Log.i("FrameWorkPrint", "onPause : " + AbsPageView.this.getClass().getName());
    }

    public void onStop() {
        Log.i("FrameWorkPrint", "onStop : " + AbsPageView.this.getClass().getName());
    }

    public void onDestroy() {
        Log.i("FrameWorkPrint", "onDestroy : " + AbsPageView.this.getClass().getName());
    }

    /**
     * Empty hook for named actions with arguments; subclasses override it to react.
     */
    public void onAction(String actioName, ArgumentSet arts) {

    }

    /**
     * Returns false by default, so the page does not consume back presses.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void orientationChanged(boolean landscape) {
    }

    public final BaseApplication getApplication() {
        return application;
    }

    public abstract String getModuleTag();

    public final ArgumentSet getArguments() {
        return argumentSet;
    }

    public final Resources getResources() {
        return mContext.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * A layout that fails to inflate returns null and is neither attached nor recorded.
     */
    public final View addContentView(int layoutId) {
        PageManager pageManager = PageManager.get();
        View view = pageManager.inflateView(layoutId);
        if (view != null) {
            pageManager.addView(view);
        }
        if (view != null) {
            contentList.add(view);
        }
        return view;
    }

    /**
     * Same as above, but PageManager attaches the view at the given LiveVideoLevel.
     */
    public final View addContentView(int layoutId, LiveVideoLevel level) {
        PageManager pageManager = PageManager.get();
        View view = pageManager.inflateView(layoutId);
        if (view != null) {
            pageManager.addView(level, view);
        }
        if (view != null) {
            contentList.add(view);
        }
        return view;
    }

    /**
     * Returns the first match, searching views in the order they were added; null if none matches,
     * and the cast to T is unchecked.
     */
    public final <T extends View> T findViewById(int id) {
        int size = contentList.size();
        View view = null;
        for (int i = 0; i < size; i++) {
            view = contentList.get(i).findViewById(id);
            if (view != null) {
                break;
            }
        }
        if (view == null) {
            return null;
        } else {
            return (T) view;
        }
    }

    public final void postRunnable(Runnable runnable) {
        mHandler.post(runnable);
    }

    public final void postRunnable(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    /** 是否是回放直播 **/
    protected boolean isRecordedLive(LiveGetInfo mGetInfo) {
        if (mGetInfo != null && mGetInfo.isRecordedLive()) {
            return true;
        }
        return false;
    }

    /**
     * The dialog is built once and reused; its text and button listeners are set again on every
     * call. Confirm finishes the activity, cancel only closes the dialog, and each click is
     * reported to SensorsData tracking.
     */
    protected void showBackDialog() {
        if (mAlertFinishDialog == null) {
            mAlertFinishDialog = new ConfirmAlertDialog(mContext, (Application) (mContext.getApplicationContext()),
                    false, 1);
        }
        mAlertFinishDialog.initInfo("确定退出直播间吗？");
        mAlertFinishDialog.setVerifyShowText("确定");
        mAlertFinishDialog.setCancelShowText("取消");
        mAlertFinishDialog.showDialog();
        mAlertFinishDialog.setVerifyBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContext instanceof Activity) {
                    mContext.finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mAlertFinishDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAlertFinishDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
