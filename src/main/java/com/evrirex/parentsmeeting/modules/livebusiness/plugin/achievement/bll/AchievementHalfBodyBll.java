/*
 * Shows the live room's achievement widget with gold and a streak label, loads its data over HTTP,
 * applies pushed updates and posts chat notices when the streak label changes. The cached
 * AchievementEntity is shared state: attachView redraws from it, update changes it and onAction
 * reads it. Teacher mode ("in-class") and every other mode use different regions and widths. A
 * mode change re-attaches the view after a 2 second delay, and onDestroy cancels any re-attach
 * still pending.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.http.AchievementHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.http.AchievementHttpResponsParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp.AchieveViewFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp.BaseAchieveView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct.CorrectConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct.bll.CorrectBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the view, cached data and streak settings for one live room, built once with the room
 * provider and plugin driver.
 */
public class AchievementHalfBodyBll implements IAchievementAction {
    private String TAG = "AchievementBll";
    /** 连对是否累计，3表示累计*/
    private int continueSupport = 1;
    /**
     * Number of streak configs from CorrectBll, or -1 when there are none; accumulate mode uses -1
     * to turn off its "label unchanged" check.
     */
    private int maxCorrectCount = -1;
    private int count = -1;
    private ILiveRoomProvider mILiveRoomProvider;
    private Context mContext;
    private BaseAchieveView mAchieveView;
    private AchievementHttpResponsParser mParser;
    private AchievementHttpManager mHttpManager;
    private AchievementEntity mAchieveData;
    private RelativeLayout mContainerLayout;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private DLLoggerToDebug mLogtf;
    private boolean isPlayBack;

