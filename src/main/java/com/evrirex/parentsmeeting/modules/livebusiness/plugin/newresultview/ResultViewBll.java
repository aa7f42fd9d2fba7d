/*
 * Shows a result overlay in the live room when an interaction ends. The Observer registered on the
 * "result_pager" bus turns "result_data" and hide-type "irc_pub" messages into event objects and
 * hands them to receiveResultData or receiveTeacherPub. Both methods drop repeats by interaction
 * id and keep the latest interaction id, event and parsed panel in shared fields. They then tear
 * down the view being shown and choose a view class by pageStyle before calling
 * startShowResultView. After the view's animation ends, styles 1, 2 and 5 are removed at once and
 * the close and praise notifications are sent; every other case fades out after a delay. onDestroy
 * must run to unregister the observer and cancel the pending fade.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.aipraise.AiPraiseBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.view.AnimationResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.view.SpotResultView;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultViewBll {

    private static final String TAG = "ResultView";
    private Context mContext;
    private ILiveRoomProvider liveRoomProvider;
    private BaseLivePluginDriver baseLivePluginDriver;
    private boolean isPlayBack;

    private DLLoggerToDebug mLogtf;
    /**
     * 接收结果页面通知
     */
    private final Observer<PluginEventData> receiveResultNotify = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData o) {
            // Only two operations are handled and any other is ignored. Fields read with getString
            // or getInt have no fallback, while the opt readers fall back to "", false or 0.
            switch (o.getOperation()) {
                case "result_data":
                    ResultDataNotifyEvent resultDataEvent = new ResultDataNotifyEvent();
                    try {
                        // If the payload is not valid JSON, the catch skips the userGoldControl
                        // step, but the event is still filled in and passed on, and
                        // receiveResultData then decides what to do when no result data was set.
                        resultDataEvent.setResultData(new JSONObject(o.getString("resultData")));
                        // A non-empty userGoldControl string turns gold control on, and its
                        // showTip is read with a default of 0. If that string is not valid JSON,
                        // the flag is already true when the exception is caught.
                        String userGoldControl = resultDataEvent.getResultData().optString("userGoldControl", "");
                        if (!TextUtils.isEmpty(userGoldControl)) {
                            resultDataEvent.setUserGoldControl(true);
                            resultDataEvent.setShowTip(new JSONObject(userGoldControl).optInt("showTip", 0));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    resultDataEvent.setInteractId(o.optString("interactId", ""));
                    resultDataEvent.setDelayShowResult(o.optBoolean("delayShowResult", false));
                    resultDataEvent.setFlyEnergy(o.optBoolean("flyEnergy", false));
                    resultDataEvent.setFlyGold(o.optBoolean("flyGold", false));
                    resultDataEvent.setForce(o.optBoolean("isForce", false));
                    resultDataEvent.setNoticeType(o.getString("noticeType"));
                    resultDataEvent.setH5type(o.getInt("h5type"));
                    resultDataEvent.setPluginId(o.optInt("pluginId", 0));
                    receiveResultData(resultDataEvent);
                    break;
                case "irc_pub":
                    // A missing action reads as 0, so a message without one is treated as a hide
                    // request. Any non-zero action is dropped.
                    int action = o.optInt("action", 0);
                    if (action == 0) {//隐藏
                        TeacherPubFalseEvent teacherPushMessageEvent = new TeacherPubFalseEvent();
                        try {
                            // A bad "data" payload only logs the error. receiveTeacherPub then
                            // returns early if getData() is null.
                            teacherPushMessageEvent.setData(new JSONObject(o.getString("data")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        teacherPushMessageEvent.setPluginId(o.optInt("pluginId", 0));
                        teacherPushMessageEvent.setType(o.getInt("type"));
                        receiveTeacherPub(teacherPushMessageEvent);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The observer is registered here on the driver's bus, so each instance needs a matching
     * onDestroy call to unregister it.
     */
    public ResultViewBll(Context activity, ILiveRoomProvider provider, BaseLivePluginDriver baseLivePluginDriver, boolean isPlayBack) {
        this.mContext = activity;
        this.liveRoomProvider = provider;
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.isPlayBack = isPlayBack;
        mLogtf = new DLLoggerToDebug(provider.getDLLogger(), TAG);
        PluginEventBus.register(baseLivePluginDriver, "result_pager", receiveResultNotify);
    }

    /**
     * This is the id of the interaction whose data was last accepted. It is shared by both receive
     * paths for duplicate checks.
     */
    private String mInteraction;//当前互动题的id
    private ResultDataEntity mResultDataEntity;//接收到结果页的数据体
    private ResultDataNotifyEvent mEvent;//接收到的结果页数据
    /**
     * This handler is created lazily by getMainHandler. Code that only cancels callbacks checks it
     * for null first.
     */
    private Handler mainHandler;//页面延时调用等操作handle

    /**
     * This id is kept apart from mInteraction so that teacher messages are de-duplicated on their
     * own.
     */
    private String mLastTeacherPubInteractId;//老师互动题id

    /**
     * 接收到结果页的数据时调用
     */
    public void receiveResultData(ResultDataNotifyEvent event) {
        mLogtf.d("receiveResultData    Interaction = " + event.getInteractId() + "  pluginId="+event.getPluginId());
        if (event == null) {
            return;
        }
        //接收到重复数据不再处理
        if (mInteraction != null && event.getInteractId() != null && mInteraction.equals(event.getInteractId())) {
            return;
        }
        if (event.getResultData() == null) {
            mLogtf.d("receiveResultData   Interaction = " + event.getInteractId() + "  pluginId="+event.getPluginId()+"  getResultData==null ");
            return;
        }
        // State is stored before the delay check so that a later teacher message for the same id
        // can show this data.
        mInteraction = event.getInteractId();
        mEvent = event;
        mResultDataEntity = parseResultData(event.getResultData());
        //延时展示时只保存数据，不直接展示结果页
        if (mEvent.isDelayShowResult()) {
            return;
        }

        // The previous overlay is stopped, removed and destroyed, and its pending fade is
        // cancelled, before a new one is built.
        if (goldEnergyView != null) {
            goldEnergyView.stopAnimation();
            liveRoomProvider.removeView(goldEnergyView);
            goldEnergyView.destroy();
            if (mainHandler != null && mDelayRemoveRunnable != null) {
                mainHandler.removeCallbacks(mDelayRemoveRunnable);
            }
            goldEnergyView = null;
        }
        //页面刷新的逻辑玩法
        if (mResultDataEntity != null) {
            int pageStyle = mResultDataEntity.getPageStyle();
            // Styles 1, 2 and 5 use AnimationResultView, and styles 3 and 4 use SpotResultView.
            // Any other style leaves goldEnergyView null, so startShowResultView returns without
            // showing anything.
            if (pageStyle == 1 || pageStyle == 2 || pageStyle == 5) {//弹性、飞行动画使用一个view
                goldEnergyView = new AnimationResultView(mContext, baseLivePluginDriver, liveRoomProvider, isPlayBack, event, mResultDataEntity);
            } else if (pageStyle == 3 || pageStyle == 4) {//停头或飞出屏幕但不显示的布局
                goldEnergyView = new SpotResultView(mContext, baseLivePluginDriver, liveRoomProvider, isPlayBack, event, mResultDataEntity);
            }
            startShowResultView();
        }
    }

    /**
     * 解析数据
     */
    protected ResultDataEntity parseResultData(JSONObject object) {
        ResultDataEntity resultDataEntity = null;

        if (object == null) {
            return null;
        }
        String result = object.optString("panel");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        Gson gson = new Gson();
        resultDataEntity = gson.fromJson(result, ResultDataEntity.class);

        return resultDataEntity;
    }

    /**
     * 接收到老师的互动消息（不需要用户回答，老师直接点护符）
     * type = 2      没有结果页数据时也展示结果页
     */
    public void receiveTeacherPub(TeacherPubFalseEvent event) {
        Log.d(TAG, "receiveTeacherPub  ");
        if (event == null || event.getData() == null) {
            mLogtf.d("receiveTeacherPub    event.getData() = null ");
            return;
        }

        JSONObject data = event.getData();
        String interactId = data.optString("interactId");
        //接收到重复数据不再处理
        if (!TextUtils.isEmpty(mLastTeacherPubInteractId) && mLastTeacherPubInteractId.equals(interactId))
            return;
        // The id is recorded before the checks below, so an identical repeat is dropped even when
        // this message ends up showing nothing.
        mLastTeacherPubInteractId = interactId;
        //同一互动的结果页已直接展示过时不再重复展示
        if (mResultDataEntity != null && !mEvent.isDelayShowResult() && mInteraction != null
                && !TextUtils.isEmpty(interactId) && mInteraction.equals(interactId)) {
            // The result for this id was already shown directly, so showing it again is skipped.
            return;
        }

        //数据初始化时，页面还没有接收到结果页面逻辑直接收到老师互动消息
        mLogtf.d("receiveTeacherPub    Interaction = " + interactId + "  pluginId="+event.getPluginId());

        //日志输出后再进行过滤操作
        //页面接收过结果页数据，老师这发过来的interaction和当前收到的不一致将页面存储数据初始为null
        if (mResultDataEntity != null && !TextUtils.isEmpty(mInteraction) && !TextUtils.isEmpty(interactId) && !mInteraction.equals(interactId)) {
            // A panel stored for a different interaction must not be shown under this teacher
            // message, so it is discarded.
            mResultDataEntity = null;
        }

        // The interaction id is replaced even when the panel was cleared, so a later result_data
        // with this id is treated as a duplicate.
        mInteraction = interactId;

        if (goldEnergyView != null) {
            goldEnergyView.stopAnimation();
            liveRoomProvider.removeView(goldEnergyView);
            goldEnergyView.destroy();
            if (mainHandler != null && mDelayRemoveRunnable != null) {
                mainHandler.removeCallbacks(mDelayRemoveRunnable);
            }
            goldEnergyView = null;
        }
        //查询当前是否有接收到的结果页数据
        if (mResultDataEntity != null) {
            int pageStyle = mResultDataEntity.getPageStyle();//布局样式
            if (pageStyle == 1 || pageStyle == 2 || pageStyle == 5) {//弹性、飞行动画使用一个view
                goldEnergyView = new AnimationResultView(mContext, baseLivePluginDriver, liveRoomProvider, isPlayBack, mEvent, mResultDataEntity);
            } else if (pageStyle == 3 || pageStyle == 4) {//停头或飞出屏幕但不显示的布局
                goldEnergyView = new SpotResultView(mContext, baseLivePluginDriver, liveRoomProvider, isPlayBack, mEvent, mResultDataEntity);
            }
        } else {
            // Type 2 still shows a SpotResultView with a null entity and with whatever mEvent was
            // last stored. Other types show nothing.
            if (event.getType() == 2) {
                goldEnergyView = new SpotResultView(mContext, baseLivePluginDriver, liveRoomProvider, isPlayBack, mEvent, mResultDataEntity);
            }
        }
        // When goldEnergyView stayed null, this call returns without doing anything.
        startShowResultView();
    }
    /**
     * 开始显示当前弹层的view,
     */
    private void startShowResultView() {
        Log.d(TAG, "startShowResultView");
        // This runs on every receive path, so a null view is the normal "nothing to show" case.
        if (liveRoomProvider == null || goldEnergyView == null) {
            return;
        }
        LiveViewRegion liveViewRegion = new LiveViewRegion("all");
        // The layer comes from the plugin config under "resultview", and the region "all" covers
        // the whole room layout.
        String question = baseLivePluginDriver.getPluginConfData().getViewLevel("resultview");
        liveRoomProvider.addView(baseLivePluginDriver, goldEnergyView, question, liveViewRegion);
        ((Activity) mContext).getWindow().getDecorView().requestLayout();
        ((Activity) mContext).getWindow().getDecorView().invalidate();
        Log.d(TAG, "startShowResultView   addView");
        // The end callback decides how the overlay leaves, based on the panel stored at that
        // moment.
        goldEnergyView.startAnimation(new onAnimationEndListener() {
            @Override
            public void onAnimationEndListener() {
                Log.d(TAG, "startShowResultView onAnimationEndListener");
                // A null panel, which comes from the type 2 teacher path, takes the delayed-fade
                // branch like styles 3 and 4.
                if (mResultDataEntity == null || (mResultDataEntity.getPageStyle() != 1
                        && mResultDataEntity.getPageStyle() != 2 && mResultDataEntity.getPageStyle() != 5)) {//当前页面需要自动消失的都不是弹开类型的动画类型
                    // One Runnable is reused, and any pending post is removed before posting
                    // again, so at most one fade is queued.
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
                    // For example, the spot view stays for 1500 ms and then takes 200 ms to fade,
                    // so it is gone about 1.7 s after its animation ends.
                    getMainHandler().postDelayed(mDelayRemoveRunnable, 1500);
                } else {//弹开类型的动画，直接清除当前页面并发出关闭通知
                    // The view is removed first. Then the question-end event, the optional AI
                    // praise and "closeResultView" are sent, in that order.
                    removeResultView();
                    notifyResultPagerClose();
                    notifyAiPraise();
                    PluginEventBus.onEvent("closeResultView", new PluginEventData(getClass(), ""));
                }
            }
        });
    }

    /**
     * This is created on the first delayed dismissal and reused afterwards. Teardown paths cancel
     * it through mainHandler.
     */
    private Runnable mDelayRemoveRunnable;//结果页的延时操作，不是弹开动画类型的显示

    /**
     * 延时调用动画过程
     */
    private void delayAlphaDissmiss() {
        // The fade can fire after the view was already replaced or removed, so a null view or
        // resultView ends it quietly.
        if (goldEnergyView == null || goldEnergyView.getResultView() == null) {
            return;
        }
        final View resultView = goldEnergyView.getResultView();
        // The overlay shrinks and fades to zero over 200 ms and is then removed. This path sends
        // no close or praise notifications.
        resultView.animate().alpha(0).scaleX(0).scaleY(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeResultView();
            }
        });
    }

    /**
     * 得到主线程handler
     */
    private Handler getMainHandler() {
        // The handler is bound to the main looper, so delayed dismissals run on the UI thread
        // whatever thread posts them.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 动画完成后的回调
     */
    public interface onAnimationEndListener {
        /**
         * Views call this once their entry animation is done, and startShowResultView chooses the
         * exit from there.
         */
        void onAnimationEndListener();
    }

    /**
     * Only one overlay exists at a time. Each new view replaces it only after the old one has been
     * stopped, removed and destroyed.
     */
    private GoldEnergyView goldEnergyView;//当前显示的view

    /**
     * 消失最近一次显示的view
     */
    private void removeResultView() {
        Log.d(TAG, "removeResultView");
        // This can be called again after the view is gone, for example from onDestroy after a
        // fade, and then does nothing.
        if (liveRoomProvider == null || goldEnergyView == null) {
            return;
        }
        goldEnergyView.stopAnimation();
        if (goldEnergyView != null) {
            liveRoomProvider.removeView(goldEnergyView);
        }
        goldEnergyView.destroy();
        goldEnergyView = null;
    }

    /**
     * Teardown removes the view, cancels the queued fade and unregisters the bus observer, so no
     * callbacks reach this object afterwards.
     */
    public void onDestroy() {
        removeResultView();
        if (mainHandler != null && mDelayRemoveRunnable != null) {
            mainHandler.removeCallbacks(mDelayRemoveRunnable);
        }
        PluginEventBus.unregister("result_pager", receiveResultNotify);
    }

    /**
     * 结果页关闭时发出通知
     */
    private void notifyResultPagerClose() {
        // The force flag, interaction id and notice type all come from the last accepted event,
        // which may belong to an earlier interaction.
        if (mEvent != null) {
            QuestionActionBridge.questionToastEndEvent(getClass(), mEvent.isForce(), mEvent.getInteractId(), true, mEvent.getNoticeType());
            Log.e("PkTrace", "========>ResultPager  notifyRolePlay send questionResultEvent");
        }
    }

    private void notifyAiPraise() {
        // The praise is sent only when needAiPraise is true. Defaults are count 0, type 0 and key
        // "1", and the plan id comes from the room's data storage.
        if (mEvent != null && mEvent.getResultData().optBoolean("needAiPraise", false)) {
            AiPraiseBridge.questionAIPraiseEvent(getClass(), mEvent.getResultData().optInt("aiPraisedNum", 0)
                    , mEvent.getResultData().optInt("aiPraiseType", 0)
                    , mEvent.getResultData().optString("aiPraiseKey", "1")
                    , mEvent.getInteractId(), liveRoomProvider.getDataStorage().getPlanInfo().getId()
                    , mEvent.getResultData().optBoolean("needFeedback", false), true);
            Log.e("PkTrace", "========>ResultPager  notifyRolePlay send questionResultEvent");
        }
    }
}
