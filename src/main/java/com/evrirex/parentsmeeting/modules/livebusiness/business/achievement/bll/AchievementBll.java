/*
 * Runs the achievement strip of a live class, which shows gold, a consecutive-correct label and
 * energy. The constructor reads the correct-count config, and attachView places a view from
 * AchieveViewFactory into a container layout and requests the honour data over HTTP. The parsed
 * entity is cached in mAchieveData and pushed to the view, the energy provider and EventBus. Later
 * update calls either overwrite gold (type 1) or add to it (type 2), and may post a system chat
 * tip when the right label changes. In 3v3 in-class live, outside playback, update, animation,
 * anchors and visibility are also passed to an IMotivateAchievementAction provider.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.http.AchievementHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.http.AchievementHttpResponsParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.mvp.AchieveViewFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.mvp.IAchieveView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager.ContiRightPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.correct.bll.CorrectBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 成就入口
 */

public class AchievementBll extends BusinessBaseBll implements IAchievementAction {
    /**
     * Tag used for the crash-report logs written in attachView and getAnchorViews.
     */
    private String TAG = "AchievementBll";
    private LiveViewAction mViewManager;
    private RelativeLayout mContainerLayout;
    private final LiveHttpAction mHttpAction;
    private AchievementHttpManager mHttpManager;
    private AchievementHttpResponsParser mParser;
    private AchievementEntity mAchieveData;
    private IAchieveView mAchieveView;
    private boolean isPlayBack;
    /**
     * A value of 3 selects accumulate mode in notifyRightLabelChange, and any other value selects
     * continuous mode; the constructor overwrites the initial 1 from the live info.
     */
    private int continueSupport = 1;
    private ContiRightPager mCotiRightAnimPager;
    /**
     * Number of correct configs, left at -1 when the list is null or empty; accumulate mode treats
     * -1 as "always notify".
     */
    private int maxCorrectCount = -1;
    /**
     * Set to the count of the last correct config, and -1 when there is none.
     */
    private int count = -1;
    private LogToFile mLogtf;