    public AchievementHalfBodyBll(Context context, ILiveRoomProvider provider, BaseLivePluginDriver baseLivePluginDriver, boolean isPlayBack) {
        // Streak settings are read from the CorrectBll singleton before attachView, so the
        // notifications below use the values present at construction time.
        List<CorrectConfig> correctConfigs = CorrectBll.getInstance().getCorrectConfigs();
        continueSupport = CorrectBll.getInstance().getContinueSupport();
        if (correctConfigs != null && correctConfigs.size() > 0) {
            maxCorrectCount = correctConfigs.size();
            // With 3 configs, maxCorrectCount becomes 3 and count comes from the entry at index 2,
            // the last one.
            count = correctConfigs.get(maxCorrectCount - 1).getCount();
        }
        mContext = context;
        mILiveRoomProvider = provider;
        mBaseLivePluginDriver = baseLivePluginDriver;
        this.isPlayBack = isPlayBack;
        mLogtf = new DLLoggerToDebug(provider.getDLLogger(), TAG);
        // Passing true also starts the first HTTP load of achievement data.
        attachView(true);
        // When the class PK view reports its width, the widget moves left to clear it; playback
        // ignores the event.
        PluginEventBus.register(mBaseLivePluginDriver, "classPk", (data) -> {
            if (!isPlayBack) {
                if (mAchieveView != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mAchieveView.getLayoutParams();
                    // The right margin is the PK width plus a 12dp gap, for example 100 px plus
                    // 12dp.
                    layoutParams.rightMargin = data.getInt("viewWitch") + XesDensityUtils.dp2px(12);
                    mAchieveView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Replaces any view already added with a new one from the factory, places it by mode, keeps it
     * clear of the PK view, redraws cached data and optionally loads fresh data. If the factory
     * returns null, none of this happens.
     */
    private void attachView(boolean isNeedIntData) {
        if (this.mAchieveView != null) {
            mILiveRoomProvider.removeView(mAchieveView);
        }
        mAchieveView = new AchieveViewFactory().creatAchieveView(mILiveRoomProvider, isPlayBack, mContext, true);
        XrsCrashReport.d(TAG, "attachView:mAchieveView=null?" + (mAchieveView == null));
        if (mAchieveView != null) {
            LiveViewRegion liveViewRegion;
            //学生模式和老师模式分别处理
            if (isTeacherMode()) {
                // The PK offset and the announced widget width (28dp/81dp for teacher, 30dp/48dp
                // otherwise) must match the widths reported by onAction.
                MessageActionBridge.layoutPKView(getClass(), XesDensityUtils.dp2px(28));
                //老师模式
                AchieveEventBridge.achieveWidth(getClass(), XesDensityUtils.dp2px(81));
                liveViewRegion = new LiveViewRegion("live_video");
            } else {
                MessageActionBridge.layoutPKView(getClass(), XesDensityUtils.dp2px(30));
                //学生模式
                AchieveEventBridge.achieveWidth(getClass(), XesDensityUtils.dp2px(48));
                liveViewRegion = new LiveViewRegion("chat_message");
            }
            mILiveRoomProvider.addView(mBaseLivePluginDriver, mAchieveView, "achievement", liveViewRegion);
            // Asks the class PK plugin for its current width. The margin is widened only when that
            // width is nonzero and larger than the current margin.
            PluginActionData actionData = mILiveRoomProvider.doPluginAction(PluginActionData.obtainData("class_pk_action"));
            if (actionData != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mAchieveView.getLayoutParams();
                int viewWitch = actionData.getInt("viewWitch");
                if (layoutParams.rightMargin < viewWitch && viewWitch != 0) {
                    layoutParams.rightMargin = viewWitch + XesDensityUtils.dp2px(12);
                    mAchieveView.setLayoutParams(layoutParams);
                }
            }
            // Redraws from the cache so a view re-attached after a mode change does not start out
            // empty.
            if (mAchieveData != null) {
                refeshUi(mAchieveData);
            }
            if (isNeedIntData) {
                intData();
            }
        }
    }

    /**
     * Re-attaches without refetching, because the cached data is redrawn inside attachView.
     */
    private Runnable modeChangeRunnable = new Runnable() {
        @Override
        public void run() {
            attachView(false);
        }
    };

    /** 当模式改变，老师和学生的布局是不一样的 */
    @Override
    public void onModeChange(String trueMode) {
        //重新 addView，因为模式变化，采用的布局有区别。
        LiveMainHandler.postDelayed(modeChangeRunnable, 2000);
    }

    /**
     * Removing the pending runnable stops a delayed re-attach from running after the plugin is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        LiveMainHandler.removeCallbacks(modeChangeRunnable);
    }

    /**
     * 是否老师模式。其他模式都当做学生的来处理。
     * */
    private boolean isTeacherMode() {
        // Only the exact mode string "in-class" counts as teacher mode.
        return TextUtils.equals(mILiveRoomProvider.getDataStorage().getRoomData().getMode(), "in-class");
    }

    /**
     * Creates the HTTP manager once, then requests honour data with the plan, biz and class ids
     * from room storage.
     */
    private void intData() {
        if (mHttpManager == null) {
            mHttpManager = new AchievementHttpManager(mILiveRoomProvider.getHttpManager());
        }
        try {
            // A plan id that is not numeric, or any other exception while building the request,
            // stops the request; only a stack trace is printed.
            int stuCouId = Integer.parseInt(mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
            int testId = mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
            int nodeId = mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
            // The honourGet value comes from this plugin's init module JSON and is passed to
            // requestHonour unchanged.
            String honourGetStr = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "honourGet");
            mHttpManager.requestHonour(stuCouId, testId, nodeId, honourGetStr, isPlayBack, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (mParser == null) {
                        // The parser is created on the first success and reused afterwards.
                        mParser = new AchievementHttpResponsParser();
                    }
                    // A null parse result keeps the earlier data, and nothing is broadcast or
                    // redrawn.
                    AchievementEntity parsed = mParser.parseAchievement(responseEntity);
                    if (null != parsed) {
                        mAchieveData = parsed;
                        // Other plugins get the new data through the event bridge before the local
                        // view is redrawn.
                        sentAchieveData(mAchieveData);
                        refeshUi(mAchieveData);
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // A null response or an empty error message falls back to the default failure
                    // text, so the toast is never blank.
                    String errorMsg = "";
                    if (responseEntity != null) {
                        errorMsg = responseEntity.getErrorMsg();
                    }
                    if (XesStringUtils.isEmpty(errorMsg)) {
                        errorMsg = "本场成就数据获取失败";
                    }
                    XesToastUtils.showToast(errorMsg);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // The same default text is used when the failure message is empty.
                    if (XesStringUtils.isEmpty(msg)) {
                        msg = "本场成就数据获取失败";
                    }
                    XesToastUtils.showToast(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sentAchieveData(AchievementEntity achieve) {
        AchieveEventBridge.achieveData(this.getClass(), achieve);
    }


    /**
     * Builds a type 1 request, meaning absolute values, so the view replaces its state rather than
     * adding a delta.
     */
    private void refeshUi(AchievementEntity achievementState) {
        UpdateRequest request = new UpdateRequest();
        request.setGoldNum(achievementState.getGold());
        request.setContiRights(achievementState.getContiRights());
        request.setRightLabel(achievementState.getRightLabel());
        request.setUpdateType(1);
        request.setEffectLevel(achievementState.getEffectLevel());
        if (mAchieveView != null) {
            mAchieveView.updateUi(request);
        }
    }

    /**
     * Type 1 sets absolute values and stores them before drawing. Type 2 adds a gold delta and
     * draws before storing. Any other type, or a null request, is ignored apart from the
     * cached-data string.
     */
    @Override
    public void update(UpdateRequest request) {
        String achieveDataStr = null;
        if (mAchieveData != null) {
            achieveDataStr = mAchieveData.toString();
        }
        if (request != null) {
            mLogtf.d("update glodNum" + request.getGoldNum() + ",goldType" + request.getUpdateType() + ",achieveData=" + achieveDataStr);
            switch (request.getUpdateType()) {
                case 1:
                    updateData(1, request);
                    if (mAchieveView != null) {
                        mAchieveView.updateUi(request);
                    }
                    break;
                case 2:
                    if (mAchieveView != null) {
                        mAchieveView.updateUi(request);
                    }
                    updateData(2, request);
                    break;
            }
        }
    }

    /**
     * Creates the cache if none exists yet. A negative rightLabel leaves the label alone. The
     * notification runs before setRightLabel, so it compares the new label with the old one.
     */
    private void updateData(int type, UpdateRequest request) {
        if (request != null) {
            if (mAchieveData == null) {
                mAchieveData = new AchievementEntity();
            }
            if (1 == type) {
                if (request.getRightLabel() >= 0) {
                    notifyRightLabelChange(request.getRightLabel());
                    mAchieveData.setRightLabel(request.getRightLabel());
                }
                // Type 1 overwrites gold: stored 50 with request 70 gives 70.
                mAchieveData.setGold(request.getGoldNum());
            } else if (2 == type) {
                // Type 2 adds the request's gold to the stored gold: stored 50 with request 10
                // gives 60.
                int gold = mAchieveData.getGold() + request.getGoldNum();
                mAchieveData.setGold(gold);
                if (request.getRightLabel() >= 0) {
                    notifyRightLabelChange(request.getRightLabel());
                    mAchieveData.setRightLabel(request.getRightLabel());
                }
            }
        }
    }

    /**
     * Accumulate mode. Nothing is sent when configs exist and the label is unchanged. A label of 1
     * or more sends its configured message. A drop to 0 from 1 or more sends the interrupt
     * message.
     */
    private void notifyRightLabelChangeAccumulate(int rightLabel) {
        if (mAchieveData == null){
            return;
        }
        String rightLabelMsg;
        int local = mAchieveData.getRightLabel();
        //档位未变化时不提示
        if (maxCorrectCount != -1
                && local == rightLabel) {
            // For example, a stored label of 2 and an incoming 2 produce no notice.
            return;
        }
        //判断连对还是连错
        if (rightLabel >= 0) {
            if (rightLabel >= 1) {
                rightLabelMsg = getMsg(rightLabel);
                if (!TextUtils.isEmpty(rightLabelMsg)) {
                    sendAchieveChangeMsg(rightLabelMsg);
                }
            } else {
                //当前是连对
                if (mAchieveData.getRightLabel() >= 1) {
                    // The server interrupt text is used first, with a built-in default when it is
                    // empty.
                    rightLabelMsg = CorrectBll.getInstance().getInterruptConf();
                    if (TextUtils.isEmpty(rightLabelMsg)) {
                        rightLabelMsg = "连对终止，重新来过吧~";
                    }
                    sendAchieveChangeMsg(rightLabelMsg);
                }
            }
        }
    }

    /**
     * Continuous mode. A label of 2 or more sends its message. A drop to exactly 0 from 2 or more
     * sends the interrupt message. A label of 1 never notifies.
     */
    private void notifyRightLabelChangeContinuous(int rightLabel) {
        String rightLabelMsg;
        //判断连对还是连错
        if (rightLabel >= 0 && mAchieveData != null) {
            if (rightLabel >= 2) {
                rightLabelMsg = getMsg(rightLabel);
                if (!TextUtils.isEmpty(rightLabelMsg)) {
                    sendAchieveChangeMsg(rightLabelMsg);
                }
            } else {
                //当前是连对
                if (mAchieveData.getRightLabel() >= 2) {
                    //答错
                    if (rightLabel == 0) {
                        rightLabelMsg = CorrectBll.getInstance().getInterruptConf();
                        if (TextUtils.isEmpty(rightLabelMsg)) {
                            rightLabelMsg = "连对终止，重新来过吧~";
                        }
                        sendAchieveChangeMsg(rightLabelMsg);
                    }
                }
            }
        }
    }

    private void notifyRightLabelChange(int rightLabel) {
        // A continueSupport value of 3 selects accumulate mode; every other value uses continuous
        // mode.
        if (continueSupport == 3) {
            notifyRightLabelChangeAccumulate(rightLabel);
        } else {
            notifyRightLabelChangeContinuous(rightLabel);
        }
    }

    /**
     * Uses the server message for the label first. Only continuous mode falls back to a local
     * default, so accumulate mode can return an empty message and skip the notice.
     */
    private String getMsg(int rightLabel) {
        String rightLabelMsg = CorrectBll.getInstance().getRightLabelMsg(rightLabel);
        //不是累加情况下。如果后台没有配提示。就取本地默认的
        if (continueSupport != 3 && TextUtils.isEmpty(rightLabelMsg)) {
            rightLabelMsg = AchieveLabelUtil.getRightLabelMsg(rightLabel);
        }
        return rightLabelMsg;
    }

    /**
     * Notices go to the chat box as "系统通知" with type 3, and only in teacher mode.
     */
    private void sendAchieveChangeMsg(String msg) {
        //聊天框消息中增加
        if (isTeacherMode()) {
            MessageActionBridge.showMsgInChat(getClass(), "系统通知", msg, 3);
        }
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        // When there is no view, a caught exception is reported and an empty list is returned
        // instead of null.
        if (mAchieveView == null) {
            LiveCrashReport.postCatchedException(TAG, new Exception());
            return new ArrayList<>();
        }
        return mAchieveView.getAnchorViews();
    }

    @Override
    public void setVisibility(int visibility) {
        if (mAchieveView != null) {
            mAchieveView.setVisibility(visibility);
        }
    }

    /**
     * Always returns false, so no streak animation is played here.
     */
    @Override
    public boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter animListener) {
        return false;
    }

    @Override
    public AchievementEntity getAchieveState() {
        return mAchieveData;
    }

    /**
     * Adds gold, energy and label totals only after data exists. The widget width is always added,
     * using the same per-mode values as attachView.
     */
    @Override
    public PluginActionData onAction(PluginActionData actionData) {
        if (mAchieveData != null) {
            actionData.putInt("achieve_gold_total", mAchieveData.getGold());
            actionData.putInt("achieve_energy_total", mAchieveData.getEnergy());
            actionData.putInt("rightLabel", mAchieveData.getRightLabel());
        }
        //学生模式和老师模式分别处理
        if (isTeacherMode()) {
            actionData.putInt("achieve_width", XesDensityUtils.dp2px(81));
        } else {
            actionData.putInt("achieve_width", XesDensityUtils.dp2px(48));
        }
        return actionData;
    }

    @Override
    public String getActionName() {
        return "achieve_action";
    }

}
