/*
 * Runs the class-versus-class PK feature of a live lesson. The constructor loads the student
 * group's PK info and downloads both group icons; once both loads end, a grouping ceremony plays
 * once per live id. After that, topic messages, notices, private messages, courseware callbacks
 * and EventBus events toggle several views: an entity-class pager, a PK energy bar, round
 * animations, a statistics pager, and a chain of H5 pages opened through CommonH5Provide whose
 * close callbacks lead to the next page or to the treasure-chest request. Fields such as
 * mInteractionId, the last pub flags and the Runnables posted on mainHandler carry state between
 * these paths, and onDestroy unregisters the EventBus subscriber and drops pending mainHandler
 * callbacks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.bll.ClassPKAchievement;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.config.ClassPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.ClassPkingCloseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EnergyDetail;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupPkInfoResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.TitleInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.CommonH5Provide;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity.CmpType;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity.RankResult;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity.RankResultJson;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.http.EntityClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.http.EntityClassPKHttpParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager.ClassPkBarPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager.EntityClassPkLottiePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager.EntityClassPkPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager.EntityClassPkStatisticPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager.EntityClassPkTreasureChestPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as IMotivateAchievementAction: it registers itself under that interface through
 * ProxUtil, and its energy methods forward to a ClassPKAchievement built in the constructor.
 */
public class EntityClassPkBll extends BusinessBaseBll implements EntityClassAction, IMotivateAchievementAction {
    public static final String TAG = "EntityClassPkBll";
    private Handler mainHandler;
    private EntityClassPkPager entityClassPager;
    /**
     * Offset added to System.currentTimeMillis()/1000 in showContentView before comparing against
     * the lesson end time, so it is applied in seconds.
     */
    private long sysTimeOffset;
    /**
     * Remembered even when no entity-class pager exists yet, so loadEntityClassPager can replay
     * the head display once the pager is created.
     */
    private boolean showIvHead;
    /**
     * Last value passed to sitDown; loadEntityClassPager replays it when it is greater than zero.
     */
    private int mAttendbuff;
    private GroupPkInfoResponse mGroupPkInfoResponse;
    private EntityClassPkLottiePager mEntityClassPkLottiePager;
    private Drawable myClassImage;
    private Drawable otherClassImage;
    /**
     * Counts finished icon requests; startGroupCeremony returns early on the first completion and
     * goes on from the second.
     */
    private int imageRequestEndNum = 0;
    private LogToFile mLogtf;
    /**
     * Last pub flag from the tutor channel (topic or notice 171), kept so a repeated topic value
     * does nothing and so later pager loads know whether content should be visible.
     */
    boolean lastStatisticsPub;
    /**
     * Last pub flag for the main-video statistics process, shared by onTopic and notice 169 so the
     * same value from either source opens or closes the page only once.
     */
    boolean lastStatisticsMainPub;
    /**
     * Whether the last tutor message was about the before-class phase; together with
     * lastStatisticsPub it decides whether content is shown or hidden.
     */
    boolean lastisBeforeClass;
    private LiveVideoPoint.VideoSizeChange videoSizeChange;
    private LiveHttpAction mHttpBusiness;
    private EntityClassPKHttpManager mClassPKHttpManager;
    /**
     * True while the interact-statistics H5 page has been opened and not yet closed; notice 139
     * step 5 closes it only in that case.
     */
    boolean interactStatistics = false;
    private EntityClassPKHttpParser entityClassPKHttpParser;
    /**
     * Latest non-null round list parsed from the server; it is handed to the statistic pager when
     * the pager is opened and gates recevieRankResult.
     */
    private RankResult rankResult;
    /**
     * Interaction id currently tracked for the round-end page; it is compared with ids from
     * QuestionResultEvent and ClassPkingCloseEvent.
     */
    private String mInteractionId;
    /**
     * Created lazily once and reused, so removeCallbacks in forceCloseContributePageEvent can
     * cancel every pending post of it.
     */
    private Runnable mRunnablePkEnd;
    /**
     * Set when a training result event repeats the tracked interaction id; mRunnablePkEndDelay
     * reads it when it fires, to postpone the round-end page once more.
     */
    boolean mDelay;
    private Runnable mRunnablePkEndDelay;
    private Toast mToast;
    private Runnable customViewRunnable;
    private View customView;
    private EntityClassPkTreasureChestPager mClassPkTreasureChestPager;
    /**
     * Win status reported by the courseware page; showBox sends it with the chest request, turning
     * 0 into 1.
     */
    private int winStat;
    /**
     * Ensures at most one chest request per instance, whichever of the several callers reaches
     * showBox first.
     */
    private boolean hasShowBox;
    private int mCurrentRoundNum;
    private EntityClassPkStatisticPager mEntityClassPkStatisticPager;
    private ClassPkBarPager mClassPkBarPager;
    /**
     * Guards showPkResultByEntityClass so a second class-over page is not opened while one is
     * showing; cleared when that page is destroyed.
     */
    private boolean isShowIngPkResultByEntityClass = false;
    /**
     * oldMode and newMode are read only by isNewHalfBodyMode.
     */
    private String oldMode = "";
    private String newMode = "";
    /**
     * Type of the most recent H5 page passed to noticeCommonH5.
     */
    private String h5Type;
    private ClassPKAchievement mClassPKAchievement;
    private BaseLiveMediaControllerBottom controllerBottom;
    /**
     * 是否展示新的PK综合结果页
     */
    private boolean isNewPkResult;
    /**
     * 新的PK结果页弹窗展示时间, 默认为13s
     */
    private long pkPageCloseMs;
    /**
     * Pending delayed opening of the interact-statistics page, kept so a repeated step 1 notice
     * replaces it instead of stacking a second one.
     */
    private Runnable interactRunnable;
    private boolean pkResult;
    /**
     * Auto-close for the STATISTICS page in the new result flow; cancelled when that page is
     * destroyed first.
     */
    private Runnable closeRunnable;

