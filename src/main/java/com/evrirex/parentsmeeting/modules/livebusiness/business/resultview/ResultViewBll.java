/*
 * Shows a result page on the live screen when result data or a teacher-publish event arrives over
 * EventBus on the main thread. receiveResultData parses the event's "panel" JSON into a
 * ResultDataEntity and keeps it with the event in shared fields. Unless display is marked as
 * delayed, it picks a view class by page style and shows it at once. receiveTeacherPub reuses
 * those stored fields, so a delayed result is shown when the matching teacher event arrives.
 * startShowResultView adds the view and runs its animation. Styles 1, 2 and 5 close right after
 * the animation and post close and AI-praise events, while other pages fade out 1.5 s later.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview;

import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.GoldEnergyView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.view.AnimationResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.view.SpotResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.AIPraiseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 结果页管理类
 */
public class ResultViewBll {
    /**
     * Callback that a result view calls when its entrance animation ends; startShowResultView
     * supplies the one that decides how the page is torn down.
     */
    public interface onAnimationEndListener {
        void onAnimationEndListener();
    }

    /**
     * 存储 interactId
     */
    private String mInteraction;
    /**
     * The result view now on screen, or null; both receivers replace it, and removeResultView
     * clears it, so at most one is tracked at a time.
     */
    private GoldEnergyView goldEnergyView;
    private static final String TAG = "ResultView";
    private Context mContext;
    private LiveGetInfo getInfo;
    private LiveViewAction liveViewAction;
    private boolean isPlayBack;
    /**
     * Created lazily by getMainHandler on the main looper, so it stays null until the first
     * delayed fade is scheduled.
     */
    private Handler mainHandler;
    /**
     * Built once and reused, so removeCallbacks with this same instance cancels any pending fade.
     */
    private Runnable mDelayRemoveRunnable;
    private LogToFile mLogtf;
    private ResultDataEntity mResultDataEntity;
    /**
     * Interaction id of the last teacher-publish event handled, used only to drop repeats of that
     * event; kept apart from mInteraction, which both receivers update.
     */
    private String mLastTeacherPubInteractId;
    /**
     * Last accepted result event; the teacher-publish path and both notify methods read its flags
     * and result data after the event itself has passed.
     */
    private ResultDataNotifyEvent mEvent;

    /**
     * Registers with the default EventBus right away, so events can arrive before the constructor
     * returns; onDestroy must be called to unregister. The context is later cast to Activity, so
     * it must be one.
     */
    public ResultViewBll(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction, boolean isPlayBack) {
        this.mContext = context;
        this.getInfo = getInfo;
        this.liveViewAction = liveViewAction;
        this.isPlayBack = isPlayBack;
        EventBus.getDefault().register(this);
        mLogtf = new LogToFile(context, TAG);
    }

