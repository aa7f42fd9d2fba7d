/*
 * Shows a student's live-class achievement widget (gold, consecutive-correct label, effect level)
 * and keeps one cached AchievementEntity in sync with it. The constructor reads correct-streak
 * settings from CorrectBll, then attaches the view and requests the starting data over HTTP.
 * Server results and later update() calls both write into mAchieveData, push it out through
 * AchieveEventBridge and redraw the view. Mode changes re-run the attach step after a delay, which
 * hides the widget in "in-class" mode and shows it otherwise. onAction exposes the cached totals
 * to other plugins.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 成就系统
 */
public class Achievement1v6Bll implements IAchievementAction {
    private String TAG = "AchievementBll";
    private Context mContext;
    private ILiveRoomProvider mILiveRoomProvider;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private BaseAchieveView mAchieveView;
    private boolean isPlayBack;
    /**
     * Cached achievement state shared by the HTTP callback, update(), getAchieveState() and
     * onAction(); it stays null until the first server reply or the first update() call.
     */
    private AchievementEntity mAchieveData;
    /**
     * Guards addView so the widget is added to the live room once, even though attachView runs
     * again on every mode change.
     */
    private boolean isAdd;
    private DLLoggerToDebug mLogtf;
    private RelativeLayout mContainerLayout;
    private AchievementHttpManager mHttpManager;
    private AchievementHttpResponsParser mParser;
    /**
     * Streak mode read from CorrectBll; the value 3 selects the accumulate rules for streak
     * messages and for message lookup, and any other value selects the continuous rules.
     */
    private int continueSupport = 1;
    /**
     * Number of correct-streak configs, or -1 when CorrectBll returns none.
     */
    private int maxCorrectCount = -1;
    private int count = -1;
    public Achievement1v6Bll(Context context, ILiveRoomProvider provider, BaseLivePluginDriver baseLivePluginDriver, boolean isPlayBack) {
        List<CorrectConfig> correctConfigs = CorrectBll.getInstance().getCorrectConfigs();
        continueSupport = CorrectBll.getInstance().getContinueSupport();
        // Only a non-empty config list sets maxCorrectCount and count; for three configs,
        // maxCorrectCount becomes 3 and count comes from the config at index 2.
        if (correctConfigs != null && correctConfigs.size() > 0) {
            maxCorrectCount = correctConfigs.size();
            count = correctConfigs.get(maxCorrectCount - 1).getCount();
        }
        mContext = context;
        mILiveRoomProvider = provider;
        mBaseLivePluginDriver = baseLivePluginDriver;
        this.isPlayBack = isPlayBack;
        mLogtf = new DLLoggerToDebug(provider.getDLLogger(), TAG);
        attachView(true);
    }

    /**
     * isRequest is true only from the constructor, so the honour request is sent once; the delayed
     * mode-change path passes false and only re-lays out the view and replays cached data.
     */
    private void attachView(boolean isRequest) {
        // In teacher mode the view is only hidden and never created, so getAnchorViews and
        // setVisibility still work on a null view.
        if (isTeacherMode()) {
            if (mAchieveView != null) {
                mAchieveView.setVisibility(View.GONE);
            }
        } else {
            AchieveViewFactory factory = new AchieveViewFactory();
            if (mAchieveView == null) {
                mAchieveView = factory.creatAchieveView(mILiveRoomProvider, isPlayBack, mContext, false);
            }
            if (mAchieveView != null) {
                mAchieveView.setVisibility(View.VISIBLE);
            }
            // Reports the layout sizes (28dp and 65dp) to the PK and achievement bridges each time
            // the widget is shown.
            MessageActionBridge.layoutPKView(getClass(), XesDensityUtils.dp2px(28));
            AchieveEventBridge.achieveWidth(getClass(), XesDensityUtils.dp2px(65));
        }
        XrsCrashReport.d(TAG, "attachView:mAchieveView=null?" + (mAchieveView == null));
        if (mAchieveView != null) {

            LiveViewRegion region = new LiveViewRegion("chat_message");
            if (!isAdd) {
                mILiveRoomProvider.addView(mBaseLivePluginDriver, mAchieveView, "achievement", region);
                isAdd = true;
            }
            // Replays cached data so a view that was hidden and shown again after a mode change
            // shows the latest totals.
            if (mAchieveData != null) {
                refeshUi(mAchieveData);
            }
        }
        if (isRequest) {
            intData();
        }
    }

    private Runnable modeChangeRunnable = new Runnable() {
        @Override
        public void run() {
            attachView(false);
        }
    };