    /**
     * Reads two module-119 properties before building anything: the close delay of the new result
     * page and whether the new result flow is on.
     */
    public EntityClassPkBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction mHttpBusiness, boolean isSign, BaseLiveMediaControllerBottom controllerBottom) {
        super(context, liveViewAction, getInfo);
        this.mHttpBusiness = mHttpBusiness;
        mLogtf = new LogToFile(mContext, TAG);
        mainHandler = new Handler(Looper.getMainLooper());
        // Registration must pair with the unregister in onDestroy, otherwise EventBus keeps
        // delivering events to a dead instance.
        EventBus.getDefault().register(this);
        // Publishes this instance under IMotivateAchievementAction so code looking it up through
        // ProxUtil gets the energy methods below.
        ProxUtil.getProxUtil().put(context, IMotivateAchievementAction.class, this);
        mClassPKAchievement = new ClassPKAchievement(mContext, liveViewAction, getInfo);
        this.controllerBottom = controllerBottom;

        String isNewPkResult = mGetInfo.getProperties(119, "isNewPkResult");
        String pkPageCloseMs = mGetInfo.getProperties(119, "pkPageCloseMs");

        // Long.parseLong throws NumberFormatException for null as well as for malformed text, so a
        // missing property also ends in the 13000 ms default.
        try {
            this.pkPageCloseMs = Long.parseLong(pkPageCloseMs);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            this.pkPageCloseMs = 13 * 1000;
        }

        // Only the exact string "1" turns the new result flow on; null, empty or any other value
        // leaves it off.
        this.isNewPkResult = "1".equals(isNewPkResult);

        // Debug builds get extra on-screen buttons that trigger the result page and the animations
        // by hand.
        if (AppConfig.DEBUG) {
            test();
        }
        // Runs last so the HTTP manager and listeners see the fields set above, including
        // controllerBottom.
        initClassPk();
    }

    /**
     * Fetches the PK info and, on success, starts the icon downloads and, in in-class mode, a
     * silent round-list fetch; it also registers the video-size listener and wires the bottom-bar
     * entry button.
     */
    private void initClassPk() {
        mClassPKHttpManager = new EntityClassPKHttpManager(mHttpBusiness, mGetInfo);
        entityClassPKHttpParser = new EntityClassPKHttpParser();
        mClassPKHttpManager.getClassPkInfo(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // Most later paths null-check mGroupPkInfoResponse, so until this callback
                // succeeds they do nothing.
                if (jsonObject != null) {
                    mGroupPkInfoResponse = JSON.parseObject(jsonObject.toString(), GroupPkInfoResponse.class);
                    if (mGroupPkInfoResponse != null) {
                        // Icons, and so the ceremony, start only when both group infos are
                        // present; otherwise startGroupCeremony is never reached from here.
                        if (mGroupPkInfoResponse.getMyGroupInfo() != null && mGroupPkInfoResponse.getOtherGroupInfo() != null) {
                            initImageHead(mGroupPkInfoResponse.getMyGroupInfo().getGroupIcon(), mGroupPkInfoResponse.getOtherGroupInfo().getGroupIcon());
                        }
                        if (isMain()) {
                            // toast is false so a failed background fetch stays silent.
                            roundListGet(false);
                        }
                    }
                }
            }
        });

        // Created once and kept in a field so onDestroy can remove the same listener instance.
        if (videoSizeChange == null) {
            videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
                @Override
                public void videoSizeChange(LiveVideoPoint livePlayer) {
                    // Keeps the ceremony overlay aligned with the video frame margins whenever the
                    // video size changes; without a view or layout params it does nothing.
                    if (mEntityClassPkLottiePager != null && mEntityClassPkLottiePager.getView() != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEntityClassPkLottiePager.getView().getLayoutParams();
                        if (params == null) {
                            return;
                        }
                        params.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
                        params.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                        LayoutParamsUtil.setViewLayoutParams(mEntityClassPkLottiePager.getView(), params);
                    }
                }
            };
        }
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, videoSizeChange);

        // The entry button is shown only in in-class mode; onModeChange toggles it later.
        View classPK = controllerBottom.findViewById(R.id.live_business_fl_entity_classPk);
        if (classPK != null) {
            if (isMain()) {
                classPK.setVisibility(View.VISIBLE);
            } else {
                classPK.setVisibility(View.GONE);
            }
            classPK.setOnClickListener(new View.OnClickListener() {
                // Elapsed time of the last round-list refresh started by this button; it starts at
                // 0, so the first click refreshes.
                long last;

                @Override
                public void onClick(View v) {
                    // The statistic pager is built on first click with intro lines read from the
                    // plugin's introduceText, which is parsed as a JSON array of strings.
                    if (mEntityClassPkStatisticPager == null) {
                        LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(119);
                        ArrayList<String> infoPoint = new ArrayList<>();
                        try {
                            String introduceText = livePlugin.getString("introduceText");
                            if (introduceText != null) {
                                JSONArray jsonArray = new JSONArray(introduceText);
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    infoPoint.add(jsonArray.getString(j));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mEntityClassPkStatisticPager = new EntityClassPkStatisticPager(mContext, mViewManager, mGetInfo, controllerBottom, infoPoint);
                    }
                    // Shows the cached round list right away; the refresh below may replace it
                    // when its response arrives.
                    if (rankResult != null) {
                        mEntityClassPkStatisticPager.setEvent(rankResult);
                    }
                    long now = SystemClock.elapsedRealtime();
                    // Throttles refreshes to one per 2000 ms: clicks at 10000 and 11500 refresh
                    // only once, while a click at 12100 refreshes again because 12100 - 10000 =
                    // 2100.
                    if (now - last > 2000) {
                        last = now;
                        roundListGet(true);
                    }
                    mEntityClassPkStatisticPager.showStatisticView();
                    // Hides the media controls so they do not cover the statistic view.
                    controllerBottom.onHide();//隐藏进度条等信息
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Requests the round list for my group against the other group in the current PK; toast is
     * true only for user-started requests, so only those show an error toast.
     */
    private void roundListGet(final boolean toast) {
        if (mGroupPkInfoResponse == null) {
            // Needs the PK info for the group ids and pk id, so nothing is sent before initClassPk
            // succeeds.
            return;
        }
        String mPkId = mGroupPkInfoResponse.getPkId();
        LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(119);
        // The endpoint can be overridden by the plugin's getRoundList value; otherwise the default
        // path on the integrated host is used.
        String getRoundList = livePlugin.getString("getRoundList", LiveIntegratedCfg.HTTP_HOST + "/v2/student/puzzle/classpk/roundList/get");
        mClassPKHttpManager.roundListGet(getRoundList, mGroupPkInfoResponse.getGroupId(), mGroupPkInfoResponse.getOtherGroupInfo().getGroupId(), mPkId,
                new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        RankResult rankResultTemp = entityClassPKHttpParser.parser(jsonObject);
                        XesLog.dt(TAG, "roundListGet:onPmSuccess:rankResult=" + rankResultTemp);
                        // A response that parses to null keeps the previous rankResult rather than
                        // clearing it.
                        if (rankResultTemp != null) {
                            rankResult = rankResultTemp;
                            if (mEntityClassPkStatisticPager != null) {
                                mEntityClassPkStatisticPager.setEvent(rankResult);
                            }
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        XesLog.dt(TAG, "roundListGet:onPmError:msg=" + responseEntity.getErrorMsg());
                        if (toast) {
                            XesToastUtils.showToast("数据获取失败");
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        XesLog.dt(TAG, "roundListGet:onPmFailure:msg=" + msg);
                        if (toast) {
                            XesToastUtils.showToast("数据获取失败");
                        }
                    }
                });
    }

    /**
     * Starts two independent icon downloads; each one calls startGroupCeremony exactly once, on
     * success or failure, so the ceremony waits for both.
     */
    private void initImageHead(String myGroupIcon, String otherGroupIcon) {
        ImageLoader.with(mContext).load(myGroupIcon).asBitmap(new SingleConfig.BitmapListener() {

            @Override
            public void onSuccess(Drawable resource) {
                Bitmap myBitmap = XesImageUtils.toRoundBitmap(XesImageUtils.drawableToBitmap(resource));
                // If conversion yields no bitmap, myClassImage stays null and the ceremony still
                // runs, just without this icon.
                if (myBitmap != null) {
                    myClassImage = DrawableHelper.bitmap2drawable(myBitmap);
                }
                startGroupCeremony();
            }

            @Override
            public void onFail() {
                // On failure a toast is shown and the ceremony proceeds without this icon.
                BigLiveToast.showToast("班级PK头像信息获取失败");
                startGroupCeremony();
            }
        });
        ImageLoader.with(mContext).load(otherGroupIcon).asBitmap(new SingleConfig.BitmapListener() {

            @Override
            public void onSuccess(Drawable resource) {
                Bitmap myBitmap = XesImageUtils.toRoundBitmap(XesImageUtils.drawableToBitmap(resource));
                if (myBitmap != null) {
                    otherClassImage = DrawableHelper.bitmap2drawable(myBitmap);
                }
                startGroupCeremony();
            }

            @Override
            public void onFail() {

                BigLiveToast.showToast("班级PK对手班级头像信息获取失败");
                startGroupCeremony();

            }
        });
    }

    /**
     * Plays the full-screen grouping animation after both icon requests end, at most once per live
     * id on this device.
     */
    private void startGroupCeremony() {
        // 两个头像请求都结束后再展示分组仪式
        if (imageRequestEndNum < 1) {
            imageRequestEndNum++;
            return;
        }
        // The live id whose ceremony was last shown is stored in shared data; a match with the
        // current id means it was already played.
        String lastid = ShareDataManager.getInstance().getString(ClassPKConfig.SP_LIVE_ClASSPK_CEREMONY, "", 1);
        if (!TextUtils.isEmpty(lastid) && mGetInfo.getId().equals(lastid)) {
            return;
        }
        // Stored before the view is built, so even if the animation is interrupted it will not
        // replay for this live id.
        ShareDataManager.getInstance().put(ClassPKConfig.SP_LIVE_ClASSPK_CEREMONY, mGetInfo.getId(), 1);
        mEntityClassPkLottiePager = new EntityClassPkLottiePager(mContext, mLogtf, mGroupPkInfoResponse.getOtherGroupInfo().getGroupName(), mGroupPkInfoResponse.getMyGroupInfo().getGroupName(),
                mGetInfo, myClassImage, otherClassImage, new EntityClassPkLottiePager.OnCloseListener() {
            @Override
            public void onCloseListener() {
                if (mEntityClassPkLottiePager != null) {
                    mViewManager.removeView(mEntityClassPkLottiePager.getView());
                }
                mEntityClassPkLottiePager = null;
            }
        });
        View view = mEntityClassPkLottiePager.initView();
        // A clickable full-screen view consumes touches, so taps during the ceremony do not reach
        // views underneath.
        view.setClickable(true);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
        rl.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        // Added at the ceremony level with the same frame margins that videoSizeChange later keeps
        // up to date.
        mViewManager.addView(LiveVideoLevel.LEVEL_ENTITY_CLASS_PK_CEREMAONY, view, rl);
        mEntityClassPkLottiePager.playWelcomeAnim();
    }

    /**
     * Adds three buttons that feed a fake notice 139 step 1, play the welcome animation, and play
     * round 13, using fixed group names and no icons.
     */
    private void test() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Button btn = new Button(mContext);
                btn.setText("结果页");
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("step", 1);
                            // Goes through onNotice, so it exercises the same delayed
                            // interact-statistics path as a real notice.
                            onNotice("", "", jsonObject, 139);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.addView(btn);
                mViewManager.addView(linearLayout);

                Button btn1 = new Button(mContext);
                btn1.setText("分组仪式");
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mEntityClassPkLottiePager == null) {
                            mEntityClassPkLottiePager = new EntityClassPkLottiePager(mContext, mLogtf, "对手班级", "我们班级",
                                    mGetInfo, null, null, null);
                            mEntityClassPkLottiePager.getView();
                        }
                        View view = mEntityClassPkLottiePager.initView();
                        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        rl.rightMargin = getRigtMargin(false);
                        mViewManager.addView(view, rl);
                        mEntityClassPkLottiePager.playWelcomeAnim();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                linearLayout.addView(btn1);

                Button btn2 = new Button(mContext);
                btn2.setText("round回合动效");
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mEntityClassPkLottiePager == null) {
                            mEntityClassPkLottiePager = new EntityClassPkLottiePager(mContext, mLogtf, "对手班级", "我们班级",
                                    mGetInfo, null, null, null);
                            mEntityClassPkLottiePager.getView();
                        }
                        View view = mEntityClassPkLottiePager.initView();
                        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        rl.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
                        rl.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                        mViewManager.addView(view, rl);
                        mEntityClassPkLottiePager.playRoundAnim(13);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                linearLayout.addView(btn2);
            }
        });
    }

    @Override
    public void setSysTimeOffset(long sysTimeOffset) {
        this.sysTimeOffset = sysTimeOffset;
    }

    /**
     * Builds a new entity-class pager on the main thread and replays buffered state into it:
     * sit-down value, head display, and content visibility when the last tutor message published
     * before-class content.
     */
    @Override
    public void loadEntityClassPager() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "EntityClassPkBll loadEntityClassPager");
                entityClassPager = new EntityClassPkPager(mContext, mGetInfo, mViewManager, mClassPKHttpManager);
                entityClassPager.showView();
                entityClassPager.setLiveHttpAction(mHttpBusiness);
                entityClassPager.setSysTimeOffset(sysTimeOffset);
                if (mAttendbuff > 0) {
                    // sitDown may have been called before the pager existed; mAttendbuff carries
                    // that value here.
                    entityClassPager.sitDown(mAttendbuff);
                }
                if (showIvHead) {
                    showIvHead();
                }
                // Content is shown only if the last tutor message both published and was for the
                // before-class phase.
                if (lastStatisticsPub && lastisBeforeClass) {
                    showContentView();
                }
            }
        });

    }

    @Override
    public boolean getEntityState() {
        // Returns false when no pager exists.
        if (entityClassPager != null) {
            return entityClassPager.getShowState();
        }
        return false;
    }

    @Override
    public void startHeadAnim() {
        if (entityClassPager != null) {
            // The pager is checked again inside the posted runnable because hideContentView may
            // destroy it before the runnable runs.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (entityClassPager != null) {
                        Log.i(TAG, "EntityClassPkBll startHeadAnim");
                        entityClassPager.startHeadAnim();
                    }
                }
            });
        }
    }

    @Override
    public void showClassOverContentView() {
        if (entityClassPager != null) {
            entityClassPager.showClassOverContentView();
        }
    }

    /**
     * The flag is set even without a pager so loadEntityClassPager can apply it later.
     */
    @Override
    public void showIvHead() {
        if (entityClassPager != null) {
            Log.i(TAG, "EntityClassPkBll showIvHead");
            entityClassPager.showIvHead();
        }
        showIvHead = true;
    }

    @Override
    public void hideIvHead() {
        if (entityClassPager != null) {
            entityClassPager.hideIvHead();
        }
        showIvHead = false;
    }

    @Override
    public boolean getBeforeClassClose() {
        if (entityClassPager != null) {
            return entityClassPager.getBeforeClassClose();
        }
        return false;
    }

    @Override
    public boolean getAfterClassClose() {
        if (entityClassPager != null) {
            return entityClassPager.getAfterClassClose();
        }
        return false;
    }

    private boolean isMain() {
        return "in-class".equals(mGetInfo.getMode());
    }

    /**
     * In in-class mode the pager is destroyed and cleared, so the next showContentView builds a
     * new one; in other modes it is only hidden and kept.
     */
    @Override
    public void hideContentView() {
        if (entityClassPager != null) {
            if (TextUtils.equals("in-class", mGetInfo.getMode())) {//主视频直接销毁
                entityClassPager.onDestroy();
                entityClassPager = null;
            } else {
                entityClassPager.hideContentView();
            }
        }
    }

    /**
     * After playback opens, content stays only if the last tutor message published before-class
     * content; otherwise it is hidden.
     */
    @Override
    public void onPlayOpenSuccess() {
        if (!lastStatisticsPub || !lastisBeforeClass) {
            hideContentView();
        }
    }

    /**
     * Once the lesson end time has passed, non-main modes open the class-over PK result page
     * instead of the pager; before that it ensures a pager and shows its content.
     */
    @Override
    public void showContentView() {
        // Server time in seconds: with now at 1000 s, an offset of 5 and an end time of 1003, 1005
        // > 1003, so the lesson counts as over.
        if ((System.currentTimeMillis() / 1000 + sysTimeOffset) > mGetInfo.geteTime()) {
            if (!isMain()) {
                showPkResultByEntityClass("true", mInteractionId, "1");
            }
        } else {
            if (entityClassPager == null) {
                loadEntityClassPager();
            }
            // Posted through LiveMainHandler after the creation posted by loadEntityClassPager,
            // and relies on that runnable having run first to find a non-null pager.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    entityClassPager.showContentView();
                }
            });
        }
    }

    /**
     * Routes topic state by mode: the tutor channel drives the before-class pager or the
     * statistics process, and the main channel drives only the statistics process.
     */
    @Override
    public void onTopic(LiveTopic mLiveTopic, JSONObject contentJson, boolean isPlayBack) {
        try {
            if ("in-training".equals(mGetInfo.getMode())) {
                JSONObject data = contentJson.optJSONObject("classpk_tutor_f");
                if (data != null) {
                    // getBoolean throws when a key is missing, which is caught below; a missing
                    // pub changes nothing, and a missing isBeforeClass leaves both last flags as
                    // they were.
                    boolean pub = data.getBoolean("pub");
                    boolean isBeforeClass = data.getBoolean("isBeforeClass");
                    // The phase is recorded on every topic, but the view changes only when pub
                    // differs from the last value.
                    lastisBeforeClass = isBeforeClass;
                    if (lastStatisticsPub != pub) {
                        lastStatisticsPub = pub;
                        if (isBeforeClass) {
                            if (pub) {
                                showContentView();
                            } else {
                                hideContentView();
                            }
                        } else {
                            showStatisticsProcess(pub);
                        }
                    }
                }
            } else if ("in-class".equals(mGetInfo.getMode())) {//主视频
                // Uses lastStatisticsMainPub, the same flag as notice 169, so the topic and the
                // notice do not both open or close the page.
                JSONObject data = contentJson.optJSONObject("syn_classPK");
                if (data != null) {
                    boolean pub = data.getBoolean("pub");
                    if (lastStatisticsMainPub != pub) {
                        lastStatisticsMainPub = pub;
                        showStatisticsProcess(pub);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by business type: 171 for tutor content, 169 for the main statistics process, 139
     * for the PK result steps, 10115 for energy updates; any other type is ignored.
     */
    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int businessType) {
        switch (businessType) {
            // Unlike onTopic, this acts on every notice without comparing with the last pub, and
            // optBoolean reads a missing key as false, which hides content before class.
            case 171:
                if ("in-class".equals(mGetInfo.getMode())) {
                    return;
                }
                boolean pub = data.optBoolean("pub");
                boolean isBeforeClass = data.optBoolean("isBeforeClass");
                lastStatisticsPub = pub;
                lastisBeforeClass = isBeforeClass;
                if (isBeforeClass) {
                    if (pub) {
                        showContentView();
                    } else {
                        hideContentView();
                    }
                } else {
                    showStatisticsProcess(pub);
                }
                break;
            case 169:
                if (data != null) {
                    boolean ppub = data.optBoolean("pub");
                    if (lastStatisticsMainPub != ppub) {
                        lastStatisticsMainPub = ppub;
                        showStatisticsProcess(ppub);
                    }
                }
                break;
            case 139:
                if (data != null) {
                    int step = data.optInt("step");
                    switch (step) {
                        // Step 1 opens interact statistics after a random delay; a pending opening
                        // from an earlier step 1 is cancelled first so only one fires.
                        case 1:
                            pkResult = true;
                            if (interactRunnable != null) {
                                mainHandler.removeCallbacks(interactRunnable);
                            }
                            interactRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    interactStatistics(true);
                                }
                            };
                            mainHandler.postDelayed(interactRunnable, getRandomDelay());
                            break;
                        case 2:
                            // Step 2 closes interact statistics and the score result page, cancels
                            // a pending opening, then requests the chest; in the new result flow
                            // these are left to the H5 page callbacks.
                            if (!isNewPkResult) {
                                interactStatistics(false);
                                showScoreResultView(false);
                                mainHandler.removeCallbacks(interactRunnable);
                                showBox("step2");
                            }
                            break;
                        case 5:
                            // Sends a close only when the page was opened, since
                            // interactStatistics(true) is what sets the flag.
                            if (interactStatistics) {
                                interactStatistics(false);
                            }
                            break;
                    }
                }
                break;
            case 10115:
                if (data != null) {
                    try {
                        // getString throws when energyDetail is missing, and that is caught below,
                        // so the whole update is skipped.
                        String energyDetail = data.getString("energyDetail");
                        if (!TextUtils.isEmpty(energyDetail)) {
                            List<EnergyDetail> energyDetails = JSON.parseArray(energyDetail, EnergyDetail.class);
                            // An empty or unparsable list updates nothing and posts no event.
                            if (energyDetails != null && energyDetails.size() > 0) {
                                if (entityClassPager != null) {
                                    entityClassPager.updateEnergy(energyDetails);
                                }
                                if (mClassPkBarPager != null) {
                                    mClassPkBarPager.updateEnergy(energyDetails);
                                }
                                // Forwards the raw notice on EventBus wrapped as
                                // {"type":"pkList","data":...} for other subscribers of
                                // RankResultJson.
                                RankResultJson rankResultJson = new RankResultJson();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("type", "pkList");
                                jsonObject.put("data", data);
                                rankResultJson.setJsonObject(jsonObject);
                                EventBus.getDefault().post(rankResultJson);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrivateMessage(boolean isBroadcast, String from, String login, String ip, String target, String mess) {
        try {
            JSONObject data = new JSONObject(mess);
            String type = data.optString("type");
            if (String.valueOf(10152).equals(type) && !TextUtils.isEmpty(data.optString("msg"))) {//班级pk消息推送

                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The card view and its removal runnable are created once and reused for
                        // every later message.
                        if (customView == null) {
                            customView = LayoutInflater.from(mContext).inflate(R.layout.live_business_entitiyclasspk_toast_layout, null);
                            customViewRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    mViewManager.removeView(customView);
                                }
                            };
                        }
                        TextView tvStudentShow = (TextView) customView.findViewById(R.id.tvStudentShow);
                        tvStudentShow.setText(data.optString("msg"));
                        TextView tvEnergy = (TextView) customView.findViewById(R.id.tvEnergy);
                        tvEnergy.setText(String.valueOf(data.optInt("energy")));
                        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
                        // The reused view may still be attached from an earlier message, and
                        // adding a view that already has a parent throws, so it is detached first.
                        if (customView.getParent() != null) {
                            ((ViewGroup) customView.getParent()).removeView(customView);
                        }
                        mViewManager.addView(customView, rl);
                        // Rescheduling removal extends the display: messages at 0 and 1500 ms
                        // leave the card up until 3500 ms.
                        mainHandler.removeCallbacks(customViewRunnable);
                        mainHandler.postDelayed(customViewRunnable, 2000);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * In in-training mode result events are ignored; otherwise handling is posted to mainHandler,
     * so it runs after the current main-thread work and is dropped by onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final QuestionResultEvent event) {
        if ("in-training".equals(mGetInfo.getMode())) {
            Log.e("PkTrace", "=======>EntityClassPkBll_onQuestionResultEvent_22222:");
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Training interaction results only track the id; a repeat of the tracked id sets
                // mDelay so a pending round-end page is postponed once more.
                if (event.isShowResultView()) {//训练互动
                    String interActionId = event.getInteractionId();
                    Log.e("PkTrace", "=======>EntityClassPkBll_onQuestionResultEvent_3333:interactionId=" + interActionId + ":mInteractionId=" + mInteractionId);
                    if (TextUtils.isEmpty(interActionId)) {
                        return;
                    }
                    if (interActionId.equals(mInteractionId)) {
                        mDelay = true;
                    }
                    mInteractionId = interActionId;
                } else {//正课互动

                    // Only notice types 110, 112, 113, 115, 117, and 137 with H5 type 4, lead to a
                    // round-end page; all others return here.
                    if (event.getNoticeType() != 110 && event.getNoticeType() != 112
                            && event.getNoticeType() != 113 && event.getNoticeType() != 115
                            && event.getNoticeType() != 117 && (event.getNoticeType() != 137 || event.getmH5type() != 4)) {
                        return;
                    }
                    String interActionId = event.getInteractionId();
                    Log.e("PkTrace", "=======>EntityClassPkBll_onQuestionResultEvent_4444:interactionId=" + interActionId + ":mInteractionId=" + mInteractionId);
                    if (TextUtils.isEmpty(interActionId) || event.getNoticeType() == 107) {
                        return;
                    }
                    if (mRunnablePkEnd == null) {
                        mRunnablePkEnd = new Runnable() {
                            @Override
                            public void run() {
                                Log.e("PkTrace", "=======>EntityClassPkBll_onQuestionResultEvent_555");
                                showPkRoundEnd(mInteractionId, true);
                            }
                        };
                    }
                    // Same interaction as before: the energy bar is removed and the round-end page
                    // is scheduled after a random delay plus 3500 ms; with reqDelayMaxMs of 1000
                    // that is 3500 to 4499 ms.
                    if (interActionId.equals(mInteractionId)) {// 当前互动切换

                        if (mClassPkBarPager != null) {
                            mClassPkBarPager.removeView();
                        }
                        mainHandler.postDelayed(mRunnablePkEnd, getRandomDelay() + 3500);

                    } else {
                        // New interaction: mDelay is reset and the id stored, then
                        // mRunnablePkEndDelay decides when it fires whether to wait another random
                        // delay plus 500 ms or show the round end now.
                        mDelay = false;
                        mInteractionId = interActionId;
                        if (mRunnablePkEndDelay == null) {
                            mRunnablePkEndDelay = new Runnable() {
                                @Override
                                public void run() {
                                    if (mDelay) {
                                        mainHandler.postDelayed(mRunnablePkEnd, getRandomDelay() + 500);
                                    } else {
                                        Log.e("PkTrace", "=======>EntityClassPkBll_onQuestionResultEvent_777");
                                        showPkRoundEnd(mInteractionId, true);
                                    }
                                }
                            };
                        }
                        mainHandler.postDelayed(mRunnablePkEndDelay, getRandomDelay() + 3500);
                    }
                }
            }
        });
    }

    /**
     * Marks the start of a round: pending round-end posts are cancelled and the round-end page is
     * closed, then, for qualifying notice types, the round animation plays and the energy bar is
     * reset or created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forceCloseContributePageEvent(final ForceCloseContributePageEvent event) {//通知的Round回合结束
        Log.e("PkTrace", "======>EntityClassPkBll_forceCloseContributePageEvent_222");
        mainHandler.removeCallbacks(mRunnablePkEnd);
        mainHandler.removeCallbacks(mRunnablePkEndDelay);
        showPkRoundEnd(mInteractionId, false);
        // The same notice-type filter as onEvent; other types stop after the round-end page is
        // closed.
        if (event.getNoticeType() != 110 && event.getNoticeType() != 112
                && event.getNoticeType() != 113 && event.getNoticeType() != 115
                && event.getNoticeType() != 117 && (event.getNoticeType() != 137 || event.getmH5type() != 4)) {
            return;
        }
        if (event.getRoundNum() > 0) {
            mCurrentRoundNum = event.getRoundNum();
        }
        // The animation needs a positive round number and both group names; any earlier ceremony
        // or round overlay is removed first so only one is attached.
        if (event.getRoundNum() > 0 && mGroupPkInfoResponse != null && mGroupPkInfoResponse.getOtherGroupInfo() != null && mGroupPkInfoResponse.getMyGroupInfo() != null) {
            if (mEntityClassPkLottiePager != null) {
                mLogtf.d("forceClose:LottiePager!=null");
                mViewManager.removeView(mEntityClassPkLottiePager.getView());
            }
            mEntityClassPkLottiePager = new EntityClassPkLottiePager(mContext, mLogtf, mGroupPkInfoResponse.getOtherGroupInfo().getGroupName(), mGroupPkInfoResponse.getMyGroupInfo().getGroupName(),
                    mGetInfo, myClassImage, otherClassImage, new EntityClassPkLottiePager.OnCloseListener() {
                @Override
                public void onCloseListener() {
                    if (mEntityClassPkLottiePager != null) {
                        mViewManager.removeView(mEntityClassPkLottiePager.getView());
                        mEntityClassPkLottiePager = null;
                    }
                }
            });
            View view = mEntityClassPkLottiePager.initView();
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rl.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
            rl.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
            mViewManager.addView(view, rl);
            // Plays the animation for the round from the event, for example round 2 when
            // getRoundNum returns 2.
            mEntityClassPkLottiePager.playRoundAnim(event.getRoundNum());
        }
        // An existing bar keeps its view and has its energy cleared; a missing one is created once
        // the PK info is available.
        if (mClassPkBarPager != null) {
            mClassPkBarPager.clearEnergy();
        } else if (mClassPkBarPager == null) {
            if (mGroupPkInfoResponse != null) {
                mClassPkBarPager = new ClassPkBarPager(mContext, mViewManager, mGetInfo, myClassImage, otherClassImage, mGroupPkInfoResponse.getMyGroupInfo().getGroupId(), mGroupPkInfoResponse.getOtherGroupInfo().getGroupId());
            }
        }
        // The statistic pager is hidden so it does not sit over the new round.
        if (mEntityClassPkStatisticPager != null) {
            mEntityClassPkStatisticPager.hideStatisticView();
        }
    }

    /**
     * Applies only to events for the tracked interaction once PK info is loaded; a true
     * isClosePkingPager shows the energy bar with the event's data, and false removes the bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeOrOpenPkingPager(ClassPkingCloseEvent event) {
        if (mGroupPkInfoResponse != null) {
            if (mInteractionId != null && mInteractionId.equals(event.getInteractionId())) {
                if (event.isClosePkingPager()) {
                    if (mClassPkBarPager == null) {
                        mClassPkBarPager = new ClassPkBarPager(mContext, mViewManager, mGetInfo, myClassImage, otherClassImage, mGroupPkInfoResponse.getMyGroupInfo().getGroupId(), mGroupPkInfoResponse.getOtherGroupInfo().getGroupId());
                    }
                    // Evaluated as (half-body and in-class) or new half-body mode, because &&
                    // binds tighter than ||.
                    boolean isShow = isHalfBodyLive() && "in-class".equals(mGetInfo.getMode()) || isNewHalfBodyMode();
                    mClassPkBarPager.showPkView(isShow);
                    mClassPkBarPager.setPkData(event.getPkData());
                } else {
                    if (mClassPkBarPager != null) {
                        mClassPkBarPager.removeView();
                    }
                }
            }
        }
    }

    /**
     * Items are appended only after a round list has loaded and while a statistic pager exists;
     * items arriving earlier are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recevieRankResult(RoundListItem event) {
        if (rankResult != null) {
            if (mEntityClassPkStatisticPager != null) {
                mEntityClassPkStatisticPager.addRoundListItem(event);
            }
        }
    }

    /**
     * 显示回合ROUND结束
     */
    private void showPkRoundEnd(String mInteractionId, boolean isShow) {
        // The round-end page is sent with ratio "2" and the interaction id when one is tracked.
        if (isShow) {
            noticeCommonH5("true", CmpType.ROUND_END, mInteractionId, "2");
        } else {
            noticeCommonH5("false", CmpType.ROUND_END, mInteractionId, "2");
        }
    }

    /**
     * The flag is set before the page call, so step 5 sees it as open even if the provider is
     * missing.
     */
    private void interactStatistics(boolean isShow) {
        interactStatistics = isShow;
        if (isShow) {
            noticeCommonH5("true", CmpType.INTERACTSTATISTICS, null, "2");
        } else {
            noticeCommonH5("false", CmpType.INTERACTSTATISTICS, null, "2");
        }
    }

    /**
     * Closing the score result here does not reopen anything; only the PKRESULT page's destroy
     * callback can lead to the chest.
     */
    private void showScoreResultView(boolean isShow) {
        if (isShow) {
            noticeCommonH5("true", CmpType.PKRESULT, null, "2");
        } else {
            noticeCommonH5("false", CmpType.PKRESULT, null, "2");
        }
    }

    /**
     * Opened when the courseware reports a PK result; this STATISTICS page is the one
     * noticeCommonH5 auto-closes in the new flow.
     */
    private void showResultView(boolean isShow) {
        if (isShow) {
            noticeCommonH5("true", CmpType.STATISTICS, null, "1");
        } else {
            noticeCommonH5("false", CmpType.STATISTICS, null, "1");
        }
    }


    /**
     * Driven by the pub flags from topics and notices 169 and 171, with ratio "1".
     */
    private void showStatisticsProcess(boolean isShow) {
        if (isShow) {
            noticeCommonH5("true", CmpType.STATISTICSPROCESS, null, "1");
        } else {
            noticeCommonH5("false", CmpType.STATISTICSPROCESS, null, "1");
        }
    }

    /**
     * Opens the class-over STATISTICS page once; isClassOver=1 is added to the URL, and the guard
     * flag is released when the page is destroyed or if building it fails.
     */
    private void showPkResultByEntityClass(final String isShow, final String mInteractionId, final String ratio) {
        if (isShowIngPkResultByEntityClass) {
            return;
        }
        CommonH5Provide commonH5Provid = ProxUtil.getProvide(mContext, CommonH5Provide.class);
        if (commonH5Provid == null) {
            mLogtf.d("noticeCommonH5:CommonH5Provid null return");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pub", isShow);
            if (mInteractionId != null) {
                jsonObject.put("interactId", mInteractionId);
            }
            jsonObject.put("ratio", ratio);
            jsonObject.put("forceClose", "true");
            jsonObject.put("showBack", "false");
            jsonObject.put("showLoad", "false");
            jsonObject.put("h5Type", LCH5Config.GROUP_ENTITY_CLASSPK);
            jsonObject.put("h5Url", mGetInfo.getProperties(119, "rankListPage") + "?cw_platform=android&cmp_type=" + CmpType.STATISTICS + "&isClassOver=1");
            // Set before showH5 so a call arriving while the page opens returns early instead of
            // opening a second one.
            isShowIngPkResultByEntityClass = true;
            commonH5Provid.showH5(jsonObject, new BaseSubBll(mContext) {
                @Override
                public void onDestory() {
                    isShowIngPkResultByEntityClass = false;
                }
            });
        } catch (Exception e) {
            isShowIngPkResultByEntityClass = false;
            XesLog.et(TAG, e.getMessage());
        }
    }

    /**
     * Sends a show or close request to the common H5 provider for the given page type; the pub
     * value is passed as the string "true" or "false", and the destroy and load callbacks chain
     * the result pages toward the treasure chest.
     */
    private void noticeCommonH5(String isShow, final String type, final String mInteractionId, final String ratio) {
        h5Type = type;
        CommonH5Provide commonH5Provid = ProxUtil.getProvide(mContext, CommonH5Provide.class);
        // Without a provider nothing is sent and no callback is registered, so the chain stops
        // here.
        if (commonH5Provid == null) {
            mLogtf.d("noticeCommonH5:CommonH5Provid null return");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pub", isShow);
            // The interaction id is included only when given; most callers pass null.
            if (mInteractionId != null) {
                jsonObject.put("interactId", mInteractionId);
            }
            jsonObject.put("ratio", ratio);
            jsonObject.put("forceClose", "true");
            jsonObject.put("showBack", "false");
            jsonObject.put("showLoad", "false");
            jsonObject.put("h5Type", LCH5Config.GROUP_ENTITY_CLASSPK);
            jsonObject.put("h5Url", mGetInfo.getProperties(119, "rankListPage") + "?cw_platform=android&cmp_type=" + type);
            // When the interact-statistics page is destroyed, the score result page opens; the
            // show flag keeps a repeated destroy callback from opening it twice.
            if (CmpType.INTERACTSTATISTICS.equals(type)) {
                commonH5Provid.showH5(jsonObject, new BaseSubBll(mContext) {
                    boolean show = false;

                    @Override
                    public void onDestory() {
                        XesLog.dt(TAG, "onDestory1:show=" + show + ",complete=" + isLoadComplete);
                        if (show) {
                            return;
                        }
                        show = true;
                        showScoreResultView(true);
                    }
                });
            } else if (CmpType.PKRESULT.equals(type)) {
                commonH5Provid.showH5(jsonObject, new BaseSubBll(mContext) {
                    boolean show = false;

                    @Override
                    public void onDestory() {
                        XesLog.dt(TAG, "onDestory2:show=" + show + ",complete=" + isLoadComplete);
                        if (show) {
                            return;
                        }
                        show = true;
                        // PK结果页内容页是否加载成功
                        if (isNewPkResult && !isLoadComplete) {
                            showBox("PKRESULT");
                        }
                    }
                });
            } else if (CmpType.STATISTICS.equals(type)) {
                // Recreated on every STATISTICS call; its own close call builds a replacement but
                // does not repost it because isShow is then "false".
                closeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        noticeCommonH5("false", type, mInteractionId, ratio);
                    }
                };
                commonH5Provid.showH5(jsonObject, new BaseSubBll(mContext) {
                    boolean show = false;

                    @Override
                    public void setLoadComplete(boolean loadComplete) {
                        super.setLoadComplete(loadComplete);
                        // 只有在新的PK结果页才展示开箱子
                        if (isNewPkResult) {
                            showBox("STATISTICS");
                        }
                    }

                    @Override
                    public void onDestory() {
                        XesLog.dt(TAG, "onDestory2:show=" + show + ",complete=" + isLoadComplete);
                        if (show) {
                            return;
                        }
                        show = true;
                        // If the page is destroyed before the timer fires, the auto-close is
                        // cancelled, and if it never loaded the chest is requested instead.
                        if (isNewPkResult) {
                            mainHandler.removeCallbacks(closeRunnable);
                            if (!isLoadComplete) {
                                showBox("PKRESULT");
                            }
                        }
                    }
                });
                // Auto-close after pkPageCloseMs, 13000 ms by default, only when opening in the
                // new flow.
                if (isNewPkResult && "true".equals(isShow)) {
                    mainHandler.postDelayed(closeRunnable, pkPageCloseMs);
                }
            } else {
                // Other page types are sent with no callback, so closing them starts nothing
                // further.
                commonH5Provid.showH5(jsonObject, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mLogtf.d("noticeCommonH5:Exception:" + e.getMessage());
        }
    }

    /**
     * Requests the treasure chest for the current PK and shows it at the box level; it needs PK
     * info and the HTTP manager and runs at most once per instance.
     */
    private void showBox(String method) {
        if (mGroupPkInfoResponse != null && mClassPKHttpManager != null) {
            mLogtf.d("showBox:hasShowBox=" + hasShowBox + ",method=" + method);
            if (hasShowBox) {
                return;
            }
            // Set before the request, so a failed request is not retried by a later caller.
            hasShowBox = true;
            // A win status of 0, including when the courseware never reported one, is sent as 1; a
            // reported 2 is sent unchanged.
            if (winStat == 0) {
                winStat = 1;
            }
            mClassPKHttpManager.getPkBox(winStat, mGroupPkInfoResponse.getGroupId(), mGroupPkInfoResponse.getOtherGroupInfo().getGroupId(), mGroupPkInfoResponse.getPkId(), new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    if (jsonObject != null) {
                        ArrayList<TitleInfo> titleInfos = new ArrayList<TitleInfo>();
                        int goldNum = jsonObject.optInt("gold");
                        String downBoxMsg = jsonObject.optString("message");
                        JSONArray jsonArray = jsonObject.optJSONArray("title");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TitleInfo titleInfo = new TitleInfo();
                                JSONObject titleJoson = jsonArray.optJSONObject(i);
                                // A title entry missing name, style or type makes getString or
                                // getInt throw out of onPmSuccess, so no chest is shown for that
                                // response.
                                titleInfo.setName(titleJoson.getString("name"));
                                titleInfo.setStyle(titleJoson.getInt("style"));
                                titleInfo.setType(titleJoson.getInt("type"));
                                titleInfos.add(titleInfo);
                            }
                        }
                        boolean isHalfAndInClass = mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class");
                        // The chest listener removes its view, destroys the pager and clears the
                        // field, which is also what onDestroy does if the chest is still open.
                        mClassPkTreasureChestPager = new EntityClassPkTreasureChestPager(mContext, goldNum, downBoxMsg, titleInfos, mClassPKHttpManager, isHalfAndInClass, new EntityClassPkTreasureChestPager.TreasureChestListener() {
                            @Override
                            public void closeTreasureChest(boolean isClose) {
                                if (mClassPkTreasureChestPager != null) {
                                    mViewManager.removeView(mClassPkTreasureChestPager.getRootView());
                                    mClassPkTreasureChestPager.onDestroy();
                                    mClassPkTreasureChestPager = null;
                                }
                            }
                        });
                        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // Uses the interactive-PPT margin rule, which switches to the video frame
                        // margin in half-body in-class layouts.
                        rl.rightMargin = getRigtMargin(true);
                        mViewManager.addView(LiveVideoLevel.LEVEL_CLASS_PK_BOX, mClassPkTreasureChestPager.getRootView(), rl);
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                }
            });
        }
    }

    @Override
    public void receiveFromCourseware(JSONObject data) {
        // Only the pkResult page message is handled: it stores the win status for showBox, then
        // opens the STATISTICS page.
        if ("pkResult".equals(data.optString("page"))) {
            winStat = data.optInt("winStat");
            showResultView(true);
        }
    }

    private boolean isHalfBodyLive() {
        // Null-safe, so it is false before live info is available.
        return null != mGetInfo && mGetInfo.isHalfBodyLive();
    }

    public boolean isNewHalfBodyMode() {
        return isHalfBodyLive() && "in-training".equals(oldMode) && "in-class".equals(newMode);
    }

    private int getLeftMarin() {
        return LiveVideoPoint.getInstance().getRightMargin();
    }

    /**
     * With isOnlyInterPpt the margin comes from BusinessLiveUtil unless a half-body in-class
     * layout applies; otherwise, and whenever the flag is false, the video frame's right margin is
     * used.
     */
    private int getRigtMargin(boolean isOnlyInterPpt) {
        if (isOnlyInterPpt) {
            int rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
            if (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode()) || isNewHalfBodyMode()) {
                rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
            }
            mLogtf.d("getRigtMargin rightMargin=" + rightMargin + ", isHalfBodyLive()=" + isHalfBodyLive());
            return rightMargin;
        }
        return LiveVideoPoint.getInstance().getRightFrameMargin();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mainHandler.removeCallbacksAndMessages(null);
        if (mClassPkTreasureChestPager != null) {
            mViewManager.removeView(mClassPkTreasureChestPager.getRootView());
            mClassPkTreasureChestPager.onDestroy();
            mClassPkTreasureChestPager = null;
        }
        if (videoSizeChange != null) {
            LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
        }
    }

    @Override
    public void onResume() {
        if (mEntityClassPkLottiePager != null) {
            mEntityClassPkLottiePager.onResume();
        }
        if (mClassPkTreasureChestPager != null) {
            mClassPkTreasureChestPager.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mEntityClassPkLottiePager != null) {
            mEntityClassPkLottiePager.onPause();
        }
        if (mClassPkTreasureChestPager != null) {
            mClassPkTreasureChestPager.onPause();
        }
    }

    @Override
    public void sitDown(int attendbuff) {
        if (entityClassPager != null) {
            entityClassPager.sitDown(attendbuff);
        }
        mAttendbuff = attendbuff;
        showIvHead = false;
    }

    /**
     * Returns a random delay in [0, reqDelayMaxMs): "1000" gives 0 to 999 ms, while a zero,
     * negative, empty or missing value gives 0; non-numeric text makes Integer.valueOf throw.
     */
    private int getRandomDelay() {
        String delayMs = mGetInfo.getProperties(119, "reqDelayMaxMs");
        if (!TextUtils.isEmpty(delayMs)) {
            int maxDelay = Integer.valueOf(delayMs);
            if (maxDelay <= 0) {
                return 0;
            }
            Random random = new Random();
            return random.nextInt(maxDelay);
        } else {
            return 0;
        }
    }


    /**
     * update, setVisibility, showCameraHead, updateStudentData, startSeatedAnim and setSign do
     * nothing here.
     */
    @Override
    public void update(UpdateRequest request) {

    }

    @Override
    public void setVisibility(int visible) {

    }

    /**
     * Returns null, so callers of getAchieveState, getAnchorViews and getEnergyAnchorViews must
     * handle null.
     */
    @Override
    public AchievementEntity getAchieveState() {
        return null;
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        return null;
    }

    @Override
    public void showCameraHead() {

    }

    @Override
    public void updateStudentData(String data) {

    }

    @Override
    public void updateEnergy(int resType, int energyCount) {
        if (mClassPKAchievement != null) {
            mClassPKAchievement.updateEnergyShow(energyCount, 0);
        }
    }

    @Override
    public void displayEnergy(int cloutManu, int totalCount) {
        if (mClassPKAchievement != null) {
            mClassPKAchievement.updateEnergyShow(totalCount, 0);
        }
    }

    @Override
    public void setTotalEnergy(int totalEnergy) {
        if (mClassPKAchievement != null) {
            mClassPKAchievement.updateEnergyShow(0, totalEnergy);
        }
    }

    @Override
    public int getTotalEnergy() {
        if (mClassPKAchievement != null) {
            return mClassPKAchievement.getTotalEnergy();
        }
        return 0;
    }

    @Override
    public boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter animatorListenerAdapter) {
        return false;
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        return null;
    }

    @Override
    public void startSeatedAnim() {

    }

    /**
     * After a random delay, asks the round-result endpoint and opens the sign-end page with ratio
     * "2" only when isShowForSign is true; a missing key is caught and shows nothing.
     */
    private void showSignEnd() {//分组PK评价
        String getRoundResultUrl = mGetInfo.getProperties(119, "getRoundResult");
        long delay = getRandomDelay();
        XesLog.dt(TAG, "showSignEnd:delay=" + delay);
        LiveMainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mClassPKHttpManager.getRoundResult(getRoundResultUrl, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        try {
                            if (jsonObject.getBoolean("isShowForSign")) {
                                noticeCommonH5("true", CmpType.SIGNEND, null, "2");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        XesLog.dt(TAG, "showSignEnd:onPmError:msg=" + responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        XesLog.dt(TAG, "showSignEnd:onPmFailure:msg=" + msg);
                    }
                });
            }
        }, delay);
    }

    @Override
    public void onModeChange(final String mode) {
        if (isHalfBodyLive()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mClassPKAchievement != null) {
                        mClassPKAchievement.onModeChange(mode);
                    }
                }
            }, 3000);

            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Entering in-class mode shows the bottom-bar entry and requests the sign-end
                    // evaluation; any other mode hides the entry.
                    if ("in-class".equals(mode)) {
                        View view = controllerBottom.findViewById(R.id.live_business_fl_entity_classPk);
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        showSignEnd();
                    } else {
                        View view = controllerBottom.findViewById(R.id.live_business_fl_entity_classPk);
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
            });

        } else {
            if (mClassPKAchievement != null) {
                mClassPKAchievement.onModeChange(mode);
            }
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Same handling as the half-body branch above, only without the delayed
                    // achievement update.
                    if ("in-class".equals(mode)) {
                        View view = controllerBottom.findViewById(R.id.live_business_fl_entity_classPk);
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        showSignEnd();
                    } else {
                        View view = controllerBottom.findViewById(R.id.live_business_fl_entity_classPk);
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setSign(boolean sign) {

    }

}
