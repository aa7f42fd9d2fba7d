/*
 * Runs the class PK feature of a live lesson. It loads both classes' avatars, builds the
 * tug-of-war pager, and reacts to notices, EventBus events and mode changes by showing the
 * tug-of-war view, per-question result pages, the start and end ceremony, and the treasure chest.
 * Notice command 139 step 1 fetches the PK result and plays the end ceremony, and the stored
 * result is required by step 2 to request the chest. Per-question timing runs on a private
 * HandlerThread with delays drawn from a configured base-plus-random window, while mode-change
 * ceremonies go to the main handler. mInteractionId, interactionIdPkEnd and mDelay are shared
 * between the question handlers so each interaction's result page shows once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.bll;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.config.ClassPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.ClassEnergyInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.ClassPkingCloseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.EnergyDetail;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupItemExtraInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupItemInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupPkInfoResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.PkResultResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.TitleInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.http.ClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page.ClassPkCeremonyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page.ClassPkInPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page.ClassPkTreasureChestPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级pk
 */
public class ClassPkBll extends BusinessBaseBll implements IClassPkAction {
    /**
     * Used as the log tag, the HandlerThread name and the tag for posted caught exceptions.
     */
    public static final String TAG = "ClassPk";
    /**
     * Main-looper handler used by mainPost; the background work goes to mChildHandler instead.
     */
    private Handler mainHandler = LiveMainHandler.getMainHandler();
    //旧模式
    private String oldMode = "";
    //当前模式
    private String newMode = "";
    //题目展示pk完毕的随机延迟时间
    private int mPkingEndDelayTimeBase;
    /**
     * Width of the random part of the delay, computed as max wait minus base; getRandomDelayTime
     * raises it to 1 when it is zero or negative.
     */
    private int mPkingEndDelayTimeRandom;
    /**
     * Raw max-wait property, kept only so it can be included in the exception report when the
     * random window is not positive.
     */
    private String timeDelayMax = "";

    //日志记录工具类
    private LogToFile mLogtf;
    //班级pk分组信息
    private GroupPkInfoResponse mGroupPkInfoResponse;
    //班级pk内部页面
    private ClassPkInPager mClassPkInPager;
    //班级pk宝箱页面
    private ClassPkTreasureChestPager mClassPkTreasureChestPager;

    /**
     * Ceremony pager for the welcome and end animations; each close listener removes its view and
     * clears this field.
     */
    private ClassPkCeremonyPager classPkCeremonyPager;
    //保存我的班级头像
    private Drawable myClassImage;
    // 保存对手班级头像
    private Drawable otherClassImage;

    //当前互动id
    private volatile String mInteractionId;
    //展示结果页面的互动id
    private String interactionIdPkEnd;
    //是否应该延迟显示班级pk结果页面
    private boolean mDelay;
    //请求图片结束次数
    private int imageRequestEndNum = 0;
    //班级pk能量展示
    private ClassPKAchievement mClassPKAchievement;
    //班级pk的http请求接口管理类
    private ClassPKHttpManager mClassPKHttpManager;

    /**
     * Background thread whose looper backs mChildHandler; it is started in initHandler and quit in
     * onDestroy.
     */
    private HandlerThread mHandlerThread;
    /**
     * Runs the question-result logic and its delayed result-page posts off the EventBus
     * main-thread callbacks.
     */
    private Handler mChildHandler;

    /**
     * Latest PK result from showResultView; showBox does nothing until this is set and reads its
     * win state from it.
     */
    private PkResultResponse mPkResultResponse;