    @Override
    public void onModeChange(String mode) {
        // Waits 2000 ms before re-attaching; each call posts another run, and onDestroy removes
        // any still pending.
        LiveMainHandler.postDelayed(modeChangeRunnable, 2000);
    }

    @Override
    public void onDestroy() {
        LiveMainHandler.removeCallbacks(modeChangeRunnable);

    }

    private boolean isTeacherMode() {
        boolean isTeacher = TextUtils.equals(mILiveRoomProvider.getDataStorage().getRoomData().getMode(), "in-class");
        return isTeacher;
    }


    /**
     * Gathers the plan id, biz id, class id and the "honourGet" URL, then requests the achievement
     * data; if any of these throws (for example a non-numeric plan id), the stack trace is printed
     * and no request is sent.
     */
    private void intData() {
        if (mHttpManager == null) {
            mHttpManager = new AchievementHttpManager(mILiveRoomProvider.getHttpManager());
        }
        try {
            int livId = Integer.parseInt(mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
            int nodeId = mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
            int stuCouId = mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
            String honorUrl = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "honourGet");
            mHttpManager.requestHonour(livId, nodeId, stuCouId, honorUrl, isPlayBack, new HttpCallBack() {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (mParser == null) {
                        mParser = new AchievementHttpResponsParser();
                    }
                    // A null parse result leaves the cache and the UI untouched.
                    AchievementEntity parsed = mParser.parseAchievement(responseEntity);
                    if (parsed != null) {
                        mAchieveData = parsed;
                        sentAchieveData(mAchieveData);
                        refeshUi(mAchieveData);
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    String msg = "";
                    if (responseEntity != null) {
                        msg = responseEntity.getErrorMsg();
                    }
                    // Shows the server's error message, or a built-in fallback text when it is
                    // empty.
                    String toastTxt = !XesStringUtils.isEmpty(msg) ? msg : "本场成就数据获取失败";
                    XesToastUtils.showToast(toastTxt);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    String toastTxt = !XesStringUtils.isEmpty(msg) ? msg : "本场成就数据获取失败";
                    XesToastUtils.showToast(toastTxt);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 分发成就数据
     *
     * @param achieveData
     */
    private void sentAchieveData(AchievementEntity achieveData) {
        AchieveEventBridge.achieveData(getClass(), achieveData);
    }

    /**
     * Rebuilds an update request of type 1 from the entity, so gold is drawn as an absolute total
     * rather than an increment.
     */
    private void refeshUi(AchievementEntity data) {
        UpdateRequest request = new UpdateRequest();
        request.setGoldNum(data.getGold());
        request.setContiRights(data.getContiRights());
        request.setRightLabel(data.getRightLabel());
        request.setUpdateType(1);
        request.setEffectLevel(data.getEffectLevel());
        if (mAchieveView != null) {
            mAchieveView.updateUi(request);
        }
    }

    @Override
    public void update(UpdateRequest request) {
        String achieveDataText = mAchieveData != null ? mAchieveData.toString() : null;
        if (request != null) {
            mLogtf.d("update glodNum" + request.getGoldNum()
                    + ",goldType" + request.getUpdateType() + ",achieveData=" + achieveDataText);
            // Type 1 stores the data before redrawing, while type 2 redraws first, so the view
            // gets the raw increment before the cached gold is increased; other types are logged
            // and then ignored.
            int type = request.getUpdateType();
            if (1 == type) {
                updateData(1, request);
                if (mAchieveView != null) {
                    mAchieveView.updateUi(request);
                }
            } else if (2 == type) {
                if (mAchieveView != null) {
                    mAchieveView.updateUi(request);
                }
                updateData(2, request);
            }
        }
    }

    /**
     * 更新成就数据
     * updateType :1：goldNum 表示金币总数，更新金币和连对标签；2：goldNum 表示增加的数目，累加到金币上并更新连对标签
     *
     * @param updateType
     * @param request
     */
    private void updateData(int updateType, UpdateRequest request) {
        if (request == null) {
            return;
        }
        // A first update with no server data yet starts from a fresh entity, so the streak checks
        // compare against its default label.
        if (mAchieveData == null) {
            mAchieveData = new AchievementEntity();
        }
        if (1 == updateType) {
            // A negative label means the request carries no streak change; the message check runs
            // before the new label is stored so it can compare against the old one.
            if (request.getRightLabel() >= 0) {
                notifyRightLabelChange(request.getRightLabel());
                mAchieveData.setRightLabel(request.getRightLabel());
            }
            mAchieveData.setGold(request.getGoldNum());
            sentAchieveData(mAchieveData);
            return;
        }


        if (2 == updateType) {
            // For example, cached gold 100 and a type-2 request with goldNum 20 give gold 120 and
            // addGold 20.
            int gold = mAchieveData.getGold() + request.getGoldNum();
            mAchieveData.setGold(gold);
            mAchieveData.setAddGold(request.getGoldNum());
            if (request.getRightLabel() >= 0) {
                notifyRightLabelChange(request.getRightLabel());
                mAchieveData.setRightLabel(request.getRightLabel());
            }
            sentAchieveData(mAchieveData);
            return;
        }
    }

    /**
     * Accumulate rules: rightLabel is compared with the stored label, which still holds the
     * previous value at this point.
     */
    private void notifyRightLabelChangeAccumulate(int rightLabel) {
        if (mAchieveData == null) {
            return;
        }
        int maxRightLabel = mAchieveData.getRightLabel();
        // When streak configs exist, an unchanged label (3 followed by 3) produces no message.
        if (maxCorrectCount != -1 && maxRightLabel == rightLabel) {
            return;
        }
        // Any label of 1 or more picks a message; a drop to 0 from a label of 1 or more picks the
        // interrupt text from CorrectBll, or the built-in fallback when that text is empty.
        if (rightLabel >= 0) {
            if (rightLabel >= 1) {
                String msg = getMsg(rightLabel);
                if (!TextUtils.isEmpty(msg)) {
                    sendAchieveChangeMsg(msg);
                }
            } else if (mAchieveData.getRightLabel() >= 1) {
                String msg = CorrectBll.getInstance().getInterruptConf();
                if (TextUtils.isEmpty(msg)) {
                    sendAchieveChangeMsg("连对终止，重新来过吧~");
                } else {
                    sendAchieveChangeMsg(msg);
                }
            }
        }
    }

    /**
     * Continuous rules: only labels of 2 or more pick a message, so a streak of 1 is silent; an
     * interrupt is picked only when a previous label of 2 or more drops to exactly 0.
     */
    private void notifyRightLabelChangeContinuous(int rightLabel) {
        if (rightLabel >= 0 && mAchieveData != null) {
            if (rightLabel >= 2) {
                String msg = getMsg(rightLabel);
                if (!TextUtils.isEmpty(msg)) {
                    sendAchieveChangeMsg(msg);
                }
            } else if (mAchieveData.getRightLabel() >= 2 && rightLabel == 0) {
                String msg = CorrectBll.getInstance().getInterruptConf();
                if (TextUtils.isEmpty(msg)) {
                    sendAchieveChangeMsg("连对终止，重新来过吧~");
                } else {
                    sendAchieveChangeMsg(msg);
                }
            }
        }
    }

    private void notifyRightLabelChange(int rightLabel) {
        // Mode 3 uses the accumulate rules; every other value, including the default 1, uses the
        // continuous rules.
        if (continueSupport == 3) {
            notifyRightLabelChangeAccumulate(rightLabel);
        } else {
            notifyRightLabelChangeContinuous(rightLabel);
        }
    }

    private void sendAchieveChangeMsg(String msg) {
    }

    /**
     * In mode 3 the configured text is returned even when empty, so the callers skip the message;
     * in other modes an empty config falls back to AchieveLabelUtil, so label 5 with no config
     * still gets that helper's text.
     */
    private String getMsg(int rightLabel) {
        String propsConf = CorrectBll.getInstance().getRightLabelMsg(rightLabel);
        boolean ac = continueSupport == 3;
        boolean aBoolean = !ac && TextUtils.isEmpty(propsConf);
        return aBoolean ? AchieveLabelUtil.getRightLabelMsg(rightLabel) : propsConf;
    }


    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        // Returns a new empty list when the view was never created, such as in teacher mode.
        if (mAchieveView == null) {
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

    @Override
    public AchievementEntity getAchieveState() {
        return mAchieveData;
    }


    @Override
    public PluginActionData onAction(PluginActionData data) {
        // Gold, energy and rightLabel are added only once data has been cached, while
        // achieve_width is always set to 65dp to match the width reported in attachView.
        if (mAchieveData != null) {
            data.putInt("achieve_gold_total", mAchieveData.getGold());
            data.putInt("achieve_energy_total", mAchieveData.getEnergy());
            data.putInt("rightLabel", mAchieveData.getRightLabel());
        }

        data.putInt("achieve_width", XesDensityUtils.dp2px(65));
        return data;
    }

    @Override
    public String getActionName() {
        return "achieve_action";
    }

    /**
     * Returns false for every request and leaves the listener unused.
     */
    @Override
    public boolean showContiRightAnim(UpdateRequest request,
                                      final AnimatorListenerAdapter listener) {
        return false;
    }

}
