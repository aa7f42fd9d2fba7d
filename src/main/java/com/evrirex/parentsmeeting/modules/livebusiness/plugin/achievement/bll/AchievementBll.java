/*
 * Shows and keeps the in-room achievement widget (gold, right-answer streak label) up to date. The
 * constructor reads the streak settings from CorrectBll, publishes layout sizes through the
 * bridges, builds the view through a factory, adds it to the room and requests the honour data
 * over HTTP. A parsed response replaces mAchieveData, is broadcast through AchieveEventBridge and
 * is drawn as a type 1 update. Later changes come in through update(), which changes both the view
 * and the cached entity; a change of the right label first picks a streak or interruption message
 * according to continueSupport. onAction hands the cached totals to other plugins.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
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
 * Owns the achievement view and the cached AchievementEntity; all reads and writes of that entity
 * go through the methods below.
 */
public class AchievementBll implements IAchievementAction {
    /**
     * 日志标签
     */
    private String TAG = "AchievementBll";
    private RelativeLayout mContainerLayout;
    /**
     * 直播间上下文
     */
    protected ILiveRoomProvider mILiveRoomProvider;
    /**
     * 成就视图
     */
    private BaseAchieveView mAchieveView;
    /**
     * 成就数据
     */
    private AchievementEntity mAchieveData;
    /**
     * achieve模块上下文
     */
    private Context mContext;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    /**
     * Created lazily on the first data request and reused afterwards.
     */
    private AchievementHttpManager mHttpManager;
    /**
     * Created on the first successful response and reused for later parses.
     */
    private AchievementHttpResponsParser mParser;
    /**
     * Passed both to the view factory and to the honour request, so playback rooms get their own
     * view and request variant.
     */
    private boolean isPlayBack;
    private DLLoggerToDebug mLogtf;

    /**
     * Overwritten from CorrectBll in the constructor; the value 3 selects the accumulate message
     * rules, and any other value selects the continuous ones.
     */
    private int continueSupport = 1;
    /**
     * Stays -1 when CorrectBll has no streak configs; otherwise it holds the number of configs and
     * is only tested against -1 in the accumulate rules.
     */
    private int maxCorrectCount = -1;
    private int count = -1;

    public AchievementBll(Context context, ILiveRoomProvider roomProvider,
                          BaseLivePluginDriver pluginDriver, boolean isPlaybackRoom) {
        List<CorrectConfig> correctConfigs = CorrectBll.getInstance().getCorrectConfigs();
        continueSupport = CorrectBll.getInstance().getContinueSupport();
        // With 3 configs, maxCorrectCount becomes 3 and count is read from the config at index 2.
        // A null or empty list leaves both at -1.
        if (correctConfigs != null && correctConfigs.size() > 0) {
            maxCorrectCount = correctConfigs.size();
            count = correctConfigs.get(maxCorrectCount - 1).getCount();
        }
        this.mContext = context;
        this.mILiveRoomProvider = roomProvider;
        mBaseLivePluginDriver = pluginDriver;
        isPlayBack = isPlaybackRoom;
        mLogtf = new DLLoggerToDebug(roomProvider.getDLLogger(), TAG);
        // Passing true makes the view be created, added and filled by a network request as soon as
        // the object is built.
        attachView(true);
    }

    private void attachView(boolean isReqData) {
        int dp30 = XesDensityUtils.dp2px(30);
        // The sizes are sent in pixels: 30dp for the PK layout and 48dp for the achievement width.
        // They are published before the view exists.
        MessageActionBridge.layoutPKView(getClass(), dp30);
        int dp48 = XesDensityUtils.dp2px(48.0F);
        AchieveEventBridge.achieveWidth(getClass(), dp48);
        // 创建视图
        mAchieveView = creatAchieveView();
        XrsCrashReport.d(TAG, "attachView:mAchieveView=null?" + (mAchieveView == null));
        if (mAchieveView != null) {
            LiveViewRegion region = new LiveViewRegion("chat_message");
            // The view is registered under the key "achievement" in the "chat_message" region.
            mILiveRoomProvider.addView(mBaseLivePluginDriver, mAchieveView, "achievement",region);
            // Repaints any data already cached; during construction mAchieveData is still null, so
            // only the request fills it.
            if (mAchieveData != null) {
                refeshUi(mAchieveData);
            }
            if (isReqData) {
                intData();
            }
        }
    }