    public AchievementBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo,
                          LiveHttpAction httpAction, boolean isPlayBack) {
        super(context, liveViewAction, getInfo);
        List<LiveGetInfo.CorrentConfig> correntConfigs = mGetInfo.getCorrentConfigs();
        continueSupport = mGetInfo.getContinueSupport();
        // Example: with three configs, maxCorrectCount becomes 3 and count is read from
        // configs.get(2).
        if (correntConfigs != null && correntConfigs.size() > 0) {
            maxCorrectCount = correntConfigs.size();
            LiveGetInfo.CorrentConfig correntConfig = correntConfigs.get(maxCorrectCount - 1);
            count = correntConfig.getCount();
        }
        this.mViewManager = liveViewAction;
        this.mHttpAction = httpAction;
        this.isPlayBack = isPlayBack;
        mLogtf = new LogToFile(context, "AchievementBll");
        // Runs after the fields are set, because attachView reads mViewManager and isPlayBack and
        // the data request uses mHttpAction.
        attachView(true);
    }

    /**
     * If the container is not found, this returns before any view is built, so mAchieveView keeps
     * its earlier value (null on the first call) and no data is requested.
     */
    private void attachView(boolean isRequestData) {
        mContainerLayout = (RelativeLayout) mViewManager.findViewById(R.id.live_business_rl_achive_container);
        if (mContainerLayout == null) {
            return;
        }
        // The container is hidden in 3v3 in-class live (unless playback) and in in-class lives
        // whose pattern passes is1v6; in every other case it is shown.
        if (is3v3TeacherMode(mGetInfo) && !isPlayBack) {
            mContainerLayout.setVisibility(View.GONE);
        } else if (isTripleGroupLive() && isTeacherMode()) {
            mContainerLayout.setVisibility(View.GONE);
        } else {
            mContainerLayout.setVisibility(View.VISIBLE);

        }
        // For new record playback that is not half-body, the container is stretched across the
        // span from x3 to x4 of the video point, given a 41dp height and zero left margin, and
        // painted a fixed background colour.
        if (mGetInfo.isNewRecordBack() && !mGetInfo.isHalfBodyLive()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainerLayout.getLayoutParams();
            LiveVideoPoint mVideoPoint = LiveVideoPoint.getInstance();
            params.width = mVideoPoint.x4 - mVideoPoint.x3;
            params.height = XesDensityUtils.dp2px(41);
            params.leftMargin = 0;
            mContainerLayout.setLayoutParams(params);
            mContainerLayout.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_fff1d5));
        }

        // The plugin for module 55 picks the view type; the same module id supplies the honourGet
        // URL in intData.
        LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(55);
        AchieveViewFactory achieviewFactory = new AchieveViewFactory();
        mAchieveView = achieviewFactory.creatAchieveView(livePlugin, isPlayBack, mContext, mViewManager, mGetInfo);
        XrsCrashReport.d(TAG, "attachView:mAchieveView=null?" + (mAchieveView == null));
        if (mAchieveView != null) {
            // Each call adds a fresh root view to the container. On a re-attach, cached data
            // repaints it at once, and onModeChange passes false so no second request is sent.
            mContainerLayout.addView(mAchieveView.getRootView());
            if (mAchieveData != null) {
                refeshUi(mAchieveData);
            }
            if (isRequestData) {
                intData();
            }
        }
    }


    @Override
    public void onModeChange(String mode) {
        // Only half-body or is1v6 lives re-attach, after a 2000 ms delay on the main handler; the
        // posted runnable is never cancelled.
        if (isHalfBodyLive() || isTripleGroupLive()) {
            android.os.Handler mainHandler = LiveMainHandler.getMainHandler();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    attachView(false);
                }
            }, 2000);
        }
    }

    /**
     * Takes the live info as a parameter that shadows the field; a null argument counts as not 3v3
     * in-class.
     */
    public boolean is3v3TeacherMode(LiveGetInfo mGetInfo) {
        if (mGetInfo == null) {
            return false;
        }
        return LiveVideoConfig.is3v3(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode());
    }

    private boolean isHalfBodyLive() {
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    private boolean isTripleGroupLive() {
        if (mGetInfo == null) {
            return false;
        }
        return LiveVideoConfig.is1v6(mGetInfo.getPattern());
    }

    private boolean isTeacherMode() {
        return mGetInfo != null && "in-class".equals(mGetInfo.getMode());
    }

    /**
     * The HTTP manager is created lazily and reused on later calls.
     */
    private void intData() {
        if (mHttpManager == null) {
            mHttpManager = new AchievementHttpManager(mHttpAction);
        }
        try {
            // The three ids must parse as integers. A non-numeric or null id throws, the catch
            // below swallows it, and no request or toast follows.
            int liveId = Integer.parseInt(mGetInfo.getId());
            int testId = Integer.parseInt(mGetInfo.getBizId());
            int classId = Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId());
            // The endpoint comes from the "honourGet" property of module 55.
            String url = mGetInfo.getProperties(55, "honourGet");
            mHttpManager.requestHonour(liveId, testId, classId, url, isPlayBack, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (mParser == null) {
                        mParser = new AchievementHttpResponsParser();
                    }
                    // Only a non-null result replaces the cached entity and refreshes energy, UI
                    // and subscribers.
                    AchievementEntity parsed = mParser.parseAchievement(responseEntity);
                    if (parsed != null) {
                        mAchieveData = parsed;
                        refreshEnergy(mAchieveData);
                        refeshUi(mAchieveData);
                        EventBus.getDefault().post(mAchieveData);
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    String msg = "";
                    if (responseEntity != null) {
                        msg = responseEntity.getErrorMsg();
                    }
                    // Falls back to a fixed failure text when the server gives no error message;
                    // onPmFailure below uses the same rule.
                    XesToastUtils.showToast(XesStringUtils.isEmpty(msg) ? "本场成就数据获取失败" : msg);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    XesToastUtils.showToast(XesStringUtils.isEmpty(msg) ? "本场成就数据获取失败" : msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshEnergy(AchievementEntity data) {
        // Energy is only pushed when a motivate provider is registered; otherwise it is dropped.
        IMotivateAchievementAction achievementAction = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
        if (achievementAction != null) {
            achievementAction.setTotalEnergy(data.getEnergy());
        }
    }

    /**
     * Builds a type 1 (replace) request from the whole entity; contiRights and effectLevel reach
     * the view only through this path, not through updateData.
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
        // Captured only for the log line; it is null until data has arrived or updateData has
        // created an entity.
        String mAchieveDataString = null;
        if (mAchieveData != null) {
            mAchieveDataString = mAchieveData.toString();
        }
        if (request != null) {
            mLogtf.d("update glodNum" + request.getGoldNum() + ",goldType" + request.getUpdateType() + ",achieveData="
                    + mAchieveDataString);
            IMotivateAchievementAction motivateAchievementAction = ProxUtil.getProxUtil().get(mContext, IMotivateAchievementAction.class);
            // The provider receives the request only in 3v3 in-class non-playback, and the local
            // view below is still updated in that case too.
            if (motivateAchievementAction != null && is3v3TeacherMode(mGetInfo) && !isPlayBack) {
                motivateAchievementAction.update(request);
            }
            mLogtf.i("request==" + request.toString());
            int temType = request.getUpdateType();
            // Type 2 updates the view before the cached data, and type 1 updates the data first.
            // Any other type is logged but changes neither view nor data.
            switch (temType) {
                case 2:
                    if (mAchieveView != null) {
                        mAchieveView.updateUi(request);
                    }
                    updateData(2, request);
                    break;
                case 1:
                    updateData(1, request);
                    if (mAchieveView != null) {
                        mAchieveView.updateUi(request);
                    }
                    break;
            }
        }
    }

    /**
     * Creates the entity lazily so gold is tracked even when an update arrives before the HTTP
     * response. notifyRightLabelChange runs before setRightLabel, so the notify methods compare
     * the new label against the old stored one. A negative label leaves the stored label
     * untouched.
     */
    private void updateData(int type, UpdateRequest request) {
        if (request != null) {
            if (mAchieveData == null) {
                mAchieveData = new AchievementEntity();
            }
            mLogtf.i("request.getRightLabel()==" + request.getRightLabel());
            switch (type) {
                case 1:
                    if (request.getRightLabel() >= 0) {
                        notifyRightLabelChange(request.getRightLabel());
                        mAchieveData.setRightLabel(request.getRightLabel());
                    }
                    mAchieveData.setGold(request.getGoldNum());
                    // The same mutable entity instance is posted on every change, so subscribers
                    // share it with this class.
                    EventBus.getDefault().post(mAchieveData);
                    break;
                case 2:
                    // Example: stored gold 10 and request gold 5 give 15 here, whereas type 1
                    // would set gold to 5.
                    int gold = mAchieveData.getGold() + request.getGoldNum();
                    mAchieveData.setGold(gold);
                    if (request.getRightLabel() >= 0) {
                        notifyRightLabelChange(request.getRightLabel());
                        mAchieveData.setRightLabel(request.getRightLabel());
                    }
                    EventBus.getDefault().post(mAchieveData);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * In accumulate mode a tip is sent only when the label differs from the stored one, or when no
     * correct config exists. A label of at least 1 gets its label message, and 0 after a stored
     * label of at least 1 gets the interrupt text. Example: stored 3 then 0 sends the interrupt
     * text; stored 2 then 2 with configs sends nothing.
     */
    private void notifyRightLabelChangeAccumulate(int rightLabel) {
        if (mAchieveData == null) {
            return;
        }
        int oldRightLabel = mAchieveData.getRightLabel();
        if (maxCorrectCount == -1 || oldRightLabel != rightLabel) {
            if (rightLabel >= 0) {
                if (rightLabel >= 1) {
                    String msgString = getMsg(rightLabel);
                    if (!TextUtils.isEmpty(msgString)) {
                        sendAchieveChangeMsg(msgString);
                    }
                } else if (mAchieveData.getRightLabel() >= 1) {
                    String score = "";
                    if (mGetInfo != null) {
                        // The configured interrupt text wins, and the fixed restart text is used
                        // only when it is empty.
                        score = mGetInfo.getInterruptConf();
                    }
                    if (TextUtils.isEmpty(score)) {
                        sendAchieveChangeMsg("连对终止，重新来过吧~");
                    } else {
                        sendAchieveChangeMsg(score);
                    }
                }
            }
        }
    }

    /**
     * In continuous mode any label of at least 2 sends its message, even when unchanged. A label
     * of 0 after a stored label of at least 2 sends the interrupt text. Example: stored 4 then 1
     * sends nothing.
     */
    private void notifyRightLabelChangeContinuous(int rightLabel) {
        if (rightLabel >= 0 && mAchieveData != null) {
            if (rightLabel >= 2) {
                String msgString = getMsg(rightLabel);
                if (!TextUtils.isEmpty(msgString)) {
                    sendAchieveChangeMsg(msgString);
                }
            } else if (mAchieveData.getRightLabel() >= 2) {
                if (rightLabel == 0) {
                    String score = "";
                    if (mGetInfo != null) {
                        score = mGetInfo.getInterruptConf();
                    }
                    if (TextUtils.isEmpty(score)) {
                        sendAchieveChangeMsg("连对终止，重新来过吧~");
                    } else {
                        sendAchieveChangeMsg(score);
                    }
                }
            }
        }
    }

    private void notifyRightLabelChange(int rightLabel) {
        if (continueSupport == 3) {
            notifyRightLabelChangeAccumulate(rightLabel);//累积连对
        } else {
            notifyRightLabelChangeContinuous(rightLabel);//终端连对
        }
    }

    /**
     * A CorrectBll provider is preferred for the message text. Without it, only non-accumulate
     * mode falls back to AchieveLabelUtil, so accumulate mode returns null and the caller skips
     * the tip.
     */
    private String getMsg(int rightLabel) {
        String msgString = null;
        CorrectBll correctBll = ProxUtil.getProvide(mContext, CorrectBll.class);
        if (correctBll != null) {
            msgString = correctBll.getRightLabelMsg(rightLabel);
        } else {
            if (continueSupport != 3) {
                msgString = AchieveLabelUtil.getRightLabelMsg(rightLabel);
            }
        }
        return msgString;
    }

    /**
     * The tip is only added in in-class mode when module 145 is not allowed, as a static system
     * tip with type 3.
     */
    private void sendAchieveChangeMsg(String message) {
        if (mGetInfo != null && "in-class".equals(mGetInfo.getMode()) && !mGetInfo.isMoudleAllowed(145)) {
            LiveMessageSend liveMessageSend = ProxUtil.getProxUtil().get(mContext, LiveMessageSend.class);
            if (liveMessageSend != null) {
                liveMessageSend.addMessage(BaseLiveMessagePager.SYSTEM_TIP_STATIC, 3, message);
            }
        }
    }

    /**
     * Returns false when not in 3v3 in-class live or with no provider, meaning no animation was
     * started here.
     */
    @Override
    public boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter eventAnimatorListnener) {
        IMotivateAchievementAction motivateAchievementAction = ProxUtil.getProxUtil().get(mContext, IMotivateAchievementAction.class);
        if (motivateAchievementAction != null && is3v3TeacherMode(mGetInfo) && !isPlayBack) {
            return motivateAchievementAction.showContiRightAnim(request, eventAnimatorListnener);
        } else {
            return false;
        }
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        // In 3v3 in-class live the provider's anchors win. Otherwise the view's anchors are used,
        // or an empty list with a crash report when no view was ever created.
        IMotivateAchievementAction motivateAchievementAction = ProxUtil.getProxUtil().get(mContext, IMotivateAchievementAction.class);
        if (motivateAchievementAction != null && is3v3TeacherMode(mGetInfo) && !isPlayBack) {
            return motivateAchievementAction.getAnchorViews();
        }
        if (mAchieveView == null) {
            LiveCrashReport.postCatchedException(TAG, new Exception());
            return new ArrayList<>();
        }
        return mAchieveView.getAnchorViews();
    }

    @Override
    public void setVisibility(int visibility) {
        // The container may be null if attachView did not find it; the provider is updated
        // independently in 3v3 in-class live.
        if (mContainerLayout != null) {
            mContainerLayout.setVisibility(visibility);
        }
        IMotivateAchievementAction motivateAchievementAction = ProxUtil.getProxUtil().get(mContext, IMotivateAchievementAction.class);
        if (motivateAchievementAction != null && is3v3TeacherMode(mGetInfo) && !isPlayBack) {
            motivateAchievementAction.setVisibility(visibility);
        }
    }

    /**
     * @description 获取当前的连对状态
     */
    @Override
    public AchievementEntity getAchieveState() {
        // Returns the live cached entity, which may be null before any data arrives and is later
        // changed in place by updateData.
        return mAchieveData;
    }
}
