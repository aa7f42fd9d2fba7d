/*
 * Runs the achievement widget for a live class. It builds the achievement view and places it in
 * the chat region, fetches the session's honour data over HTTP, and keeps one cached
 * AchievementEntity that the view and other plugins both read. Gold updates arrive through
 * update(): they are applied to the cache and the view, then rebroadcast through
 * AchieveEventBridge. Changes to the streak label become chat notices, following the
 * continue-support mode read from CorrectBll. A mode change rebuilds the view after a delay
 * through one shared Runnable, and an "achieve_energy_fly" event flies an energy icon toward an
 * anchor before PkBridge is told about the energy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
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
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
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
import com.evrirex.parentsmeeting.modules.livebusiness.util.BezierEvaluator;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.ArrayList;
import java.util.List;

public class Achievement3v3Bll implements IAchievementAction {
    /**
     * Used as the tag for both the debug logger and the crash-report breadcrumb in attachView.
     */
    private String TAG="AchievementBll";
    private Context mContext;
    private EnergyFly energyFly;
    private AchievementEntity mAchieveData;
    private BaseAchieveView mAchieveView;
    private ILiveRoomProvider mILiveRoomProvider;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private boolean isPlayBack;
    private DLLoggerToDebug mLogtf;
    private AchievementHttpManager mHttpManager;
    //连对支持,默认是1.连对(降级)2.中断连对3.累计连对
    private int continueSupport = 1;
    /**
     * Stays -1 when no correct config exists. In accumulate mode, -1 makes every received label
     * produce a notice, even one equal to the current label.
     */
    private int maxCorrectCount = -1;
    /**
     * Holds the count of the last entry in the config list; it stays -1 when that list is null or
     * empty.
     */
    private int count = -1;
    private AchievementHttpResponsParser mParser;
    /**
     * 模式改变后延迟2s重新添加view
     */
    private Runnable modeChangeRunnable = new Runnable() {
        @Override
        public void run() {
            attachView(false);
        }
    };
    /**
     * 容器布局
     */
    private RelativeLayout mContainerLayout;

    public Achievement3v3Bll(Context context, ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, boolean isPlayBack) {
        // The configs are read before attachView runs. For example, with 5 configs,
        // maxCorrectCount becomes 5 and count is taken from the entry at index 4.
        List<CorrectConfig> correctConfigs = CorrectBll.getInstance().getCorrectConfigs();
        continueSupport = CorrectBll.getInstance().getContinueSupport();
        if (correctConfigs != null && correctConfigs.size() > 0) {
            //根据配置拿到的最大连对次数
            maxCorrectCount = correctConfigs.size();
            //最大连对有奖励的次数
            CorrectConfig correctConfig = correctConfigs.get(maxCorrectCount - 1);
            count = correctConfig.getCount();
        }
        mContext = context;
        mILiveRoomProvider = iLiveRoomProvider;
        mBaseLivePluginDriver = baseLivePluginDriver;
        this.isPlayBack = isPlayBack;
        mLogtf=new DLLoggerToDebug(iLiveRoomProvider.getDLLogger(),TAG);
        // Creates the view and, because it passes true, also starts the first honour request. This
        // happens before the energy observer is registered.
        attachView(true);
        energyFly = new EnergyFly();
        // Registered under the "achieve" key; onDestroy unregisters the same observer with the
        // same key.
        PluginEventBus.register(baseLivePluginDriver,"achieve", energyFly);

    }

    /**
     * 添加View
     */
    private void attachView(boolean intData) {
        // Removing the old view first keeps a mode-change re-attach from leaving two achievement
        // views in the room.
        if (mAchieveView != null) {
            mILiveRoomProvider.removeView(mAchieveView);
        }
        AchieveViewFactory viewFactory = new AchieveViewFactory();
        // When the factory returns null, nothing below runs. With intData true, this means no
        // honour request is sent either.
        mAchieveView = viewFactory.creatAchieveView(mILiveRoomProvider, isPlayBack, mContext,true);
        XrsCrashReport.d(TAG,"attachView:mAchieveView=null?"+(mAchieveView==null));
        if (mAchieveView != null) {
            // Outside "in-class" mode, the PK and achieve layouts are given fixed offsets of 28dp
            // and 81dp. In that mode the view is added but kept hidden.
            if (!isTeacherMode()) {
                MessageActionBridge.layoutPKView(getClass(), XesDensityUtils.dp2px(28));
                AchieveEventBridge.achieveWidth(getClass(), XesDensityUtils.dp2px(81));
            } else {
                //老师课中隐藏
                mAchieveView.setVisibility(View.GONE);
            }
            LiveViewRegion liveViewRegion = new LiveViewRegion("chat_message");
            mILiveRoomProvider.addView(mBaseLivePluginDriver, mAchieveView, "achievement", liveViewRegion);
            // Asks the class PK plugin for its width so the achievement view can sit clear of it.
            // The cast below assumes addView gave the view margin layout params.
            PluginActionData pluginActionData = PluginActionData.obtainData("class_pk_action");
            pluginActionData = mILiveRoomProvider.doPluginAction(pluginActionData);
            if (pluginActionData != null) {
                ViewGroup.MarginLayoutParams parentLp = (ViewGroup.MarginLayoutParams) mAchieveView.getLayoutParams();
                int viewWitch = pluginActionData.getInt("viewWitch");
                // The margin is pushed out only when the reported width is non-zero and larger
                // than the current margin. Example: viewWitch 200px, rightMargin 0, and 12dp =
                // 36px at density 3 give a rightMargin of 236.
                if (parentLp.rightMargin < viewWitch && 0 != viewWitch) {
                    parentLp.rightMargin = viewWitch + XesDensityUtils.dp2px(12);
                    mAchieveView.setLayoutParams(parentLp);
                }
            }
            // On a re-attach, the cached data is replayed onto the newly created view.
            if (mAchieveData != null) {
                refeshUi(mAchieveData);
            }
            if (intData) {
                intData();
            }
        }
    }

    /**
     * 切换模式
     *
     * @param mode
     */
    @Override
    public void onModeChange(String mode) {
        //延迟重新添加view
        LiveMainHandler.postDelayed(modeChangeRunnable, 2000);
    }

    /**
     * Cancels any pending re-attach and stops the energy observer. The view itself is not removed
     * here.
     */
    @Override
    public void onDestroy() {
        LiveMainHandler.removeCallbacks(modeChangeRunnable);
        PluginEventBus.unregister("achieve",energyFly);
    }

    /**
     * True only when the room's mode string equals "in-class"; any other mode, including null,
     * gives false.
     */
    private boolean isTeacherMode() {
        return TextUtils.equals(mILiveRoomProvider.getDataStorage().getRoomData().getMode(), "in-class");
    }


    /**
     * The HTTP manager is created lazily and then reused across re-attaches.
     */
    private void intData() {
        if (mHttpManager == null) {
            mHttpManager = new AchievementHttpManager(mILiveRoomProvider.getHttpManager());
        }
        try {
            // If the plan id is not numeric, parseInt throws. The catch below swallows the error,
            // so no request is sent and no toast is shown.
            int stuCouId = Integer.parseInt(mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
            int mTermId = mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
            int mClassId = mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
            // The honourGet value comes from the plugin's init module JSON and is passed to the
            // request unchanged.
            String mHonourGet = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "honourGet");
            // On success, only a non-null parse result replaces the cache, then the cache is
            // broadcast and drawn. A null parse leaves the earlier data in place.
            mHttpManager.requestHonour(stuCouId, mTermId, mClassId, mHonourGet, isPlayBack, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (mParser == null) {
                        mParser = new AchievementHttpResponsParser();
                    }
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
                    if (XesStringUtils.isEmpty(msg)) {
                        msg = "本场成就数据获取失败";
                    }
                    XesToastUtils.showToast(msg);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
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

    /**
     * 把成就数据通过事件分发出去
     *
     * @param AchievementData
     */
    private void sentAchieveData(AchievementEntity AchievementData) {
        AchieveEventBridge.achieveData(getClass(), AchievementData);
    }


    /**
     * 刷新页面
     *
     * @param mAchievementData
     */
    private void refeshUi(AchievementEntity mAchievementData) {
        // Rebuilds a type-1 (absolute totals) request from the entity, so the view shows the
        // cached state in full. The caller must pass a non-null entity.
        UpdateRequest updateRequest = new UpdateRequest();
        updateRequest.setGoldNum(mAchievementData.getGold());
        updateRequest.setContiRights(mAchievementData.getContiRights());
        updateRequest.setRightLabel(mAchievementData.getRightLabel());
        updateRequest.setUpdateType(1);
        updateRequest.setEffectLevel(mAchievementData.getEffectLevel());
        if (mAchieveView != null) {
            mAchieveView.updateUi(updateRequest);
        }
    }


    /**
     * Always returns false; this class plays no streak animation of its own.
     */
    @Override
    public boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter listener) {
        return false;
    }


    /**
     * 金币数量更新
     *
     * @param updateRequest
     */
    @Override
    public void update(UpdateRequest updateRequest) {
        // A null request is ignored, as is any update type other than 1 or 2. Type 1 updates the
        // cached data before the view; type 2 updates the view first and adds to the cache
        // afterwards.
        String achieveDataStr = null;
        if (mAchieveData != null) {
            achieveDataStr = mAchieveData.toString();
        }
        if (updateRequest != null) {
            mLogtf.d("update glodNum" + updateRequest.getGoldNum() + ",goldType" + updateRequest.getUpdateType() + ",achieveData=" + achieveDataStr);
            if (updateRequest.getUpdateType() == 1) {
                updateData(1, updateRequest);
                if (mAchieveView != null) {
                    mAchieveView.updateUi(updateRequest);
                }
            } else if (updateRequest.getUpdateType() == 2) {
                if (mAchieveView != null) {
                    mAchieveView.updateUi(updateRequest);
                }
                updateData(2, updateRequest);
            }
        }
    }

    /**
     * Creates an empty entity when none is cached yet. A negative rightLabel in the request means
     * no label, and the stored label is then left as it is.
     */
    private void updateData(int updateType, UpdateRequest updateRequest) {
        if (updateRequest != null) {
            if (mAchieveData == null) {
                mAchieveData = new AchievementEntity();
            }
            if (1 == updateType) {
                if (updateRequest.getRightLabel() >= 0) {
                    // The notice is sent before setRightLabel because the notify methods compare
                    // the label still stored in mAchieveData with the received one.
                    notifyRightLabelChange(updateRequest.getRightLabel());
                    //更新总的连对标签
                    mAchieveData.setRightLabel(updateRequest.getRightLabel());
                }
                //设置总的金币数量
                mAchieveData.setGold(updateRequest.getGoldNum());
                sentAchieveData(mAchieveData);
            } else if (2 == updateType) {
                // Type 2 is additive. Example: stored gold 30 and request gold 5 give a total of
                // 35 and addGold 5.
                int goldNum = mAchieveData.getGold() + updateRequest.getGoldNum();
                //设置总的金币数量
                mAchieveData.setGold(goldNum);
                //设置此次新增的金币数量
                mAchieveData.setAddGold(updateRequest.getGoldNum());
                //如果二次加金币时带了连对标签者更新
                if (updateRequest.getRightLabel() >= 0) {
                    notifyRightLabelChange(updateRequest.getRightLabel());
                    mAchieveData.setRightLabel(updateRequest.getRightLabel());
                }
                sentAchieveData(mAchieveData);
            }
        }
    }

    /**
     * Used when continueSupport is 3. A received label of 1 or more posts that label's configured
     * message if it is non-empty. A label of 0 after a stored label of 1 or more posts the
     * interrupt message. Example: stored 3, received 0 gives the interrupt notice; stored 2,
     * received 2 with configs present gives nothing.
     */
    private void notifyRightLabelChangeAccumulate(int recvRightLabel) {
        if (mAchieveData == null) {
            return;
        }
        int rightLabel = mAchieveData.getRightLabel();
        //未配置最大连对，或连对标签发生变化时才提示
        if (maxCorrectCount == -1 || rightLabel != recvRightLabel) {
            if (recvRightLabel >= 0) {
                //连对，发消息到聊天区
                if (recvRightLabel >= 1) {
                    String rightLabelMsg = getMsg(recvRightLabel);
                    if (!TextUtils.isEmpty(rightLabelMsg)) {
                        sendAchieveChangeMsg(rightLabelMsg);
                    }
                } else {
                    //答错了
                    if (mAchieveData.getRightLabel() >= 1) {
                        String interruptConf = CorrectBll.getInstance().getInterruptConf();
                        if (TextUtils.isEmpty(interruptConf)) {
                            interruptConf = "连对终止，重新来过吧~";
                        }
                        sendAchieveChangeMsg(interruptConf);
                    }
                }
            }
        }
    }

    /**
     * Unlike the accumulate path, there is no change check. Each received label of 2 or more posts
     * its message again. Example: stored 4 and received 1 gives nothing; stored 4 and received 0
     * gives the interrupt notice.
     */
    private void notifyRightLabelChangeContinuous(int recvRightLabel) {
        if (recvRightLabel >= 0) {
            if (mAchieveData != null) {
                //连对，发消息到聊天区
                if (recvRightLabel >= 2) {
                    String rightLabelMsg = getMsg(recvRightLabel);
                    if (!TextUtils.isEmpty(rightLabelMsg)) {
                        sendAchieveChangeMsg(rightLabelMsg);
                    }
                } else {
                    //答错了
                    if (mAchieveData.getRightLabel() >= 2) {
                        if (recvRightLabel == 0) {
                            // The configured interrupt text is used when present; otherwise a
                            // built-in fallback is used.
                            String interruptConf = CorrectBll.getInstance().getInterruptConf();
                            if (TextUtils.isEmpty(interruptConf)) {
                                interruptConf = "连对终止，重新来过吧~";
                            }
                            sendAchieveChangeMsg(interruptConf);
                        }
                    }
                }
            }
        }
    }

    private void notifyRightLabelChange(int recvRightLabel) {
        if (3 == continueSupport) {
            //累计模式
            notifyRightLabelChangeAccumulate(recvRightLabel);
        } else {
            //其它模式
            notifyRightLabelChangeContinuous(recvRightLabel);
        }
    }

    /**
     * 服务器下发的提示语做兼容
     *
     * @param recvRightLabel
     * @return
     */
    private String getMsg(int recvRightLabel) {
        // In accumulate mode, an empty server message is returned unchanged, so the caller sends
        // nothing. In other modes it falls back to AchieveLabelUtil's local text.
        String rightLabelMsg = CorrectBll.getInstance().getRightLabelMsg(recvRightLabel);
        /*非累计模式下，服务器未下发提示语时使用本地默认提示语*/
        if (3 != continueSupport) {
            if (TextUtils.isEmpty(rightLabelMsg)) {
                rightLabelMsg = AchieveLabelUtil.getRightLabelMsg(recvRightLabel);
            }
        }
        return rightLabelMsg;
    }

    private void sendAchieveChangeMsg(String msg) {
        // Notices are posted as a system chat message only in "in-class" mode; in other modes they
        // are dropped.
        if (isTeacherMode()) {
            MessageActionBridge.showMsgInChat(getClass(), "系统通知", msg, 3);
        }
    }


    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        // In "in-class" mode, the group plugin's "my gold" rectangle is the only anchor. If that
        // plugin returns no data, the result is null and the view is not consulted.
        if ("in-class".equals(mILiveRoomProvider.getDataStorage().getRoomData().getMode())) {
            PluginActionData pluginActionData = PluginActionData.obtainData("group_action");
            pluginActionData.setParamName("group_action_my_gold");
            pluginActionData = mILiveRoomProvider.doPluginAction(pluginActionData);
            if (pluginActionData != null) {
                AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
                anchorViewInfo.setX(pluginActionData.getInt("mygoldx"));
                anchorViewInfo.setY(pluginActionData.getInt("mygoldy"));
                anchorViewInfo.setWidth(pluginActionData.getInt("mygoldw"));
                anchorViewInfo.setHeight(pluginActionData.getInt("mygoldh"));
                List<AnchorViewInfo> anchorViewList = new ArrayList<>();
                anchorViewList.add(anchorViewInfo);
                return anchorViewList;
            } else {
                return null;
            }
        }
        // Outside that mode, the view supplies the anchors, and the result is null before any view
        // exists.
        if (mAchieveView == null) {
            return null;
        }
        return mAchieveView.getAnchorViews();
    }

    /**
     * 成就显示或者隐藏
     *
     * @param visibility
     */
    @Override
    public void setVisibility(int visibility) {
        // Applies the same visibility to each non-null target.
        if (mContainerLayout != null) {
            mContainerLayout.setVisibility(visibility);
        }
        if (mAchieveView != null) {
            mAchieveView.setVisibility(visibility);
        }
    }

    @Override
    public AchievementEntity getAchieveState() {
        // Returns the cached entity itself, not a copy; it is null until data arrives or an update
        // creates it.
        return mAchieveData;
    }

    @Override
    public PluginActionData onAction(PluginActionData pluginActionData) {
        // Totals are filled in only once a cached entity exists. achieve_width is always filled
        // in, as 48dp.
        if (mAchieveData != null) {
            pluginActionData.putInt("achieve_gold_total", mAchieveData.getGold());
            pluginActionData.putInt("achieve_energy_total", mAchieveData.getEnergy());
            pluginActionData.putInt("rightLabel", mAchieveData.getRightLabel());
        }
        pluginActionData.putInt("achieve_width", XesDensityUtils.dp2px(48));
        return pluginActionData;
    }

    /**
     * Moves the view from its current margins to the spot where its center matches the anchor's
     * center. Example: anchor x 100, width 60 and view width 117 give endX = 100 - 57/2 = 72 in
     * integer math. The control point sits midway in x at a fixed y of 40px.
     */
    public ValueAnimator updateGold(AnchorViewInfo anchorViewInfo, final View view) {
        int mygoldx = anchorViewInfo.getX();
        int mygoldy = anchorViewInfo.getY();
        int mygoldw = anchorViewInfo.getWidth();
        int mygoldh = anchorViewInfo.getHeight();
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        Point startPoint = new Point(layoutParams.leftMargin, layoutParams.topMargin);
        // layoutParams.width and height are used as pixel sizes, so the caller must have set real
        // dimensions.
        Point endPoint = new Point(mygoldx - (layoutParams.width - mygoldw) / 2, mygoldy - (layoutParams.height - mygoldh) / 2);
        Point controlPoint = new Point(startPoint.x + (endPoint.x - startPoint.x) / 2f, 40f);
        ValueAnimator ousAnim = ValueAnimator.ofObject(new BezierEvaluator(controlPoint), startPoint, endPoint);
        ousAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams flyLayoutParmas = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                flyLayoutParmas.topMargin = (int) point.getY();
                flyLayoutParmas.leftMargin = (int) point.getX();
                // Each frame writes the animated point back into the view's margins, which is what
                // actually moves it.
                LayoutParamsUtil.setViewLayoutParams(view, flyLayoutParmas);
            }
        });
        ousAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the movement ends, the flying view detaches itself from whatever parent it
                // has.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        });
        ousAnim.setDuration(500);
        ValueAnimator scaleAnim = null;
        // Scaling is added only when the sizes differ. Example: 60 / 117 gives about 0.513,
        // applied to both axes over the same 500ms.
        if (mygoldw != layoutParams.width) {
            float scaleWidth = mygoldw / (layoutParams.width + 0f);
            scaleAnim = ValueAnimator.ofFloat(1.0f, scaleWidth);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    view.setScaleX(value);
                    view.setScaleY(value);
                }
            });
            scaleAnim.setDuration(500);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        if (scaleAnim != null) {
            animatorSet.playTogether(scaleAnim);
        }
        // Movement and scaling run together. The movement animator is returned so that callers can
        // attach their own end listeners.
        animatorSet.playTogether(ousAnim);
        animatorSet.start();
        return ousAnim;
    }

    @Override
    public String getActionName() {
        // The name under which this action is exposed.
        return "achieve_action";
    }

    /**
     * Handles only the "achieve_energy_fly" operation and ignores every other event on the
     * "achieve" key.
     */
    private class EnergyFly implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            if ("achieve_energy_fly".equals(operation)) {
                final int newAddEnergy = pluginEventData.getInt("newAddEnergy");
                final int pluginId = pluginEventData.getInt("pluginId");
                PluginActionData pluginActionData = PluginActionData.obtainData("group_action");
                pluginActionData.setParamName("group_action_my_energy");
                // Asks the group plugin for the "my energy" anchor, which is returned under the
                // mygold keys. If the plugin returns no data, the energy is reported at once with
                // no animation.
                pluginActionData = mILiveRoomProvider.doPluginAction(pluginActionData);
                if (pluginActionData != null) {
                    AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
                    anchorViewInfo.setX(pluginActionData.getInt("mygoldx"));
                    anchorViewInfo.setY(pluginActionData.getInt("mygoldy"));
                    anchorViewInfo.setWidth(pluginActionData.getInt("mygoldw"));
                    anchorViewInfo.setHeight(pluginActionData.getInt("mygoldh"));
                    ImageView flyView = new ImageView(mILiveRoomProvider.getWeakRefContext().get());
                    flyView.setImageResource(R.drawable.live_business_icon_energy_primary);
                    float density = XesScreenUtils.getScreenDensity();
                    // The 39dp icon starts centred horizontally and shifted 2dp right. Example:
                    // screen width 1080 and density 3 give size 117 and leftMargin (963/2) + 6 =
                    // 487.
                    int size = (int) (39 * density);
                    RelativeLayout.LayoutParams flyParmas = new RelativeLayout.LayoutParams(size, size);
                    int viewWidth = anchorViewInfo.getHeight();
                    flyParmas.leftMargin = (int) ((XesScreenUtils.getScreenWidth() - size) / 2 + 2.0f * density);
                    // The vertical start uses the anchor's height, despite the variable's name.
                    // Example: screen height 2340, anchor height 60 and density 3 give (2280/2) +
                    // 99 = 1239.
                    flyParmas.topMargin = (int) ((XesScreenUtils.getScreenHeight() - viewWidth) / 2 + 33f * density);
                    // A wrapper view in the "all" region holds the icon so it can fly across the
                    // whole screen. updateGold detaches the icon itself, and the wrapper is
                    // removed below.
                    final EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mILiveRoomProvider.getWeakRefContext().get());
                    emptyRelePlugView.addView(flyView, flyParmas);
                    mILiveRoomProvider.addView(mBaseLivePluginDriver, emptyRelePlugView, "achievement_fly", new LiveViewRegion("all"));
                    ValueAnimator valueAnimator = updateGold(anchorViewInfo, flyView);
                    if (valueAnimator != null) {
                        valueAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mILiveRoomProvider.removeView(emptyRelePlugView);
                                PkBridge.onEnergyAdd(Achievement3v3Bll.class, pluginId, newAddEnergy);
                            }
                        });
                    }
                } else {
                    PkBridge.onEnergyAdd(Achievement3v3Bll.class, pluginId, newAddEnergy);
                }
            }
        }
    }
}