    /**
     * 创建成就视图
     *
     * @return 成就视图
     */
    protected BaseAchieveView creatAchieveView() {
        AchieveViewFactory achieveViewFactory = new AchieveViewFactory();
        // A new factory is built on each call. Subclasses can override this method to supply a
        // different view.
        return achieveViewFactory.creatAchieveView(mILiveRoomProvider, isPlayBack, mContext, false);
    }

    private boolean isTeacherMode() {
        boolean mode = TextUtils.equals(mILiveRoomProvider.getDataStorage().getRoomData().getMode(), "in-class");
        return mode;
    }

    /**
     * 初始数据
     */
    private void intData() {
        if (mHttpManager == null) {
            mHttpManager = new AchievementHttpManager(mILiveRoomProvider.getHttpManager());
        }
        // Integer.parseInt throws on a non-numeric plan id. That case lands in the catch below, so
        // no request is sent and no toast is shown.
        try {
            int planId = Integer.parseInt(mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
            int bizId = mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
            int classId = mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
            String url = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "honourGet");
            mHttpManager.requestHonour(planId, bizId, classId, url, isPlayBack, new HttpCallBack() {
                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // Shows the server message, or a default text when the message is empty.
                    XesToastUtils.showToast(XesStringUtils.isEmpty(msg) ? "本场成就数据获取失败" : msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // Starts empty so that a null response falls back to the default text.
                    String errorMsg = "";
                    if (responseEntity != null) {
                        errorMsg = responseEntity.getErrorMsg();
                    }
                    XesToastUtils.showToast(XesStringUtils.isEmpty(errorMsg) ? "本场成就数据获取失败" : errorMsg);
                }

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (mParser == null) {
                        mParser = new AchievementHttpResponsParser();
                    }
                    AchievementEntity parsed = mParser.parseAchievement(responseEntity);
                    // A null parse result leaves the earlier data and the view unchanged.
                    if (parsed != null) {
                        mAchieveData = parsed;
                        // Other modules get the new data through the event bridge before the view
                        // is redrawn.
                        sentAchieveData(mAchieveData);
                        refeshUi(mAchieveData);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sentAchieveData(AchievementEntity data) {
        AchieveEventBridge.achieveData(getClass(), data);
    }

    /**
     * Turns the whole entity into a type 1 request, which the view treats as absolute values
     * rather than deltas. The effect level and the continuous-right count are passed along with
     * gold and label.
     */
    private void refeshUi(AchievementEntity achievementEntity) {
        UpdateRequest achieveUpdateRequest = new UpdateRequest();
        achieveUpdateRequest.setGoldNum(achievementEntity.getGold());
        achieveUpdateRequest.setContiRights(achievementEntity.getContiRights());
        achieveUpdateRequest.setRightLabel(achievementEntity.getRightLabel());
        achieveUpdateRequest.setUpdateType(1);
        achieveUpdateRequest.setEffectLevel(achievementEntity.getEffectLevel());
        if (mAchieveView != null) {
            mAchieveView.updateUi(achieveUpdateRequest);
        }
    }

    /**
     * 更新成就
     *
     * @param request 更新成就对应的请求
     */
    @Override
    public void update(UpdateRequest request) {
        String s = null;
        if (mAchieveData != null) {
            s = mAchieveData.toString();
        }
        if (request != null) {
            mLogtf.d("update glodNum" + request.getGoldNum() + ",goldType" + request.getUpdateType() + ",achieveData=" + s);
            // Type 1 writes the data before updating the view, and type 2 updates the view before
            // writing the data. Any other type is logged only, and neither view nor data changes.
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
                default:
                    break;
            }
        }
    }


    /**
     * 更新数据
     */
    private void updateData(int type, UpdateRequest request) {
        if (request != null) {
            if (mAchieveData == null) {
                // Creates an empty entity when an update arrives before the first response, so
                // that updates are not lost.
                mAchieveData = new AchievementEntity();
            }
            if (1 == type) {
                if (request.getRightLabel() >= 0) {
                    notifyRightLabelChange(request.getRightLabel());
                    mAchieveData.setRightLabel(request.getRightLabel());
                }
                mAchieveData.setGold(request.getGoldNum());
            } else if (2 == type) {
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
     * 发送消息
     *
     * @param msg 消息内容
     */
    private void sendAchieveChangeMsg(String msg) {
    }

    /**
     * Accumulate rules. With configs present and the label unchanged (old 3, new 3), nothing
     * happens. A new label of 1 or more takes its message from getMsg, sent only if non-empty. A
     * new label of 0 after a label of at least 1 uses the configured interruption text, or the
     * built-in default.
     */
    private void notifyRightLabelChangeAccumulate(int recvRightLabel) {

        if (null == mAchieveData) {
            return;
        }
        int rightLabel = mAchieveData.getRightLabel();
        String msg;
        if (maxCorrectCount != -1 && rightLabel == recvRightLabel) {
            return;
        }
        if (recvRightLabel >= 0) {
            if (recvRightLabel >= 1) {
                msg = getMsg(recvRightLabel);
                if (!TextUtils.isEmpty(msg)) {
                    sendAchieveChangeMsg(msg);
                }
            } else if (mAchieveData.getRightLabel() >= 1) {
                msg = CorrectBll.getInstance().getInterruptConf();
                if (TextUtils.isEmpty(msg)) {
                    msg = "连对终止，重新来过吧~";
                }
                sendAchieveChangeMsg(msg);
            }
        }
    }

    /**
     * Continuous rules, where a streak starts at 2. A new label of 1 gives no message. A label of
     * 2 or more uses getMsg. A label of 0 after a label of at least 2 uses the interruption text.
     * No message is built while mAchieveData is null.
     */
    private void notifyRightLabelChangeContinuous(int recvRightLabel) {
        String msg;
        if (recvRightLabel >= 0 && mAchieveData != null) {
            if (recvRightLabel >= 2) {
                msg = getMsg(recvRightLabel);
                if (!TextUtils.isEmpty(msg)) {
                    sendAchieveChangeMsg(msg);
                }
            } else if ((mAchieveData.getRightLabel() >= 2) && (recvRightLabel == 0)) {
                msg = CorrectBll.getInstance().getInterruptConf();
                if (TextUtils.isEmpty(msg)) {
                    msg = "连对终止，重新来过吧~";
                }
                sendAchieveChangeMsg(msg);
            }
        }
    }

    private void notifyRightLabelChange(int recvRightLabel) {
        // Only the value 3 selects the accumulate rules; every other value uses the continuous
        // ones.
        if (continueSupport == 3) {
            notifyRightLabelChangeAccumulate(recvRightLabel);
        } else {
            notifyRightLabelChangeContinuous(recvRightLabel);
        }
    }

    /**
     * Takes the configured message for the label first. Only in continuous mode does an empty
     * result fall back to AchieveLabelUtil, so in accumulate mode a label without a configured
     * text yields no message.
     */
    private String getMsg(int recvRightLabel) {
        String msg = CorrectBll.getInstance().getRightLabelMsg(recvRightLabel);

        if (continueSupport != 3) {
            if (TextUtils.isEmpty(msg)) {
                msg = AchieveLabelUtil.getRightLabelMsg(recvRightLabel);
            }
        }

        return msg;
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        // Without a view, an exception is reported and a new empty list is returned instead of
        // null.
        if (mAchieveView == null) {// 视图未创建时上报异常
            LiveCrashReport.postCatchedException(TAG, new Exception());
            return new ArrayList<>();
        }
        return mAchieveView.getAnchorViews();
    }

    /**
     * 设置是否显示
     *
     * @param visibilty 可见性
     */
    @Override
    public void setVisibility(int visibilty) {
        if (mAchieveView != null) {
            mAchieveView.setVisibility(visibilty);
        }
    }

    /**
     * 获取当前的成就信息
     *
     * @return 成就信息
     */
    @Override
    public AchievementEntity getAchieveState() {
        return mAchieveData;
    }

    /**
     * 成就action名称
     *
     * @return action名称
     */
    @Override
    public String getActionName() {
        // Fixed action name under which this module is addressed.
        return "achieve_action";
    }

    /**
     * 对外提供成就数据：金币、能量、连对标签
     *
     * @param data 请求参数
     * @return 填充后的参数
     */
    @Override
    public PluginActionData onAction(PluginActionData data) {
        // The three achievement keys are filled only once data exists. The width key is always
        // set, in pixels for 48dp, matching the value published in attachView.
        if (mAchieveData != null) {
            data.putInt("achieve_gold_total", mAchieveData.getGold());
            data.putInt("achieve_energy_total", mAchieveData.getEnergy());
            data.putInt("rightLabel", mAchieveData.getRightLabel());
        }
        data.putInt("achieve_width", XesDensityUtils.dp2px(48.0F));
        return data;
    }

    /**
     * 销毁资源
     */
    @Override
    public void onDestroy() {
    }

    /**
     * 模式切换
     *
     * @param mode 模式
     */
    @Override
    public void onModeChange(String mode) {

    }

    @Override
    public boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter animListener) {
        // Always reports that no streak animation was played, and the listener is not used.
        return false;
    }
}