    /**
     * 结果页数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveResultData(ResultDataNotifyEvent event) {
        mLogtf.d("receiveResultData    Interaction = " + event.getInteractId() + "  pluginId=" + event.getPluginId());
        if (event != null) {
            // 同一个交互ID只处理一次
            if (mInteraction != null && event.getInteractId() != null && mInteraction.equals(event.getInteractId())) {
                return;
            }
            if (event.getResultData() == null) {
                mLogtf.d("receiveResultData   Interaction = " + event.getInteractId() + "  pluginId=" + event.getPluginId() + "  getResultData==null ");
                return;
            }
            // org.json's optString returns an empty string for a missing key and the JSON text for
            // a nested object, so Gson below gets the panel object as text, and a missing panel is
            // rejected.
            String panelString = event.getResultData().optString("panel");
            if (TextUtils.isEmpty(panelString)) {
                return;
            }
            // State is saved only after the data and panel checks pass, so an event rejected above
            // does not mark its interaction id as handled.
            mInteraction = event.getInteractId();
            mEvent = event;
            this.mResultDataEntity = new Gson().fromJson(panelString, ResultDataEntity.class);
            // The parsed data stays stored, and receiveTeacherPub later builds and shows the view
            // from mResultDataEntity and mEvent.
            if (mEvent.isDelayShowResult()) {
                // 延时显示
                return;
            }
            // 防止叠加显示
            if (goldEnergyView != null && goldEnergyView.getView() != null && goldEnergyView.getView().getParent() != null) {
                // The old view is stopped, detached and destroyed before a new one is made. Its
                // pending fade is also cancelled, or that runnable would later fade and remove the
                // new view.
                goldEnergyView.stopAnimation();
                ((ViewGroup) goldEnergyView.getView().getParent()).removeView(goldEnergyView.getView());
                goldEnergyView.destroy();
                if (mainHandler != null && mDelayRemoveRunnable != null) {
                    mainHandler.removeCallbacks(mDelayRemoveRunnable);
                }
                goldEnergyView = null;
            }
            if (mResultDataEntity != null) {
                // Styles 1, 2 and 5 get an AnimationResultView and 3 and 4 a SpotResultView. Any
                // other style assigns no view, and startShowResultView then shows nothing new.
                switch (mResultDataEntity.getPageStyle()) {
                    // 动画页
                    case 1:
                    case 2:
                    case 5:
                        goldEnergyView = new AnimationResultView(mContext, liveViewAction, getInfo, isPlayBack, event, mResultDataEntity);
                        break;
                    // 气泡结果页
                    case 3:
                    case 4:
                        goldEnergyView = new SpotResultView(mContext, getInfo, isPlayBack, event, mResultDataEntity);
                        break;
                }
                startShowResultView();
            }
        }
    }

    /**
     * 老师点评显示
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveTeacherPub(TeacherPubFalseEvent event) {
        Log.d(TAG, "receiveTeacherPub  ");
        if (event != null && event.getData() != null) {
            // The interaction id read from the payload is an empty string when the key is absent;
            // the empty-id checks below rely on that.
            String interactId = event.getData().optString("interactId");
            if (!TextUtils.isEmpty(mLastTeacherPubInteractId) && mLastTeacherPubInteractId.equals(interactId)) {
                return;
            }
            mLastTeacherPubInteractId = interactId;
            // mResultDataEntity is only set together with mEvent, so mEvent is non-null here.
            // Example: result A arrives without delay and is shown; teacher event A then returns
            // here. If result A was delayed, execution continues and A is shown now.
            if (mResultDataEntity != null && !mEvent.isDelayShowResult()) {
                if (mInteraction != null && !TextUtils.isEmpty(interactId) && mInteraction.equals(interactId)) {
                    return;
                }
            }
            mLogtf.d("receiveTeacherPub    Interaction = " + interactId + "  pluginId=" + event.getPluginId());
            // 已有数据且交互ID不同时，丢弃旧数据
            if (mResultDataEntity != null && !TextUtils.isEmpty(mInteraction)) {
                if (!TextUtils.isEmpty(interactId) && !mInteraction.equals(interactId)) {
                    // Dropping data from another interaction sends execution into the else branch
                    // below, so an old panel is never shown for a new id.
                    mResultDataEntity = null;
                }
            }
            // Set even when the id differs from the stored data, so a later result event with this
            // id is dropped by receiveResultData's duplicate check.
            mInteraction = interactId;

            // 防止叠加显示
            if (goldEnergyView != null && goldEnergyView.getView() != null && goldEnergyView.getView().getParent() != null) {
                goldEnergyView.stopAnimation();
                ((ViewGroup) goldEnergyView.getView().getParent()).removeView(goldEnergyView.getView());
                goldEnergyView.destroy();
                if (mainHandler != null && mDelayRemoveRunnable != null) {
                    mainHandler.removeCallbacks(mDelayRemoveRunnable);
                }
                goldEnergyView = null;
            }
            if (mResultDataEntity != null) {
                // Only styles 1 to 5 build a view here; any other style leaves none to show.
                switch (mResultDataEntity.getPageStyle()) {
                    // 动画页
                    case 1:
                    case 2:
                    case 5:
                        goldEnergyView = new AnimationResultView(mContext, liveViewAction, getInfo, isPlayBack, mEvent, mResultDataEntity);
                        break;
                    // 气泡结果页
                    case 3:
                    case 4:
                        goldEnergyView = new SpotResultView(mContext, getInfo, isPlayBack, mEvent, mResultDataEntity);
                        break;
                }
            } else {
                // Without result data, only type 2 creates a view: a SpotResultView with a null
                // entity and whatever mEvent was last stored. Other types assign no view here.
                if (event.getType() == 2) {
                    goldEnergyView = new SpotResultView(mContext, getInfo, isPlayBack, mEvent, mResultDataEntity);
                }
            }
            // Runs on every path; it does nothing when no view is held.
            startShowResultView();
        } else {
            mLogtf.d("receiveTeacherPub    event.getData() = null ");
        }
    }

    /**
     * 显示结果页
     */
    private void startShowResultView() {
        Log.d(TAG, "startShowResultView");
        // The view is added full-screen at the gold-energy toast level of the live layout.
        if (liveViewAction != null && goldEnergyView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            liveViewAction.addView(LiveVideoLevel.LEVEL_GOLD_ENERGY_TOAST, goldEnergyView.getView(), layoutParams);
            ((Activity) mContext).getWindow().getDecorView().requestLayout();
            ((Activity) mContext).getWindow().getDecorView().invalidate();
            Log.d(TAG, "startShowResultView   addView");
            goldEnergyView.startAnimation(new onAnimationEndListener() {

                @Override
                public void onAnimationEndListener() {
                    Log.d(TAG, "startShowResultView onAnimationEndListener");
                    // 动画页结束后直接关闭
                    if (mResultDataEntity != null && (mResultDataEntity.getPageStyle() == 1 || mResultDataEntity.getPageStyle() == 2 || mResultDataEntity.getPageStyle() == 5)) {
                        removeResultView();
                        notifyResultPagerClose();
                        notifyAiPraise();
                    } else {
                        // Any pending fade is removed before reposting, so one page never has two
                        // fades queued; the page then stays for 1500 ms.
                        if (mDelayRemoveRunnable == null) {
                            mDelayRemoveRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    delayAlphaDissmiss();
                                }
                            };
                        } else {
                            getMainHandler().removeCallbacks(mDelayRemoveRunnable);
                        }
                        getMainHandler().postDelayed(mDelayRemoveRunnable, 1500);
                    }
                }
            });
        }
    }

    /**
     * Shrinks the result view to zero scale while fading its alpha to 0 over 200 ms, then removes
     * the whole page. The null check covers a page that was already removed before the fade ran.
     */
    private void delayAlphaDissmiss() {
        if (goldEnergyView == null || goldEnergyView.getResultView() == null) {
            return;
        }
        goldEnergyView.getResultView().animate().alpha(0).scaleX(0.0f).scaleY(0.0f).setDuration(200)
                .setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeResultView();
            }
        });

    }

    /**
     * 把结果页删除
     */
    private void removeResultView() {
        // Stops the animation, detaches the view through liveViewAction, destroys it and clears
        // the field; a second call does nothing. It does not cancel a pending fade; onDestroy does
        // that separately.
        Log.d(TAG, "removeResultView");
        if (liveViewAction != null && goldEnergyView != null) {
            goldEnergyView.stopAnimation();
            if (goldEnergyView.getView() != null) {
                liveViewAction.removeView(goldEnergyView.getView());
            }
            goldEnergyView.destroy();
            goldEnergyView = null;
        }
    }


    /**
     * 通知结果页已关闭
     */
    private void notifyResultPagerClose() {
        // Posts a close notice that carries the force flag, notice type and H5 type of the last
        // stored result event.
        if (mEvent != null) {
            QuestionResultEvent questionResultEvent = new QuestionResultEvent();
            questionResultEvent.setCloseResultPager(true);
            questionResultEvent.setForce(mEvent.isForce());
            questionResultEvent.setNoticeType(mEvent.getNoticeType());
            questionResultEvent.setmH5type(mEvent.getH5type());
            EventBus.getDefault().post(questionResultEvent);
            Log.e("PkTrace", "========>ResultPager  notifyRolePlay send questionResultEvent");
        }
    }

    private void notifyAiPraise() {
        if (mEvent != null) {
            // Posts only when the result data has needAiPraise set to true. The count and type
            // default to 0 when absent, the plan id comes from getInfo, and the event is marked
            // for reporting.
            if (mEvent.getResultData().optBoolean("needAiPraise", false)) {
                //通知aiPraise
                AIPraiseEvent aiPraiseEvent = new AIPraiseEvent();
                aiPraiseEvent.setAiPraisedNum(mEvent.getResultData().optInt("aiPraisedNum", 0));
                aiPraiseEvent.setAiPraiseType(mEvent.getResultData().optInt("aiPraiseType", 0));
                aiPraiseEvent.setNeedAiPraise(mEvent.getResultData().optBoolean("needAiPraise", false));
                aiPraiseEvent.setInteractionId(mEvent.getInteractId());
                aiPraiseEvent.setPlanId(getInfo.getId());
                aiPraiseEvent.setNeedReported(true);
                EventBus.getDefault().post(aiPraiseEvent);
                Log.e("PkTrace", "========>ResultPager  notifyRolePlay send questionResultEvent");
            }
        }
    }

    /**
     * Creates the main-looper handler on first use and returns the same one afterwards.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Removes any shown page, cancels a pending fade, and then unregisters so no further events
     * build views.
     */
    public void onDestroy() {
        removeResultView();
        if (mainHandler != null && mDelayRemoveRunnable != null) {
            mainHandler.removeCallbacks(mDelayRemoveRunnable);
        }
        EventBus.getDefault().unregister(this);
    }
}