    public ClassPkBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo,
                      ClassPKHttpManager classPKHttpManager, GroupPkInfoResponse groupPkInfoResponse) {
        // The base class sets mContext, mViewManager and mGetInfo, which every later step in this
        // constructor relies on.
        super(context, liveViewAction, getInfo);
        mLogtf = new LogToFile(context, TAG);
        mClassPKHttpManager = classPKHttpManager;
        this.mGroupPkInfoResponse = groupPkInfoResponse;
        // Must run before initImageHead, because the image callbacks lead to initPkingPager, which
        // can post to mChildHandler.
        initHandler();
        // Registers this instance under IMotivateAchievementAction for this context, so that
        // caller can reach the energy methods below.
        ProxUtil.getProxUtil().put(context, IMotivateAchievementAction.class, this);
        // Subscribes the @Subscribe methods; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        // Energy display used by updateEnergy and displayEnergy when no tug-of-war pager exists
        // yet, and passed into each pager.
        mClassPKAchievement = new ClassPKAchievement(mContext, liveViewAction, getInfo);
        // Both group infos are dereferenced here, so the response must contain my group and the
        // rival group.
        initImageHead(mGroupPkInfoResponse.getMyGroupInfo().getGroupIcon(),
                mGroupPkInfoResponse.getOtherGroupInfo().getGroupIcon());//图片加载
        String getPkStatDelayMS = mGetInfo.getProperties(113, "getPkStatDelayMS");
        if (getPkStatDelayMS != null) {
            // Integer.parseInt throws on a non-numeric value; when the property is absent the base
            // stays 0.
            mPkingEndDelayTimeBase = Integer.parseInt(getPkStatDelayMS.trim());
        }
        String getPkStatMaxWaitMS = mGetInfo.getProperties(113, "getPkStatMaxWaitMS");
        timeDelayMax = getPkStatMaxWaitMS;
        if (getPkStatMaxWaitMS != null) {
            // Example: base 500 and max 2000 give a random width of 1500. If max is missing the
            // width stays 0 and is raised to 1 on first use.
            mPkingEndDelayTimeRandom = Integer.parseInt(getPkStatMaxWaitMS.trim()) - mPkingEndDelayTimeBase;
        }
    }

    public int getRandomDelayTime() {
        // Random.nextInt needs a positive bound, so a non-positive width is forced to 1, and the
        // configured max is reported once, since the field stays at 1 afterwards.
        if (mPkingEndDelayTimeRandom <= 0) {
            mPkingEndDelayTimeRandom = 1;
            XrsCrashReport.postCatchedException(new LiveException("max=" + timeDelayMax));
        }
        // Example: base 500 and width 1500 give a delay from 500 to 1999 ms; with a forced width
        // of 1 the delay is exactly the base.
        return mPkingEndDelayTimeBase + new Random().nextInt(mPkingEndDelayTimeRandom);
    }

    /**
     * 测试
     */
    private void initTestView() {
        // Loads the student's own image as both avatars, then adds a row of buttons that drive
        // each page directly with locally built data.
        initImageHead(mGetInfo.getStuImg(), mGetInfo.getStuImg());

        LinearLayout layout = new LinearLayout(mContext);
        mViewManager.addView(layout);

        final Button btClassPkCeremony = new Button(mContext);
        layout.addView(btClassPkCeremony);
        btClassPkCeremony.setText("开始分队仪式");
        // Replaces the injected group response with two locally built groups, each holding one
        // item with a win count of 2.
        mGroupPkInfoResponse = new GroupPkInfoResponse();
        mGroupPkInfoResponse.setGroupId(1L);
        mGroupPkInfoResponse.setPkId(1L);
        List<GroupInfo> list = new ArrayList<>();
        mGroupPkInfoResponse.setGroups(list);
        GroupInfo info = new GroupInfo();
        list.add(info);
        info.setGroupId(1L);
        List<GroupItemInfo> list1 = new ArrayList<>();
        GroupItemInfo info1 = new GroupItemInfo();
        list1.add(info1);
        info.setList(list1);
        GroupItemExtraInfo info2 = new GroupItemExtraInfo();
        info1.setExtra(info2);
        info2.setWinNum(2);
        info.setGroupName("安安安安安安安安安");

        GroupInfo info3 = new GroupInfo();
        list.add(info3);
        info3.setGroupId(2L);
        info3.setGroupName("对手队");
        List<GroupItemInfo> list2 = new ArrayList<>();
        GroupItemInfo info4 = new GroupItemInfo();
        list2.add(info4);
        info3.setList(list2);
        GroupItemExtraInfo info5 = new GroupItemExtraInfo();
        info4.setExtra(info5);
        info5.setWinNum(2);
        btClassPkCeremony.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager is created lazily, and its close listener removes the view and clears
                // the field so the next click builds a new one.
                if (classPkCeremonyPager == null) {
                    classPkCeremonyPager = new ClassPkCeremonyPager(mContext, mLogtf, mGroupPkInfoResponse, mGetInfo,
                            myClassImage, otherClassImage,
                            new ClassPkCeremonyPager.OnCloseListener() {
                                @Override
                                public void onCloseListener() {
                                    if (classPkCeremonyPager != null) {
                                        mViewManager.removeView(classPkCeremonyPager.getView());
                                    }
                                    classPkCeremonyPager = null;
                                }
                            });
                }
                View view = classPkCeremonyPager.initView();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // getRigtMargin is 0 in the half-body layouts, otherwise the offset from
                // BusinessLiveUtil.
                layoutParams.rightMargin = getRigtMargin();
                mViewManager.addView(view, layoutParams);
                classPkCeremonyPager.playWelcomeAnim();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        final Button btClassPkEnd = new Button(mContext);
        layout.addView(btClassPkEnd);
        btClassPkEnd.setText("结束仪式");
        btClassPkEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classPkCeremonyPager == null) {
                    classPkCeremonyPager = new ClassPkCeremonyPager(mContext, mLogtf, mGroupPkInfoResponse, mGetInfo,
                            myClassImage, otherClassImage,
                            new ClassPkCeremonyPager.OnCloseListener() {
                                @Override
                                public void onCloseListener() {
                                    if (classPkCeremonyPager != null) {
                                        mViewManager.removeView(classPkCeremonyPager.getView());
                                    }
                                    classPkCeremonyPager = null;
                                }
                            });
                }
                View view = classPkCeremonyPager.initView();
                // Builds a result with win state 2, where my class has 20 energy and a streak of 3
                // and the rival has 10 and a streak of 2, and hands it to the pager before the end
                // animation.
                mPkResultResponse = new PkResultResponse();
                mPkResultResponse.setWinStat(2);
                ClassEnergyInfo classEnergyInfo = new ClassEnergyInfo();
                classEnergyInfo.setEnergy(20);
                classEnergyInfo.setName("我的班级班级班级");
                classEnergyInfo.setWinningStreak(3);
                mPkResultResponse.setGroupInfo(classEnergyInfo);

                ClassEnergyInfo classEnergyInfo2 = new ClassEnergyInfo();
                classEnergyInfo2.setEnergy(10);
                classEnergyInfo2.setName("对手班级");
                classEnergyInfo2.setWinningStreak(2);
                mPkResultResponse.setRivalGroupInfo(classEnergyInfo2);
                classPkCeremonyPager.setPkResult(mPkResultResponse);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.rightMargin = getRigtMargin();
                mViewManager.addView(view, layoutParams);
                classPkCeremonyPager.playEndAnim(8);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        final Button btClassPkIng = new Button(mContext);
        layout.addView(btClassPkIng);
        btClassPkIng.setText("拔河中");
        btClassPkIng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClassPkInPager == null) {
                    mClassPkInPager = new ClassPkInPager(mContext, mViewManager, mGetInfo, mGroupPkInfoResponse,
                            mClassPKHttpManager, myClassImage, otherClassImage, mClassPKAchievement);

                }
                // Recomputed at click time so it reflects the current mode fields; the same
                // expression is used everywhere a page is shown.
                boolean isPresent = (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode()))
                        || isNewHalfBodyMode();
                mClassPkInPager.showPkingView(true, isPresent);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        final Button btClassPkIngEnd = new Button(mContext);
        layout.addView(btClassPkIngEnd);
        btClassPkIngEnd.setText("结束拔河");
        btClassPkIngEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClassPkInPager != null) {
                    boolean isPresent = (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode()))
                            || isNewHalfBodyMode();
                    mClassPkInPager.showPkingView(false, isPresent);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        final Button btClassPkEndResult = new Button(mContext);
        layout.addView(btClassPkEndResult);
        btClassPkEndResult.setText("每个题目结果页");
        btClassPkEndResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClassPkInPager == null) {
                    mClassPkInPager = new ClassPkInPager(mContext, mViewManager, mGetInfo, mGroupPkInfoResponse,
                            mClassPKHttpManager, myClassImage, otherClassImage, mClassPKAchievement);
                }

                boolean isPresent = (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode()))
                        || isNewHalfBodyMode();
                mClassPkInPager.showPkEndViewTest(isPresent);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        final Button myContributesEnergy = new Button(mContext);
        layout.addView(myContributesEnergy);
        myContributesEnergy.setText("我贡献的能量");
        myContributesEnergy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClassPkInPager != null) {
                    // Only acts when the tug-of-war pager has already been built by another button
                    // or by initPkingPager.
                    mClassPkInPager.updateEnergy(2);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        final Button btTreasureChest = new Button(mContext);
        layout.addView(btTreasureChest);
        btTreasureChest.setText("开始宝箱");
        btTreasureChest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one does not count the half-body switch from
                // training to class as present mode.
                boolean isPresent = mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class");
                ArrayList<TitleInfo> list = new ArrayList<>();
                list.add(new TitleInfo("智多星", 1, 1));
                mClassPkTreasureChestPager = new ClassPkTreasureChestPager(mContext, 3,
                        "你的努力，老师看得见，再加把劲，最后的胜利一定属于你！", list, mClassPKHttpManager,
                        isPresent, new ClassPkTreasureChestPager.TreasureChestListener() {
                    @Override
                    public void closeTreasureChest(boolean isPkBoxPkContributionResultClick) {
                        // The view is removed only when the listener reports true, but the field
                        // is cleared in both cases.
                        if (isPkBoxPkContributionResultClick) {
                            if (mClassPkTreasureChestPager != null) {
                                if (mClassPkTreasureChestPager.getRootView() != null) {
                                    mViewManager.removeView(mClassPkTreasureChestPager.getRootView());
                                }
                            }
                        }
                        mClassPkTreasureChestPager = null;
                    }
                });
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.rightMargin = getRigtMargin();
                mViewManager.addView(LiveVideoLevel.LEVEL_CLASS_PK_BOX, mClassPkTreasureChestPager.getRootView(),
                        layoutParams);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initImageHead(String url, String url2) {
        // Both loads report to initPkingPager whether they succeed or fail, so the pager is built
        // once both have finished.
        ImageLoader.with(mContext).load(url).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable bitmap) {
                // The avatar is cut to a round bitmap; if conversion yields null, myClassImage
                // keeps its previous value, which may be null.
                Bitmap roundMyClassBitmap = XesImageUtils.toRoundBitmap(XesImageUtils.drawableToBitmap(bitmap));
                if (roundMyClassBitmap != null) {
                    myClassImage = DrawableHelper.bitmap2drawable(roundMyClassBitmap);
                }
                initPkingPager();
            }

            @Override
            public void onFail() {
                BigLiveToast.showToast("班级PK头像信息获取失败");
                initPkingPager();
            }
        });
        ImageLoader.with(mContext).load(url2).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable bitmap) {
                Bitmap roundOtherClassBitmap = XesImageUtils.toRoundBitmap(XesImageUtils.drawableToBitmap(bitmap));
                if (roundOtherClassBitmap != null) {
                    otherClassImage = DrawableHelper.bitmap2drawable(roundOtherClassBitmap);
                }
                initPkingPager();
            }

            @Override
            public void onFail() {
                BigLiveToast.showToast("班级PK对手班级头像信息获取失败");
                initPkingPager();
            }
        });
    }

    /**
     * 头像图片加载完成后
     */
    private void initPkingPager() {
        // Counts completions of the two avatar loads. The first completion moves the count from 0
        // to 1 and returns; the second passes and builds the pager with whatever avatars loaded.
        if (imageRequestEndNum < 1) {
            imageRequestEndNum++;
            return;
        }

        // A later completion (for example from initTestView) finds the pager already built and
        // does nothing more.
        if (mClassPkInPager == null) {
            mClassPkInPager = new ClassPkInPager(mContext, mViewManager, mGetInfo, mGroupPkInfoResponse,
                    mClassPKHttpManager, myClassImage, otherClassImage, mClassPKAchievement);

            // The stored ceremony key holds the live id for which this was last shown, shared with
            // dealOnModeChange, so only one of the two paths acts per live session.
            if ("in-class".equals(mGetInfo.getMode())) {
                String classCeremony = null;
                try {
                    classCeremony = ShareDataManager.getInstance().getString(ClassPKConfig.SP_LIVE_ClASSPK_CEREMONY,
                            "", 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                // A read failure leaves classCeremony null, which never equals the id, so the page
                // is then shown.
                if (!mGetInfo.getId().equals(classCeremony)) {
                    try {
                        ShareDataManager.getInstance().put(ClassPKConfig.SP_LIVE_ClASSPK_CEREMONY, mGetInfo.getId(),
                                1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                    // Shows the result view after the configured random delay on the background
                    // thread, once per live id.
                    mChildHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean isPresent = (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode()))
                                    || isNewHalfBodyMode();
                            mClassPkInPager.showPkEndView(isPresent, true, false);
                        }
                    }, getRandomDelayTime());
                }
            }
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mClassPkTreasureChestPager != null) {
            mClassPkTreasureChestPager.onResume();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (mClassPkTreasureChestPager != null) {
            mClassPkTreasureChestPager.onPause();
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject object, int command) {
        // Commands other than 139 and 10115 are ignored.
        switch (command) {
            case 139:
                if (object != null) {
                    // A missing step reads as 0, which matches no case, so nothing happens.
                    int step = object.optInt("step");
                    switch (step) {
                        case 1:
                            // Step 1 fetches the PK result and plays the end ceremony; step 2
                            // depends on the result stored there.
                            showResultView();
                            break;
                        case 2:
                            showBox();
                            break;
                    }
                }
                break;
            case 10115:
                //能量贡献排行榜
                if (mClassPkInPager != null) {
                    try {
                        // Parses the energyDetail array with fastjson; parse failures are caught
                        // and posted as caught exceptions, and an empty list leaves the pager
                        // unchanged.
                        List<EnergyDetail> energyDetails = JSON.parseArray(object.getString("energyDetail"),
                                EnergyDetail.class);
                        if (energyDetails != null && energyDetails.size() > 0) {
                            mClassPkInPager.updatePkData(energyDetails);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                }
                break;
        }
    }

    /**
     * 获取pk结果，并展示结果页面
     */
    private void showResultView() {
        if (mGroupPkInfoResponse != null) {
            if (mClassPKHttpManager != null) {
                // Requests the result using the group id, the rival group's id and the PK id from
                // the stored group response.
                mClassPKHttpManager.getPkResult(mGroupPkInfoResponse.getGroupId(),
                        mGroupPkInfoResponse.getOtherGroupInfo().getGroupId(),
                        mGroupPkInfoResponse.getPkId(), new HttpCallBack() {
                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                                if (jsonObject != null) {
                                    PkResultResponse pkResultResponse = JSON.parseObject(jsonObject.toString(),
                                            PkResultResponse.class);
                                    if (pkResultResponse != null) {
                                        // Any earlier ceremony pager is removed and destroyed
                                        // first, so only one ceremony view is attached.
                                        if (classPkCeremonyPager != null) {
                                            mViewManager.removeView(classPkCeremonyPager.getView());
                                            classPkCeremonyPager.onDestroy();
                                            classPkCeremonyPager = null;
                                        }
                                        // One-slot array so the listener created in the
                                        // constructor call can see the pager it belongs to,
                                        // assigned just after construction.
                                        final ClassPkCeremonyPager[] resultPager = new ClassPkCeremonyPager[1];
                                        classPkCeremonyPager = new ClassPkCeremonyPager(mContext, mLogtf,
                                                mGroupPkInfoResponse, mGetInfo, myClassImage, otherClassImage,
                                                new ClassPkCeremonyPager.OnCloseListener() {
                                                    @Override
                                                    public void onCloseListener() {
                                                        // A replaced pager's late close must not remove its successor.
                                                        if (classPkCeremonyPager != resultPager[0]) {
                                                            return;
                                                        }
                                                        if (classPkCeremonyPager != null) {
                                                            mViewManager.removeView(classPkCeremonyPager.getView());
                                                        }
                                                        classPkCeremonyPager = null;
                                                    }
                                                });
                                        resultPager[0] = classPkCeremonyPager;
                                        // The result must be set before initView and playEndAnim
                                        // so the pager has data when it renders.
                                        classPkCeremonyPager.setPkResult(pkResultResponse);
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        layoutParams.rightMargin = getRigtMargin();
                                        View view = classPkCeremonyPager.initView();
                                        mViewManager.addView(LiveVideoLevel.LEVEL_CLASS_PK_START_RESULT, view, layoutParams);

                                        if (mClassPKAchievement != null) {
                                            // The end animation is given the accumulated energy,
                                            // or 0 when no achievement object exists.
                                            classPkCeremonyPager.playEndAnim(mClassPKAchievement.getTotalEnergy());
                                        } else {
                                            classPkCeremonyPager.playEndAnim(0);
                                        }

                                        // Stored only after the pager is shown, enabling a later
                                        // step 2 notice to request the chest.
                                        mPkResultResponse = pkResultResponse;
                                    }
                                }
                            }

                            @Override
                            public void onPmError(ResponseEntity responseEntity) {
                                super.onPmError(responseEntity);
                                XesLog.e(responseEntity.toString());
                            }

                            @Override
                            public void onPmFailure(Throwable error, String msg) {
                                super.onPmFailure(error, msg);
                                XesLog.e(msg);
                            }
                        });
            }
        }
    }

    private void showBox() {
        // Without a stored result from step 1, the chest request is skipped entirely.
        if (mPkResultResponse != null) {
            if (mClassPKHttpManager != null) {
                mClassPKHttpManager.getPkBox(mPkResultResponse.getWinStat(),
                        mGroupPkInfoResponse.getGroupId(), mGroupPkInfoResponse.getOtherGroupInfo().getGroupId(),
                        mGroupPkInfoResponse.getPkId(),
                        new HttpCallBack() {
                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                                if (jsonObject != null) {
                                    ArrayList<TitleInfo> list = new ArrayList<>();
                                    // Missing gold or message fall back to 0 and an empty string.
                                    int gold = jsonObject.optInt("gold");
                                    String message = jsonObject.optString("message");
                                    JSONArray title = jsonObject.optJSONArray("title");
                                    JSONObject item;
                                    if (title != null) {
                                        for (int i = 0; i < title.length(); i++) {
                                            TitleInfo info = new TitleInfo();
                                            item = title.optJSONObject(i);
                                            // Each title entry must carry name, style and type;
                                            // getString and getInt throw when a key is missing,
                                            // which ends this callback before the pager is built.
                                            info.setName(item.getString("name"));
                                            info.setStyle(item.getInt("style"));
                                            info.setType(item.getInt("type"));
                                            list.add(info);
                                        }
                                    }

                                    boolean isPresent = mGetInfo.isHalfBodyLive()
                                            && mGetInfo.getMode().equals("in-class");
                                    mClassPkTreasureChestPager = new ClassPkTreasureChestPager(mContext, gold,
                                            message, list, mClassPKHttpManager,
                                            isPresent, new ClassPkTreasureChestPager.TreasureChestListener() {
                                        @Override
                                        public void closeTreasureChest(boolean type) {
                                            if (mClassPkTreasureChestPager != null) {
                                                mViewManager.removeView(mClassPkTreasureChestPager.getRootView());
                                                mClassPkTreasureChestPager.onDestroy();
                                                mClassPkTreasureChestPager = null;
                                            }
                                        }
                                    });

                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT);
                                    layoutParams.rightMargin = getRigtMargin();
                                    // Added at the chest level of the view manager, with the same
                                    // right-margin rule as the ceremony pages.
                                    mViewManager.addView(LiveVideoLevel.LEVEL_CLASS_PK_BOX,
                                            mClassPkTreasureChestPager.getRootView(), layoutParams);
                                }
                            }

                            @Override
                            public void onFailure(String url, Exception error, String msg) {
                                super.onFailure(url, error, msg);
                            }

                            @Override
                            public void onPmFailure(Throwable error, String msg) {
                                super.onPmFailure(error, msg);
                            }
                        });
            }
        }
    }

    @Override
    public void onModeChange(final String oldMode, final String mode, final boolean isPresent) {
        // Modes are recorded before the team-PK check so isNewHalfBodyMode stays current even when
        // the event is otherwise ignored.
        this.oldMode = oldMode;
        this.newMode = mode;
        if (!isTeamPk()) {
            mLogtf.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }
        //半身直播延迟 3 秒处理
        if (isHalfBodyLive()) {
            // In half-body live the achievement update and ceremony check run 3000 ms later on the
            // background thread; otherwise they run at once.
            mChildHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mClassPKAchievement != null) {
                        mClassPKAchievement.onModeChange(mode);
                    }
                    dealOnModeChange(oldMode, mode);
                }
            }, 3000);
        } else {
            if (mClassPKAchievement != null) {
                mClassPKAchievement.onModeChange(mode);
            }
            dealOnModeChange(oldMode, mode);
        }
    }

    private boolean isHalfBodyLive() {
        // False when no live info is present.
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    /**
     * 处理模式切换问题
     *
     * @param oldMode
     * @param mode
     */
    private void dealOnModeChange(final String oldMode, final String mode) {
        // Posted to the main handler so the ceremony pager is built and added on the UI thread.
        mainPost(new Runnable() {
            @Override
            public void run() {
                try {
                    //从辅导切到主讲时，本场未展示过则展示分队仪式
                    if ("in-class".equals(mode) && "in-training".equals(oldMode)) {
                        mLogtf.d("onModeChange  mode=" + mode + ", oldMode=" + oldMode
                                + " 切主讲模式");
                        String classCeremony = ShareDataManager.getInstance().getString(ClassPKConfig.SP_LIVE_ClASSPK_CEREMONY,
                                "", 1);
                        // The welcome ceremony plays once per live id, and the id is written only
                        // after the view is added and the animation has started.
                        if (!mGetInfo.getId().equals(classCeremony)) {
                            classPkCeremonyPager = new ClassPkCeremonyPager(mContext, mLogtf,
                                    mGroupPkInfoResponse, mGetInfo, myClassImage, otherClassImage,
                                    new ClassPkCeremonyPager.OnCloseListener() {
                                        @Override
                                        public void onCloseListener() {
                                            if (classPkCeremonyPager != null) {
                                                mViewManager.removeView(classPkCeremonyPager.getView());
                                            }
                                            classPkCeremonyPager = null;
                                        }
                                    });
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            layoutParams.rightMargin = getRigtMargin();
                            View view = classPkCeremonyPager.initView();
                            mViewManager.addView(LiveVideoLevel.LEVEL_CLASS_PK_START_RESULT, view, layoutParams);
                            classPkCeremonyPager.playWelcomeAnim();
                            ShareDataManager.getInstance().put(ClassPKConfig.SP_LIVE_ClASSPK_CEREMONY, mGetInfo.getId(),
                                    1);
                        }
                        mLogtf.d("onModeChange isGroupEnd" + classCeremony);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });
    }

    /**
     * 题目展示拔河或则结果页面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final QuestionResultEvent event) {
        Log.e("PkTrace", "=======>ClassPkBll_onQuestionResultEvent_0000:" + "isTeamPk:" + isTeamPk());
        // Events pass through only for team PK, with group data present, outside training mode.
        if (!isTeamPk()) {
            mLogtf.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }
        if (mGroupPkInfoResponse == null) {
            mLogtf.d("班级pk分组信息是空");
            return;
        }
        mLogtf.d("onEvent noticeid=" + event.getNoticeType() + ",interactionId=" + event.getInteractionId()
                + ",groups=" + mGroupPkInfoResponse.toString());
        Log.e("PkTrace", "=======>ClassPkBll_onQuestionResultEvent_111:" +
                mGroupPkInfoResponse.toString() + ":" + "in-training".equals(mGetInfo.getMode()));
        //辅导态过滤
        if ("in-training".equals(mGetInfo.getMode())) {
            //辅导态不展示
            mLogtf.d("onEvent noticeid=" + event.getNoticeType() + ", mGroups==" + mGroupPkInfoResponse.toString()
                    + ", mGetInfo.getMode()==" + mGetInfo.getMode()
                    + "辅导态标识为（辅导态不显示班级pk）：in-training");
            Log.e("PkTrace", "=======>ClassPkBll_onQuestionResultEvent_22222:");
            return;
        }

        // The rest runs on the background thread, so mInteractionId is volatile for the
        // main-thread read in closeOrOpenPkingPager.
        mChildHandler.post(new Runnable() {
            @Override
            public void run() {
                //拔河
                if (event.isShowResultView()) {
                    if (mGroupPkInfoResponse == null) {
                        return;
                    }
                    String interactionId = event.getInteractionId();
                    Log.e("PkTrace", "=======>ClassPkBll_onQuestionResultEvent_3333:interactionId=" + interactionId + ":" +
                            "mInteractionId=" + mInteractionId);
                    if (TextUtils.isEmpty(interactionId)) {
                        return;
                    }
                    // A repeat start event for the current interaction only sets mDelay, which
                    // makes a pending result page wait one more random delay.
                    if (interactionId.equals(mInteractionId)) {
                        mDelay = true;
                    } else {
                        if (mClassPkInPager != null) {
                            mLogtf.d("班级pk展示拔河中  interactionId = " + interactionId);
                            boolean isPresent = (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode()))
                                    || isNewHalfBodyMode();
                            mClassPkInPager.showPkingView(true, isPresent);
                        }
                    }
                    mInteractionId = interactionId;
                } else {
                    String interactionId = event.getInteractionId();
                    Log.e("PkTrace", "=======>ClassPkBll_onQuestionResultEvent_4444:interactionId=" + interactionId + ":" +
                            "mInteractionId=" + mInteractionId);
                    // Result events need a non-empty id, and notice type 107 is ignored in this
                    // branch.
                    if (!TextUtils.isEmpty(interactionId) && event.getNoticeType() != 107) {
                        if (mGroupPkInfoResponse == null) {
                            mInteractionId = interactionId;
                            return;
                        }
                        // The start event for this interaction was seen and its result is not
                        // shown yet, so after a random delay the tug-of-war view is hidden and the
                        // result page is shown.
                        if (interactionId.equals(mInteractionId) && !interactionId.equals(interactionIdPkEnd)) {
                            interactionIdPkEnd = interactionId;
                            mLogtf.d("班级pk展示拔河结果页面  interactionId = " + interactionId);
                            if (mChildHandler != null && mClassPkInPager != null) {
                                mChildHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean isPresent = (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode()))
                                                || isNewHalfBodyMode();
                                        mClassPkInPager.showPkingView(false, isPresent);
                                        mClassPkInPager.showPkEndView(isPresent, false, false);
                                    }
                                }, getRandomDelayTime());
                            }
                        } else {
                            // Reached for a new interaction or one whose result was already shown;
                            // a duplicate result event fails the check below, so each
                            // interaction's page shows once.
                            mInteractionId = interactionId;
                            mDelay = false;
                            if (mChildHandler != null && mClassPkInPager != null) {
                                if (!interactionId.equals(interactionIdPkEnd)) {
                                    interactionIdPkEnd = interactionId;
                                    mLogtf.d("班级pk展示拔河结果页面  interactionId = " + interactionId);
                                    // Example: a result for A arrives with no start event, so the
                                    // page shows after 4000 ms; if a start event for A arrives
                                    // within those 4 s, mDelay becomes true and the page waits a
                                    // further random delay.
                                    mChildHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mDelay) {
                                                //如果延迟 mDelay 为 true，则再次延迟若干时间
                                                mChildHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        boolean isPresent = (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode()))
                                                                || isNewHalfBodyMode();
                                                        mClassPkInPager.showPkEndView(isPresent, false, false);
                                                    }
                                                }, getRandomDelayTime());
                                            } else {
                                                boolean isPresent = (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode()))
                                                        || isNewHalfBodyMode();
                                                mClassPkInPager.showPkEndView(isPresent, false, false);
                                            }
                                        }
                                    }, 4000);
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 触发关闭页面的消息，
     *
     * @param closeContributePageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forceCloseContributePageEvent(final ForceCloseContributePageEvent closeContributePageEvent) {
        Log.e("PkTrace", "======>ClassPkBll_forceCloseContributePageEvent_000");
        // Ignored unless the live lesson allows team PK.
        if (!isTeamPk()) {
            mLogtf.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }
        mLogtf.d("forceCloseContributePageEvent 【投票，自传互动题，语音类测评，rolePlay, 语音弹幕，送礼物，未来课件】 noticeid="
                + closeContributePageEvent.getNoticeType());
        if (mClassPkInPager != null) {
            // Closes the tug-of-war pager's view whenever it exists; the notice type is only
            // logged.
            mClassPkInPager.closeView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeOrOpenPkingPager(final ClassPkingCloseEvent event) {
        // 关闭或重新打开拔河页面，不关闭结果页面
        if (mInteractionId != null && mInteractionId.equals(event.getInteractionId()) && mClassPkInPager != null) {
            boolean isPresent = (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode()))
                    || isNewHalfBodyMode();
            if (event.isClosePkingPager()) {
                mClassPkInPager.showPkingView(false, isPresent);
            } else {
                mClassPkInPager.showPkingView(true, isPresent);
            }
        }
    }

    @Override
    public void updateEnergy(int lightNum, int oldNum) {
        //更新能量贡榜数据
        if (mClassPkInPager != null) {
            mClassPkInPager.updateEnergy(oldNum);
        } else if (mClassPKAchievement != null) {
            mClassPKAchievement.updateEnergyShow(oldNum, 0);
        }
    }

    @Override
    public void displayEnergy(int lightNum, int lightCurrent) {
        if (mClassPkInPager != null) {
            mClassPkInPager.updateEnergy(lightCurrent);
        } else if (mClassPKAchievement != null) {
            mClassPKAchievement.updateEnergyShow(lightCurrent, 0);
        }
    }

    @Override
    public void setTotalEnergy(int lightTotal) {
        // Only the achievement display receives the total; the tug-of-war pager is not updated
        // here.
        if (mClassPKAchievement != null) {
            mClassPKAchievement.updateEnergyShow(0, lightTotal);
        }
    }

    @Override
    public int getTotalEnergy() {
        // Returns 0 when no achievement display exists.
        int energy = 0;
        if (mClassPKAchievement != null) {
            energy = mClassPKAchievement.getTotalEnergy();
        }
        return energy;
    }

    /**
     * 返回页面移动右边距
     *
     * @return
     */
    private int getRigtMargin() {
        // Starts from the shared right margin, then uses 0 when the page should fill the width in
        // either half-body case.
        int rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        if ((isHalfBodyLive() && "in-class".equals(mGetInfo.getMode())) || isNewHalfBodyMode()) {
            rightMargin = 0;
        }
        mLogtf.d("ClassPkBll getRigtMargin rightMargin=" + rightMargin
                + ", isHalfBodyLive()=" + isHalfBodyLive());
        return rightMargin;
    }

    /**
     * 判断是否是半身直播从辅导切到主讲
     *
     * @return
     */
    public boolean isNewHalfBodyMode() {
        // Both mode fields start empty, so this is false until onModeChange has recorded a switch
        // from training to class.
        return isHalfBodyLive() && "in-training".equals(oldMode) && "in-class".equals(newMode);
    }

    /**
     * 判断是否是战队PK
     */
    public boolean isTeamPk() {
        // Team PK is enabled only when the live info's flag is exactly the string 1.
        return mGetInfo != null && "1".equals(mGetInfo.getIsAllowTeamPk());
    }


    private void mainPost(Runnable runnable) {
        // Posts are dropped silently when no main handler was obtained.
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    private void mainPostDelay(Runnable runnable, int time) {
        // Delayed variant of mainPost, with the same null guard.
        if (mainHandler != null) {
            mainHandler.postDelayed(runnable, time);
        }
    }

    private void removeMainPost(Runnable runnable) {
        // Removes a pending runnable from the main handler, with the same null guard.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onDestroy() {
        // Only the chest pager is also detached from the view manager and cleared; the other two
        // pagers are destroyed in place.
        if (mClassPkInPager != null) {
            mClassPkInPager.onDestroy();
        }

        if (classPkCeremonyPager != null) {
            classPkCeremonyPager.onDestroy();
        }

        if (mClassPkTreasureChestPager != null) {
            mViewManager.removeView(mClassPkTreasureChestPager.getRootView());
            mClassPkTreasureChestPager.onDestroy();
            mClassPkTreasureChestPager = null;
        }

        if (mHandlerThread != null) {
            // Quitting the looper drops any result pages still waiting on mChildHandler.
            mHandlerThread.quit();
        }

        // Unregisters the subscribers added in the constructor, after which no further events
        // reach this instance.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public AchievementEntity getAchieveState() {
        // Returns null; no achievement state is provided here.
        return null;
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        // Returns null; no anchor views are offered.
        return null;
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        // Returns null; no energy anchor views are offered.
        return null;
    }

    @Override
    public void onModeChange(String mode) {
    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target,
                                 String message) {
    }

    @Override
    public void setVisibility(int visibility) {
    }

    @Override
    public boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter adapter) {
        // Returns false; no continuous-right animation is played here.
        return false;
    }

    @Override
    public void update(UpdateRequest updateRequest) {
    }

    private void initHandler() {
        // The thread is named with TAG and started before its looper is taken, since getLooper
        // needs a started thread.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mChildHandler = new Handler(mHandlerThread.getLooper());
    }
}
