/*
 * Drives the class-versus-class PK feature of a live room: at construction it fetches the PK info,
 * loads both group icons and plays a welcome ceremony at most once per plan, then reacts to room
 * messages (onMessage) and plugin-bus events (question publish/close, energy, H5 lifecycle). Most
 * handlers do nothing until mGroupPkInfoResponse has been loaded, and interaction ids in
 * mCurrentInteractionId, mLastShowedStartId and mLastShowedEndId keep each publish or close from
 * being handled twice. Results are shown as common H5 pages chained through the H5 observer,
 * ending in a treasure box fetched by showBox. Delayed work runs on mainHandler, and onDestroy
 * unregisters the same observer instances registered in the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.log.ClassPkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.bll.ClassPKAchievement;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.bll.ClassPkStatisticBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.config.ClassPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.ClassPkBridgeType;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EnergyDetail;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.GroupPkInfoResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.TitleInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http.EntityClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager.ClassPkBarPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager.EntityClassPkBoxPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager.EntityClassPkLottiePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager.EntityClassPkPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager.InvitationUpToastView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实物PK流程控制类
 *
 */

public class EntityClassPkBll implements EntityClassAction, Observer<PluginEventData>, IPluginAction {
    public static final String TAG = "SignInDriver -ClassPk";

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Owner used for every bus registration and every addView call, so views and observers are
     * tied to this plugin driver.
     */
    private BaseLivePluginDriver mDriver;

    private ILiveRoomProvider mRoomProvider;

    /**
     * 房间数据
     */
    private DataStorage mDataStorage;

    /**
     * http管理者
     */
    private LiveHttpAction mHttpBusiness;

    /**
     * 是否是半身模式
     */
    private boolean isHalfBody;

    /**
     * 加载实体班pager
     */
    private EntityClassPkPager entityClassPager;

    /**
     * Remembered head-visibility request; loadEntityClassPagerRun replays it on a pager created
     * after the request arrived.
     */
    private boolean showIvHead;

    /**
     * Kept only to hand to the entity pager when it is created later in loadEntityClassPagerRun.
     */
    private long sysTimeOffset;

    private DLLogger mLogger;

    private DLLoggerToDebug mLogtf;

    /**
     * Last buff passed to sitDown; a value above zero is replayed onto a pager created afterwards.
     */
    private int mAttendbuff;

    /**
     * 小组PK信息
     */
    private GroupPkInfoResponse mGroupPkInfoResponse;

    /**
     * 主线程handler
     */
    private Handler mainHandler;

    /**
     * 班级pk开场
     */
    private EntityClassPkLottiePager mEntityClassPkLottiePager;

    /**
     * 我的班级头像
     */
    private Drawable myClassImage;

    /**
     * 对方的班级的头像
     */
    private Drawable otherClassImage;

    /**
     * 班级pk实物成就
     */
    private ClassPKAchievement mClassPKAchievement;

    /**
     * 班级pk 统计模块
     */
    private ClassPkStatisticBll mClassPkStatistic;

    /**
     * The three energy observers are kept in fields so onDestroy can unregister exactly the
     * instances registered in the constructor.
     */
    private EnergyAdd energyAdd;

    private EnergyDisplay energyDisplay;

    private EnergyInit energyInit;

    /**
     * @param context
     * @param roomProvider
     * @param isSign
     * @param driver
     * @param isHalfBody   是否半身模式
     */
    public EntityClassPkBll(Context context, final ILiveRoomProvider roomProvider, boolean isSign,
                            BaseLivePluginDriver driver, boolean isHalfBody) {
        // Fields are set first because the collaborators built below and initClassPk read
        // mRoomProvider, mDriver and mHttpBusiness.
        this.mContext = context;
        this.mRoomProvider = roomProvider;
        this.mDriver = driver;
        mDataStorage = roomProvider.getDataStorage();
        mHttpBusiness = roomProvider.getHttpManager();
        this.isHalfBody = isHalfBody;
        mLogger = roomProvider.getDLLogger();
        mLogtf = new DLLoggerToDebug(roomProvider.getDLLogger(), TAG);
        this.mainHandler = new Handler(Looper.getMainLooper());

        // 班级pk实物成就
        mClassPKAchievement = new ClassPKAchievement(context, roomProvider, mDriver, isHalfBody);
        // Built before initClassPk so that initClassPk can give it the HTTP manager before the
        // first PK info request returns.
        mClassPkStatistic = new ClassPkStatisticBll(context, roomProvider, mDriver);

        // One observer instance, this, receives both topics; onChanged tells them apart by
        // operation name.
        PluginEventBus.register(mDriver, "question_control", this);
        PluginEventBus.register(mDriver, "common_box", this);

        energyAdd = new EnergyAdd();
        PluginEventBus.register(mDriver, "energy_add", energyAdd);

        energyDisplay = new EnergyDisplay();
        PluginEventBus.register(mDriver, "energy_display", energyDisplay);

        energyInit = new EnergyInit();
        PluginEventBus.register(mDriver, "achieve", energyInit);

        // Registers for common H5 destroy/load events that chain the result pages and trigger the
        // box in the new-result mode.
        registerH5CloseEvent();

        // Exposes this object under the action name "EntityClassPkBll"; onAction answers whether
        // the ranking list may be shown.
        roomProvider.registerPluginAction(this);

        // Starts the PK info request; the config properties read below do not depend on its
        // result.
        initClassPk();

        // Both values come from the plugin configuration through getPropertyValue.
        String stringValue3 = getPropertyValue("isNewPkResult");
        String stringValue4 = getPropertyValue("pkPageCloseMs");

        // Only the exact string "1" enables the new result flow; a missing property leaves it
        // false.
        isNewPkResult = "1".equals(stringValue3);
        mLogtf.d(TAG, "isNewPkResult:  > " + isNewPkResult);
        // Long.parseLong throws NumberFormatException on null or non-numeric text, so
        // pkPageCloseMs keeps its default of 1300 ms when the property is absent or bad.
        try {
            pkPageCloseMs = Long.parseLong(stringValue4);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        isNewPkResult = "1".equals(stringValue3);

        // A second plugin action, "teampk_action", lets other plugins read ownTotalEnergy, the
        // running total kept by EnergyInit and EnergyAdd.
        roomProvider.registerPluginAction(new IPluginAction() {
            @Override
            public PluginActionData onAction(PluginActionData params) {
                params.putInt("totalEnergy", ownTotalEnergy);
                return params;
            }

            @Override
            public String getActionName() {
                return "teampk_action";
            }
        });

    }

    /**
     * Every configurable value of this class (delays, page URLs, flags) is read from the
     * configuration of module "119" by key; a missing key reaches callers as whatever
     * LivePluginConfigUtil returns for it.
     */
    private String getPropertyValue(String key) {
        String stringValue3 = LivePluginConfigUtil.getStringValue(mRoomProvider.getModule("119"), key);
        return stringValue3;
    }

    /**
     * 班级pk http请求初始化
     */
    private void initClassPk() {
        // Must exist before requestClassPkInfo below and before showBox, showSignEnd or the entity
        // pager use it; the statistic module shares the same instance.
        mClassPKHttpManager = new EntityClassPKHttpManager(mHttpBusiness, mRoomProvider);
        if (mClassPkStatistic != null) {
            mClassPkStatistic.setClassPKHttpManager(mClassPKHttpManager);
        }

        //请求班级PK活动信息
        requestClassPkInfo();
    }

    private EntityClassPKHttpManager mClassPKHttpManager;

    /**
     * Adds debug buttons on the main thread that call the result, sign-end and toast paths
     * directly or feed synthetic type "139" messages with step 1 and step 2 into onMessage.
     */
    private void test() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Button btn = new Button(mContext);
                btn.setText("显示pk结果");
                btn.setOnClickListener(v -> {
                    EntityClassPkBll.this.showScoreResultView(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mRoomProvider.addTestButton(btn);
                Button btn1 = new Button(mContext);
                btn1.setText("关闭pk结果");
                btn1.setOnClickListener(v -> {
                    EntityClassPkBll.this.showScoreResultView(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mRoomProvider.addTestButton(btn1);
                Button btn2 = new Button(mContext);
                btn2.setText("irc消息发布pk结果");
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMessage("139", "{\"from\":\"t_3_1000001_10001_2\",\"sendTime\":\"1626776536708\",\"step\":1,\"type\":\"139\",\"local_sender\":\"t_3_1000001_10001_2\"}");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mRoomProvider.addTestButton(btn2);
                Button btn3 = new Button(mContext);
                btn3.setText("展示签到回合");
                btn3.setOnClickListener(v -> {
                    EntityClassPkBll.this.showSignEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mRoomProvider.addTestButton(btn3);
                Button btn4 = new Button(mContext);
                btn4.setText("irc消息发布宝箱");
                btn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMessage("139", "{\"from\":\"t_3_1000001_10001_2\",\"sendTime\":\"1626776536708\",\"step\":2,\"type\":\"139\",\"local_sender\":\"t_3_1000001_10001_2\"}");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mRoomProvider.addTestButton(btn4);

                Button btn5 = new Button(mContext);
                btn5.setText("邀请toast");
                btn5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String ds = "{ \"type\":\"10152\",\"silentNotice\":true, \"msg\":\"邀请小明同学成功上线班级能量\",\"energy\":16}";
                            showInvitationUpToast(new JSONObject(ds));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mRoomProvider.addTestButton(btn5);
            }
        });
    }

    /**
     * Attempt and success counters for the PK info request; together they limit retries.
     */
    private int mRequestGetClassPkInfoCount = 0;
    private int mRequestGetClassPkInfoSuccessCount = 0;

    /**
     * 请求班级PK活动信息
     */
    private void requestClassPkInfo() {
        // Counted before sending so that the retry checks see this attempt. With three failures in
        // a row the count goes 1, 2, 3 and the third failure stops because 3 < 3 is false, so at
        // most three requests are made.
        mRequestGetClassPkInfoCount++;

        mClassPKHttpManager.getClassPkInfo(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                EntityClassPkBll.this.mRequestGetClassPkInfoSuccessCount++;
                XesLog.dt(TAG, "获取班级pk信息成功" + responseEntity.getJsonObject());
                // The response is parsed with fastjson into GroupPkInfoResponse; this object is
                // what gates almost every other handler in the class.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject != null) {
                    mGroupPkInfoResponse = JSON.parseObject(jsonObject.toString(), GroupPkInfoResponse.class);
                    //请求班级头像
                    if (mGroupPkInfoResponse != null && mGroupPkInfoResponse.getMyGroupInfo()
                            != null && mGroupPkInfoResponse.getOtherGroupInfo() != null) {
                        // Icons are loaded only when both group infos exist, so without them
                        // startGroupCeremony never runs and no welcome animation is shown.
                        initImageHead(mGroupPkInfoResponse.getMyGroupInfo().getGroupIcon(),
                                mGroupPkInfoResponse.getOtherGroupInfo().getGroupIcon());
                    }

                    //班级pk数据统计处理
                    if (mClassPkStatistic != null && mGroupPkInfoResponse != null) {
                        // Hands the round list to the statistic module with false as its second
                        // argument.
                        mClassPkStatistic.roundListGet(mGroupPkInfoResponse, false);
                    }

                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Retries only while no attempt has succeeded and fewer than three have been sent;
                // onPmFailure below applies the same rule.
                if (EntityClassPkBll.this.mRequestGetClassPkInfoSuccessCount < 1
                        && EntityClassPkBll.this.mRequestGetClassPkInfoCount < 3) {
                    requestClassPkInfo();
                }
                XesLog.dt(TAG, "获取班级pk信息失败" + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (EntityClassPkBll.this.mRequestGetClassPkInfoSuccessCount < 1
                        && EntityClassPkBll.this.mRequestGetClassPkInfoCount < 3) {
                    requestClassPkInfo();
                }
                XesLog.dt(TAG, "onPmFailure 获取班级pk信息失败 ：" + msg);
            }
        });
    }

    /**
     * Counts finished icon loads; startGroupCeremony proceeds only on the second finish. Nothing
     * in this class resets it.
     */
    private int imageRequestEndNum = 0;

    /**
     * Both loads always end in startGroupCeremony, on success or failure, so the ceremony still
     * runs when an icon fails and the corresponding drawable stays null.
     */
    private void initImageHead(String myClassImageUrl, String onTherClassImageurl) {
        // 我的班级
        ImageLoader.with(mContext).load(myClassImageUrl).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable resource) {
                // The drawable is rounded before use; if conversion yields null the previous
                // drawable (null at first) is kept.
                Bitmap bitmap = XesImageUtils.drawableToBitmap(resource);
                bitmap = XesImageUtils.toRoundBitmap(bitmap);
                if (bitmap != null) {
                    myClassImage = DrawableHelper.bitmap2drawable(bitmap);
                }
                startGroupCeremony();
            }

            @Override
            public void onFail() {
                BigLiveToast.showToast("班级PK头像信息获取失败");
                startGroupCeremony();
            }
        });

        //对方班级头像
        ImageLoader.with(mContext).load(onTherClassImageurl).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable resource) {
                Bitmap bitmap = XesImageUtils.drawableToBitmap(resource);
                bitmap = XesImageUtils.toRoundBitmap(bitmap);
                if (bitmap != null) {
                    otherClassImage = DrawableHelper.bitmap2drawable(bitmap);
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
     * 开始组队仪式
     */
    private void startGroupCeremony() {
        // Called once by each icon callback, in whichever order they finish.
        XesLog.dt(TAG, "startGroupCeremony 开始分组仪式" + imageRequestEndNum);
        //等待两个数据都获取回来
        if (imageRequestEndNum < 1) {
            imageRequestEndNum++;
            return;
        }

        //一个计划表只能添加一次仪式
        if (mDataStorage != null && mDataStorage.getPlanInfo() != null) {
            String ceremonyCache = ShareDataManager.getInstance().getString(ClassPKConfig.SP_LIVE_ClASSPK_CEREMONY, "", 1);
            if (!TextUtils.isEmpty(ceremonyCache) && mDataStorage.getPlanInfo() != null && TextUtils.equals(mDataStorage.getPlanInfo().getId(), ceremonyCache)) {
                return;
            }

            // Written before the animation is created, so the plan is marked as shown even if
            // display later fails.
            ShareDataManager.getInstance().put(ClassPKConfig.SP_LIVE_ClASSPK_CEREMONY, mDataStorage.getPlanInfo().getId(), 1);

            //开始显示分组仪式
            mEntityClassPkLottiePager = new EntityClassPkLottiePager(mContext, mRoomProvider, mLogtf,
                    mGroupPkInfoResponse.getOtherGroupInfo().getGroupName(),
                    mGroupPkInfoResponse.getMyGroupInfo().getGroupName(), myClassImage, otherClassImage,
                    new EntityClassPkLottiePager.OnCloseListener() {
                        @Override
                        public void onCloseListener() {
                            if (mEntityClassPkLottiePager != null && mRoomProvider != null) {
                                mRoomProvider.removeView(mEntityClassPkLottiePager);
                            }
                            mEntityClassPkLottiePager = null;
                        }
                    });
            // Placed in the live_video region under the tag "class_pk_view"; the welcome animation
            // starts right after it is attached.
            mRoomProvider.addView(mDriver, mEntityClassPkLottiePager, "class_pk_view", new LiveViewRegion("live_video"));

            mEntityClassPkLottiePager.playWelcomeAnim();
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        mLogtf.d(TAG, "onMessage: key > " + ircTypeKey);
        mLogtf.d(TAG, "onMessage: message > " + message);
        JSONObject obj;
        try {
            obj = new JSONObject(message);
            // Energy updates: obj.getString throws when "energyDetail" is absent, which the inner
            // catch swallows; an empty list is ignored.
            if (String.valueOf(10115).equals(ircTypeKey)) {
                try {
                    String info = obj.getString("energyDetail");
                    if (!TextUtils.isEmpty(info)) {
                        List<EnergyDetail> energyDetails = JSON.parseArray(info, EnergyDetail.class);
                        if (energyDetails != null && energyDetails.size() > 0) {

                            // Both the entity pager and the energy bar get the same list, each
                            // only if it currently exists.
                            if (entityClassPager != null) {
                                entityClassPager.updateEnergy(energyDetails);
                            }
                            if (mClassPkBarPager != null) {
                                mClassPkBarPager.updateEnergy(energyDetails);
                            }

                            // The raw message is republished on the "class_pk" topic wrapped as
                            // {"type":"pkList","data":...} for other listeners.
                            JSONObject pubData = new JSONObject();
                            pubData.put("type", "pkList");
                            pubData.put("data", obj);
                            PluginEventData eventData = PluginEventData.obtainData(EntityClassPkBll.class, "class_pk");
                            eventData.putString("data", pubData.toString());
                            PluginEventBus.onEvent("class_pk", eventData);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (String.valueOf(10159).equals(ircTypeKey)) {
                // Forwarded unchanged to "class_pk" listeners under the type "showChatInfo".
                PluginEventData eventData = PluginEventData.obtainData(EntityClassPkBll.class, "class_pk");
                JSONObject pubData = new JSONObject();
                pubData.put("type", "showChatInfo");
                pubData.put("data", obj);
                eventData.putString("data", pubData.toString());
                PluginEventBus.onEvent("class_pk", eventData);
            } else if ("syn_classPK".equals(ircTypeKey)) {
                // The payload sits in a nested object under the same key as the message type;
                // without it nothing happens.
                JSONObject object = obj.optJSONObject(ircTypeKey);
                if (object == null) {
                    return;
                }
                showStatisticsProcess(object.optBoolean("pub"));
            } else if (String.valueOf(139).equals(ircTypeKey)) {
                // Type 139 carries the step of the result flow; optInt gives 0 when "step" is
                // missing, which matches no branch.
                int step = obj.optInt("step");
                // Overwritten by every type 139 message, even one without an id (optString then
                // gives ""), and used only in logs.
                mInteractId = obj.optString("interactionId");

                // Step 1 opens the interaction statistics page after a random delay; a new step 1
                // replaces any still-pending one, so only the latest fires.
                if (step == 1) {
                    //清除上一个接口回调
                    if (interactRunnable != null) {
                        mainHandler.removeCallbacks(interactRunnable);
                    }

                    ClassPkLog.snoPKResultNotice(mLogger, mInteractId);

                    //处理请求接口回调
                    interactRunnable = new Runnable() {
                        @Override
                        public void run() {
                            interactStatistics(true);
                            ClassPkLog.snoPKResultShow(mLogger, mInteractId);
                        }
                    };

                    // The delay is drawn from [0, reqDelayMaxMs) by getRandomDelay, or 0 when that
                    // property is empty.
                    mainHandler.postDelayed(interactRunnable, getRandomDelay());

                } else if (step == 2 || step == 5) {
                    // In the old flow step 2 closes all three result pages, cancels a pending
                    // step-1 open and shows the box directly. In the new flow step 2 falls through
                    // to the step-5 check below and does nothing, since the box then comes from
                    // the H5 load-complete observer.
                    if (step == 2 && !isNewPkResult) {
                        ClassPkLog.snoPKNotice(mLogger, mInteractId);
                        interactStatistics(false);
                        showScoreResultView(false);
                        showResultView(false);

                        mainHandler.removeCallbacks(interactRunnable);

                        showBox();
                        return;
                    }

                    // Step 5 only closes pages when the interaction statistics page was last
                    // opened, as tracked by the interactStatistics flag.
                    if (step == 5 && interactStatistics) {
                        interactStatistics(false);
                        showResultView(false);
                    }

                }
            } else if ("mode".equals(ircTypeKey)) {
                String mode = obj.optString("mode");
                onModeChange(mode);
            } else if (TextUtils.equals("classpk_tutor_f", ircTypeKey)) {
                // This topic is ignored in class mode and for replayed topics (local_init_topic).
                if (isInClassMode()) {
                    return;
                }

                JSONObject localPkData = obj.optJSONObject(ircTypeKey);
                if (localPkData == null) {
                    return;
                }
                final boolean isPub = localPkData.optBoolean("pub");
                if (obj.optBoolean("local_init_topic")) {
                    return;
                }
                // Before class the pub flag shows or hides the entity content view instead of the
                // statistics page.
                if (localPkData.optBoolean("isBeforeClass")) {
                    if (isPub) {
                        showContentView();
                    } else {
                        hideContentView();
                    }
                    return;
                }
                showStatisticsProcess(isPub);
            } else if (TextUtils.equals(String.valueOf(10152), ircTypeKey)) {
                showInvitationUpToast(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The view and its removal task are made once and reused. A toast arriving while the previous
     * one is visible cancels the pending removal, so with toasts at 0 ms and 1500 ms the view goes
     * away at 3500 ms.
     */
    private void showInvitationUpToast(JSONObject obj) {
        if (mToastView == null) {
            mToastView = new InvitationUpToastView(mContext);
            removeToastRunnable = new Runnable() {
                @Override
                public void run() {
                    mRoomProvider.removeView(mToastView);
                }
            };
        }

        mToastView.setMsg(obj.optString("msg"));
        mToastView.setEnergy(obj.optInt("energy"));

        if (mToastView.getParent() == null) {
            // Added to the "all" region under the tag "class_pk_toast" only when not already
            // attached.
            mRoomProvider.addView(mDriver, mToastView, "class_pk_toast", new LiveViewRegion("all"));
        } else {
            mToastView.setMsg(obj.optString("msg"));
            mToastView.setEnergy(obj.optInt("energy"));
            mainHandler.removeCallbacks(removeToastRunnable);
        }

        // Every call, new or refreshed, schedules removal 2000 ms later.
        mainHandler.postDelayed(removeToastRunnable, 2000);
    }

    private InvitationUpToastView mToastView;
    private Runnable removeToastRunnable;

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Bullet-comment events open the treasure box only when a box pager exists; this check
        // runs regardless of room mode.
        if ("send_danmu".equals(pluginEventData.getOperation())) {
            if (mClassPkTreasureChestPager != null) {
                mClassPkTreasureChestPager.openPkBoxWithBullet();
            }
        } else {
            mLogtf.d(TAG, "onChanged: >>> " + pluginEventData.getOperation());

            // All other operations are ignored outside class mode.
            if (!LiveBussUtil.isInClassMode(mDataStorage.getRoomData().getMode())) {
                mLogtf.d(TAG, "PkTrace=======>EntityClassPkBll");
                return;
            }

            if (pluginEventData.getOperation().equals("question_close")) {
                handleCloseQuestion(pluginEventData);
            } else if (pluginEventData.getOperation().equals("question_class_pk_pager")) {
                handleQuestionClosePkPager(pluginEventData);
            } else if (pluginEventData.getOperation().equals("question_public")) {
                handlePublishQuestion(pluginEventData);
            } else if (pluginEventData.getOperation().equals("question_toast_end")) {
                // The id from the end of the question toast becomes the current interaction and is
                // also stored in shared preferences under "classPKcommitId".
                String interactId = pluginEventData.getString("interactionId");
                if (!TextUtils.isEmpty(interactId)) {
                    mCurrentInteractionId = interactId;
                    ShareDataManager.getInstance().put("classPKcommitId", interactId, 2);
                }
            }
        }
    }


    private boolean isInClassMode() {
        return LiveBussUtil.isInClassMode(mDataStorage.getRoomData().getMode());
    }

    /*
     * 延迟展示互动统计
     * */
    private Runnable interactRunnable;

    public GroupPkInfoResponse getGroupPkInfo() {
        return mGroupPkInfoResponse;
    }

    @Override
    public void onDestroy() {
        // Unregisters the same instances registered in the constructor and in
        // registerH5CloseEvent.
        PluginEventBus.unregister("question_control", this);
        PluginEventBus.unregister("common_box", this);
        PluginEventBus.unregister("energy_add", energyAdd);
        PluginEventBus.unregister("energy_display", energyDisplay);
        PluginEventBus.unregister("achieve", energyInit);
        unRegisterH5CloseEvent();
        // Drops every task posted through mainHandler, including pending round-end, statistics and
        // toast-removal tasks.
        mainHandler.removeCallbacksAndMessages(null);
        // The box view is detached before its own cleanup, and the field is cleared so showBox
        // will build a fresh pager.
        if (mClassPkTreasureChestPager != null) {
            mRoomProvider.removeView(mClassPkTreasureChestPager);
            mClassPkTreasureChestPager.onDestroy();
            mClassPkTreasureChestPager = null;
        }

        if (mClassPKAchievement != null) {
            mClassPKAchievement.onDestroy();
        }

        mInteractId = null;
    }

    @Override
    public void onResume() {
        if (mEntityClassPkLottiePager != null) {
            mEntityClassPkLottiePager.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mEntityClassPkLottiePager != null) {
            mEntityClassPkLottiePager.onPause();
        }
    }

    @Override
    public void setSign(boolean sign) {
    }

    @Override
    public void updateStudentData(String data) {
    }

    @Override
    public void sitDown(int buff) {
        if (entityClassPager != null) {
            entityClassPager.sitDown(buff);
        }
        this.mAttendbuff = buff;
        showIvHead = false;
    }

    @Override
    public void showCameraHead() {
    }

    /**
     * Time in ms after the statistics page loads before it is closed in the new result flow;
     * config property pkPageCloseMs overrides it.
     */
    private long pkPageCloseMs = 1300;

    /**
     * 收到收题通知
     *
     * @param event
     */
    private void handleCloseQuestion(PluginEventData event) {
        mLogtf.d(TAG, "handleQuestionToastEnd: >>> " + event.getOperation());
        final boolean isShowResultView = event.getBoolean("isShowResultView");
        final String interactionId = event.getString("interactionId");
        XesLog.dt(TAG, "收到收题通知：" + interactionId);

        // 已经处理过本次互动
        if (TextUtils.equals(mCurrentInteractionId, mLastShowedEndId)) {
            return;
        }
        // 回顾时
        if (event.getBoolean("local_init_topic")) {
            return;
        }
        if (mGroupPkInfoResponse == null) {
            return;
        }

        // Marked as handled before the posted work runs, so a second close event arriving
        // meanwhile is rejected.
        mLastShowedEndId = mCurrentInteractionId;
        mainHandler.post(() -> {
            if (mClassPkStatistic != null) {
                mClassPkStatistic.hideStatisticView();
            }
            // A close that shows the result view only records state: it sets mDelay when the id
            // matches the current interaction, which a pending mRunnablePkEndDelay reads to delay
            // the round-end page further.
            if (isShowResultView) {
                mLogtf.d("=======>EntityClassPkBll_onQuestionResultEvent_3333:interactionId=" + interactionId + ":mInteractionId=" + mCurrentInteractionId);
                if (TextUtils.isEmpty(interactionId)) {
                    return;
                }
                if (interactionId.equals(mCurrentInteractionId)) {
                    mDelay = true;
                }
                mCurrentInteractionId = interactionId;
            } else {
                String ircTypeKey = event.getString("ircTypeKey");
                // Only the question types listed in matchQuestType produce a round-end page.
                if (!matchQuestType(ircTypeKey)) {
                    return;
                }
                Log.e("PkTrace", "=======>EntityClassPkBll_onQuestionResultEvent_4444:interactionId=" + interactionId + ":mInteractionId=" + mCurrentInteractionId);
                // Made once and reused so handlePublishQuestion can cancel it by identity; it
                // reads mCurrentInteractionId when it runs, not when it was posted.
                if (mRunnablePkEnd == null) {
                    //处理请求接口回调
                    mRunnablePkEnd = () -> {
                        Log.e("PkTrace", "=======>EntityClassPkBll_onQuestionResultEvent_555");
                        showPkRoundEnd(mCurrentInteractionId, true);
                    };
                }
                //当前收题信息的interactionId和最后一个发题消息互动的interactionId相等
                if (TextUtils.equals(interactionId, mCurrentInteractionId)) {
                    if (mClassPkBarPager != null) {
                        mClassPkBarPager.removeView();
                    }
                    mainHandler.postDelayed(mRunnablePkEnd, getRandomDelay() + 3500);
                } else {
                    //不相同时就是快速点收+发
                    mDelay = false;
                    mCurrentInteractionId = interactionId;

                    if (mRunnablePkEndDelay == null) {
                        //处理请求接口回调
                        mRunnablePkEndDelay = () -> {
                            if (mDelay) {
                                mainHandler.postDelayed(mRunnablePkEnd, getRandomDelay() + 500);
                            } else {
                                Log.e("PkTrace", "=======>EntityClassPkBll_onQuestionResultEvent_777");
                                if (mClassPkBarPager != null) {
                                    mClassPkBarPager.removeView();
                                }
                                showPkRoundEnd(mCurrentInteractionId, true);
                            }
                        };
                    }
                    mainHandler.postDelayed(mRunnablePkEndDelay, getRandomDelay() + 3500);
                }
            }

        });
    }

    private Runnable mRunnablePkEnd;
    /**
     * Set by a result-view close for the current interaction and read by mRunnablePkEndDelay to
     * add the extra wait.
     */
    boolean mDelay;
    private Runnable mRunnablePkEndDelay;
    /**
     * Id of the interaction being tracked; written by publish, close and question_toast_end events
     * and used in every dedupe check.
     */
    private String mCurrentInteractionId;

    /**
     * True only when config property isNewPkResult is "1"; switches box display from step 2 to the
     * statistics-page load event.
     */
    private boolean isNewPkResult;

    /**
     * 题目发布
     *
     * @param event
     */
    public void handlePublishQuestion(final PluginEventData event) {
        // Any pending round-end page is cancelled first, even if this event is ignored further
        // down, so a new question always stops the previous round's result.
        mainHandler.removeCallbacks(mRunnablePkEnd);
        mainHandler.removeCallbacks(mRunnablePkEndDelay);
        final String interactionId = event.getString("interactionId");
        mLogtf.d("收到发题通知：" + interactionId);
        // A publish of an interaction that has already been shown is ignored.
        if (TextUtils.equals(interactionId, mLastShowedStartId)) {
            return;
        }
        // The current id is updated before the replay check, so even a replayed publish changes
        // which interaction a later close matches.
        if (!TextUtils.isEmpty(interactionId)) {
            mCurrentInteractionId = interactionId;
        }
        // 回顾时
        if (event.getBoolean("local_init_topic")) {
            return;
        }

        if (mGroupPkInfoResponse == null) {
            return;
        }
        final int roundNum = event.getInt("roundNum");

        String ircTypeKey = event.getString("ircTypeKey");
        if (!matchQuestType(ircTypeKey)) {
            return;
        }

        // Set only after every check passed, so a rejected publish can be handled again later.
        mLastShowedStartId = mCurrentInteractionId;

        if (mClassPkStatistic != null) {
            mClassPkStatistic.hideStatisticView();
        }

        //加载分组仪式显示逻辑
        if (roundNum > 0 && mGroupPkInfoResponse != null && mGroupPkInfoResponse.getOtherGroupInfo()
                != null && mGroupPkInfoResponse.getMyGroupInfo() != null) {
            mEntityClassPkLottiePager = new EntityClassPkLottiePager(mContext, mRoomProvider, mLogtf,
                    mGroupPkInfoResponse.getOtherGroupInfo().getGroupName(),
                    mGroupPkInfoResponse.getMyGroupInfo().getGroupName(), myClassImage, otherClassImage,
                    () -> {
                        if (mEntityClassPkLottiePager != null) {
                            mRoomProvider.removeView(mEntityClassPkLottiePager);
                            mEntityClassPkLottiePager = null;
                        }
                    });
            mRoomProvider.addView(mDriver, mEntityClassPkLottiePager, "class_pk_view", new LiveViewRegion("live_video"));

            mEntityClassPkLottiePager.playRoundAnim(roundNum);
        }

        // An existing energy bar is reset for the new round; otherwise it is created once from
        // both group ids and icons.
        if (mClassPkBarPager != null) {
            mClassPkBarPager.clearEnergy();
        } else if (mClassPkBarPager == null) {
            if (mGroupPkInfoResponse != null) {
                mClassPkBarPager = new ClassPkBarPager(mContext, mDriver, mRoomProvider, myClassImage,
                        otherClassImage, mGroupPkInfoResponse.getMyGroupInfo().getGroupId(), mGroupPkInfoResponse.getOtherGroupInfo().getGroupId());
            }
        }
    }

    /**
     * 是否匹配需要显示结果的题型
     *
     * @param ircTypeKey
     * @return
     */
    private boolean matchQuestType(String ircTypeKey) {
        // Seven question types take part; any other key, including null, returns false.
        if (TextUtils.equals(ircTypeKey, "interact_test") ||
                TextUtils.equals(ircTypeKey, "slide_test") ||
                TextUtils.equals(ircTypeKey, "light_question") ||
                TextUtils.equals(ircTypeKey, "slide_voice") ||
                TextUtils.equals(ircTypeKey, "rolePlay") ||
                TextUtils.equals(ircTypeKey, "h5_interact") ||
                TextUtils.equals(ircTypeKey, "slide_bigtest")) {
            return true;
        }
        return false;
    }

    /**
     * 回合结束结果H5
     *
     * @param localInteractionId
     * @param pub                是否显示
     */
    private void showPkRoundEnd(String localInteractionId, boolean pub) {
        // Round-end page for one interaction, with ratio "2"; pub carries the show or hide flag to
        // the H5 bridge.
        if (pub) {
            noticeCommonH5(true, ClassPkBridgeType.ROUND_END, localInteractionId, "2");
        } else {
            noticeCommonH5(false, ClassPkBridgeType.ROUND_END, localInteractionId, "2");
        }
    }

    /**
     * Overall PK result page, ratio "2", with no interaction id.
     */
    private void showScoreResultView(boolean pub) {
        if (pub) {
            noticeCommonH5(true, ClassPkBridgeType.PKRESULT, null, "2");
        } else {
            noticeCommonH5(false, ClassPkBridgeType.PKRESULT, null, "2");
        }
    }

    /**
     * Statistics page, ratio "1"; its load-complete event triggers the box in the new result flow.
     */
    private void showResultView(boolean pub) {
        if (pub) {
            noticeCommonH5(true, ClassPkBridgeType.STATISTICS, null, "1");
        } else {
            noticeCommonH5(false, ClassPkBridgeType.STATISTICS, null, "1");
        }
    }

    /**
     * Statistics-process page, ratio "1", driven by syn_classPK and classpk_tutor_f messages.
     */
    private void showStatisticsProcess(boolean pub) {
        if (pub) {
            noticeCommonH5(true, ClassPkBridgeType.STATISTICSPROCESS, null, "1");
        } else {
            noticeCommonH5(false, ClassPkBridgeType.STATISTICSPROCESS, null, "1");
        }
    }

    /**
     * True while the interaction statistics page was last opened; step 5 closes pages only when it
     * is set.
     */
    private boolean interactStatistics;

    /**
     * 互动答题的数据展示
     *
     * @param pub
     */
    private void interactStatistics(boolean pub) {
        // Recorded before the page request so step 5 sees the latest intent.
        interactStatistics = pub;
        if (pub) {
            noticeCommonH5(true, ClassPkBridgeType.INTERACTSTATISTICS, null, "2");
        } else {
            noticeCommonH5(false, ClassPkBridgeType.INTERACTSTATISTICS, null, "2");
        }
    }

    /**
     * Every page of this feature goes through here: one shared page URL from property
     * rankListPage, with the tag appended as cmp_type, so the tag selects the content. The tag is
     * also the h5Tag that destroy and load-complete events report back.
     */
    private void noticeCommonH5(Boolean pub, String tag, String localInteractionId, String scale) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pub", pub);
            // interactId is sent only for the round-end page; the other callers pass null.
            if (localInteractionId != null) {
                obj.put("interactId", localInteractionId);
            }
            obj.put("ratio", scale);
            obj.put("forceClose", true);
            obj.put("showBack", false);
            obj.put("hideRefresh", true);
            obj.put("showLoad", false);
            obj.put("level", 400);
            obj.put("h5Type", LCH5Config.GROUP_ENTITY_CLASSPK);
            obj.put("h5Url", getPropertyValue("rankListPage") + "?cw_platform=android&cmp_type=" +tag);
            obj.put("h5Tag", tag);
            CommonH5EventBridge.loadCommonH5(EntityClassPkBll.class, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chains the pages: closing interaction statistics opens the PK result, and closing the PK
     * result opens the statistics page. In the new flow, once statistics finishes loading, the box
     * appears after 1000 ms and the page closes after pkPageCloseMs (1300 ms by default).
     */
    private Observer<PluginEventData> mH5Observer;

    private void registerH5CloseEvent() {
        // Created once so unRegisterH5CloseEvent removes the same instance.
        if (mH5Observer == null) {
            mH5Observer = data -> {
                if (TextUtils.equals("commonH5_destroy", data.getOperation())) {
                    String tag = data.getString("commonH5_destroy_tag");
                    //H5消失
                    if (TextUtils.equals(tag, ClassPkBridgeType.INTERACTSTATISTICS)) {
                        showScoreResultView(true);
                    } else if (TextUtils.equals(tag, ClassPkBridgeType.PKRESULT)) {
                        showResultView(true);
                    }
                } else if (TextUtils.equals("commonH5_load_Complete", data.getOperation())) {
                    String s = data.getString("commonH5_Complete_tag");
                    // Load-complete events of any other tag are ignored.
                    if (!TextUtils.equals(s, ClassPkBridgeType.STATISTICS)) {
                        return;
                    }
                    if (isNewPkResult) {
                        mLogtf.d(TAG, "loadComplete: showbox");
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showBox();
                            }
                        }, 1000);
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showResultView(false);
                            }
                        }, pkPageCloseMs);
                    }
                }
            };
        }
        PluginEventBus.register(mDriver, "commonH5", mH5Observer);
    }

    private void unRegisterH5CloseEvent() {
        PluginEventBus.unregister("commonH5", mH5Observer);
    }

    /**
     * Current treasure box view; replaced on each successful showBox response and cleared when the
     * box closes.
     */
    private EntityClassPkBoxPager mClassPkTreasureChestPager;

    private void showBox() {
        // Needs both the PK info and the HTTP manager; without either nothing is requested.
        if (mGroupPkInfoResponse != null) {
            if (mClassPKHttpManager != null) {
                // A zero winStat is sent as 1.
                if (winStat == 0) {
                    winStat = 1;
                }
                // Set before the request and not cleared anywhere in this class, so the box
                // request runs at most once per instance.
                if (isShowingBox) {
                    return;
                }
                isShowingBox = true;
                mClassPKHttpManager.getPkBox(winStat, mGroupPkInfoResponse.getGroupId(), mGroupPkInfoResponse.getOtherGroupInfo().getGroupId(), mGroupPkInfoResponse.getPkId(), new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        if (jsonObject != null) {
                            ArrayList<TitleInfo> titleInfos = new ArrayList<>();

                            // gold becomes the reward amount and message the PK text; both default
                            // to 0 and "" when absent.
                            int mount = jsonObject.optInt("gold");
                            String pkMsg = jsonObject.optString("message");
                            JSONArray array = jsonObject.optJSONArray("title");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    TitleInfo titleInfo = new TitleInfo();
                                    JSONObject object = array.optJSONObject(i);
                                    // getString and getInt throw JSONException when a title item
                                    // lacks a field; onPmSuccess may throw, so no box is shown in
                                    // that case.
                                    titleInfo.setName(object.getString("name"));
                                    titleInfo.setStyle(object.getInt("style"));
                                    titleInfo.setType(object.getInt("type"));
                                    titleInfos.add(titleInfo);
                                }
                            }
                            // Any earlier box view is detached and destroyed before building the
                            // new one.
                            if (mClassPkTreasureChestPager != null) {
                                if (mClassPkTreasureChestPager.getParent() != null) {
                                    mRoomProvider.removeView(mClassPkTreasureChestPager);
                                }
                                mClassPkTreasureChestPager.onDestroy();
                                mClassPkTreasureChestPager = null;
                            }
                            // The player counts as winner when the first title has type 1; no
                            // titles means not a winner.
                            boolean isWinner = titleInfos.size() > 0 && titleInfos.get(0).getType() == 1;
                            String boxConfig = "live_business_treasure_chest/openn/";
                            String boxGifUrl = "live_business_treasure_chest/shark/";

                            mClassPkTreasureChestPager = new EntityClassPkBoxPager(mContext, mDriver,
                                    mRoomProvider,mount, "点击宝箱，领取奖励", pkMsg, false, isWinner,
                                    5000L, boxConfig, boxGifUrl,
                                    new TreasureBoxBasePager.TreasureChestListener() {
                                        @Override
                                        public void openTreasureChest() {
                                            ClassPkLog.snoClick(mLogger, false, mInteractId);
                                        }

                                        @Override
                                        public void closeTreasureChest(boolean isClose) {
                                            if (mClassPkTreasureChestPager != null) {
                                                if (mClassPkTreasureChestPager.getParent() != null) {
                                                    mRoomProvider.removeView(mClassPkTreasureChestPager);
                                                }
                                                mClassPkTreasureChestPager.onDestroy();
                                                mClassPkTreasureChestPager = null;
                                            }
                                        }
                                    }
                            );
                            // The level from plugin config key "commonbox_view" serves as both the
                            // level key and the view tag in addView.
                            String treasurechest = mDriver.getPluginConfData().getViewLevel("commonbox_view");
                            mClassPkTreasureChestPager.setLevelKey(treasurechest);
                            mClassPkTreasureChestPager.setClassPKHttpManager(mClassPKHttpManager);
                            mClassPkTreasureChestPager.setTitleInfos(titleInfos);
                            mClassPkTreasureChestPager.setMoudleId(1);
                            // Placed in the ppt region, and the show animation starts only after
                            // it is attached.
                            mRoomProvider.addView(mDriver, mClassPkTreasureChestPager,
                                    treasurechest, new LiveViewRegion("ppt"));
                            mClassPkTreasureChestPager.startShowAnima();
                            ClassPkLog.snoShow(mLogger, false);
                        }
                    }

                    @Override
                    public void onFailure(String reqUrl, Exception ex, String errorMsg) {
                        super.onFailure(reqUrl, ex, errorMsg);
                    }

                    @Override
                    public void onPmFailure(Throwable ex, String errorMsg) {
                        super.onPmFailure(ex, errorMsg);
                    }
                });
            }
        }
    }

    @Override
    public PluginActionData onAction(PluginActionData params) {
        // Ranking list is offered once the PK info has been loaded.
        params.putBoolean("isShowRankingListView", mGroupPkInfoResponse != null);
        return params;
    }

    /**
     * 显示头像
     */
    @Override
    public void showIvHead() {
        // The flag is kept even without a pager so loadEntityClassPagerRun can replay it.
        if (entityClassPager != null) {
            Log.i(TAG, "EntityClassPkBll showIvHead");
            entityClassPager.showIvHead();
        }
        showIvHead = true;
    }

    /**
     * 隐藏头像
     */
    @Override
    public void hideIvHead() {
        if (entityClassPager != null) {
            entityClassPager.hideIvHead();
        }
        showIvHead = false;
    }

    @Override
    public boolean getEntityState() {
        // False when no entity pager exists.
        boolean entityState = false;
        if (entityClassPager != null) {
            entityState = entityClassPager.getShowState();
        }

        return entityState;
    }

    @Override
    public void startSeatedAnim() {
    }

    /**
     * 图像出现依次点头的动画
     */
    @Override
    public void startHeadAnim() {
        // Checked again inside the posted task because hideContentView may destroy and clear the
        // pager before it runs.
        if (entityClassPager != null) {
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
    public boolean getBeforeClassClose() {
        boolean beforeClassClose = false;
        if (entityClassPager != null) {
            beforeClassClose = entityClassPager.getBeforeClassClose();
        }
        return beforeClassClose;
    }

    @Override
    public boolean getAfterClassClose() {
        boolean afterClassClose = false;
        if (entityClassPager != null) {
            afterClassClose = entityClassPager.getAfterClassClose();
        }

        return afterClassClose;
    }

    @Override
    public void hideContentView() {
        if (entityClassPager != null) {
            // In class mode the pager is destroyed and dropped, so the next showContentView builds
            // a new one; otherwise it is only hidden.
            if (LiveBussUtil.isInClassMode(mDataStorage.getRoomData().getMode())) {
                entityClassPager.onDestroy();
                entityClassPager = null;
            } else {
                entityClassPager.hideContentView();
            }
        }
    }

    @Override
    public void showContentView() {
        // Called off the main thread, loadEntityClassPager only posts the creation, the pager is
        // still null below and showing is skipped for this call.
        if (entityClassPager == null) {
            loadEntityClassPager();
        }
        if (entityClassPager != null) {
            entityClassPager.showContentView();
        }
    }


    @Override
    public void showClassOverContentView() {
        if (entityClassPager != null) {
            entityClassPager.showClassOverContentView();
        }
    }

    @Override
    public void setSysTimeOffset(long sysTimeOffset) {
        this.sysTimeOffset = sysTimeOffset;
    }

    @Override
    public void loadEntityClassPager() {
        // Ensures the pager is always created on the main thread, directly or by posting.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            loadEntityClassPagerRun();
        } else {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadEntityClassPagerRun();
                }
            });

        }
    }

    public void loadEntityClassPagerRun() {
        // Only one entity pager exists at a time; repeated loads are ignored.
        if (entityClassPager != null) {
            XesLog.dt(TAG, "loadEntityClassPager:entityClassPager!=null");
            return;
        }
        Log.i(TAG, "EntityClassPkBll loadEntityClassPager");
        // The pager receives the shared PK HTTP manager and the invitation property from module
        // config.
        entityClassPager = new EntityClassPkPager(mContext, mDriver, mRoomProvider, mClassPKHttpManager, getPropertyValue("invitation"));
        entityClassPager.showView();

        entityClassPager.setLiveHttpAction(mHttpBusiness);
        entityClassPager.setSysTimeOffset(sysTimeOffset);
        // Replays state that arrived before the pager existed: the sit-down buff and the
        // head-visibility flag.
        if (mAttendbuff > 0) {
            entityClassPager.sitDown(mAttendbuff);
        }
        if (showIvHead) {
            showIvHead();
        }
    }

    private int winStat;
    private boolean isShowingBox;

    /*
     * 获得随机延迟请求的时间
     * */
    private int getRandomDelay() {
        // reqDelayMaxMs must be a positive integer: Integer.valueOf rejects non-numeric text and
        // nextInt rejects zero or negative bounds. With "2000" the result lies in 0 to 1999 ms; an
        // empty property gives 0.
        String intervalStr = getPropertyValue("reqDelayMaxMs");
        if (!TextUtils.isEmpty(intervalStr)) {
            Random random = new Random();
            int randDelay = random.nextInt(Integer.valueOf(intervalStr));
            return randDelay;
        }
        return 0;
    }

    /**
     * 加分
     */
    @Override
    public void updateEnergy(int pluginId, int newAdd) {
        // Shows the added amount with a total of 0.
        if (mClassPKAchievement != null) {
            mClassPKAchievement.updateEnergyShow(newAdd, 0);
        }
    }

    /**
     * 显示能量
     */
    public void displayEnergy(int pluginId, int newAdd) {
        // Same display path as updateEnergy; the value comes from the energy_display event via
        // EnergyDisplay.
        if (mClassPKAchievement != null) {
            mClassPKAchievement.updateEnergyShow(newAdd, 0);
        }
    }

    /**
     * Running total of own energy: EnergyInit sets it, EnergyAdd adds to it, and teampk_action
     * exposes it.
     */
    private int ownTotalEnergy;

    /**
     * 初始化 总能量数
     *
     * @param total
     */
    public void setTotalEnergy(int total) {
        // Passes the total with an added amount of 0.
        if (mClassPKAchievement != null) {
            mClassPKAchievement.updateEnergyShow(0, total);
        }
    }

    public int getTotalEnergy() {
        // Read from the achievement module, not from ownTotalEnergy; 0 when the module is missing.
        if (mClassPKAchievement != null) {
            return mClassPKAchievement.getTotalEnergy();
        }
        return 0;
    }

    public void onModeChange(final String mode) {
        // Compared with the previous mode stored in room data.
        String old = mDataStorage.getRoomData().getOldMode();

        // 模式未变化时不重复处理
        if ((!XesStringUtils.isEmpty(old) && TextUtils.equals(mode, old))) {
            return;
        }

        // Leaving in-class removes the energy bar; entering it requests the sign-in round result.
        if (!TextUtils.equals("in-class", mode)) {
            if (mClassPkBarPager != null) {
                mClassPkBarPager.removeView();
            }
        } else {
            showSignEnd();
        }

        if (mClassPkStatistic != null) {
            mClassPkStatistic.onModeChange(mode);
        }

        // In half-body live the achievement module gets the new mode 3000 ms later; otherwise it
        // gets it at once.
        if (isHalfBodyLive()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mClassPKAchievement != null) {
                        mClassPKAchievement.onModeChange(mode);
                    }
                }
            }, 3000);
        } else {
            if (mClassPKAchievement != null) {
                mClassPKAchievement.onModeChange(mode);
            }
        }
    }

    private void showSignEnd() {
        // The URL is read now, but the request is sent after a random delay from getRandomDelay.
        final String getRoundResultUrl = getPropertyValue("getRoundResult");
        int delay = getRandomDelay();
        XesLog.dt(TAG, "showSignEnd:delay=" + delay);
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted through LiveMainHandler, so it checks itself whether the driver was
                // destroyed or no plan is loaded before requesting.
                if (mDriver.isDestroy()) {
                    return;
                }
                if (mDataStorage == null || mDataStorage.getPlanInfo() == null) {
                    return;
                }

                mClassPKHttpManager.getRoundResult(getRoundResultUrl, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        try {
                            // isShowForSign decides whether the sign-end page is shown or hidden;
                            // a missing field throws and is caught, so nothing changes.
                            boolean isShowForSign = jsonObject.getBoolean("isShowForSign");
                            noticeCommonH5(isShowForSign, ClassPkBridgeType.SIGNEND, null, "2");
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

    /**
     * Energy bar; created on publish or first open and reused, removed on mode change and round
     * end.
     */
    private ClassPkBarPager mClassPkBarPager;

    /**
     * Interaction id whose round end was last handled; guards handleCloseQuestion.
     */
    private String mLastShowedEndId;

    /**
     * Interaction id whose publish was last handled; guards handlePublishQuestion.
     */
    private String mLastShowedStartId;
    //显示或关闭PK能量条
    private void handleQuestionClosePkPager(PluginEventData event) {
        boolean shouldClose = event.getBoolean("closePager");
        String pkData = event.getString("pkData");
        // Needs loaded PK info and a current interaction; before the first publish or toast end
        // the bar is never touched.
        if (mGroupPkInfoResponse == null || TextUtils.isEmpty(mCurrentInteractionId)) {
            return;
        }
        if (shouldClose) {
            if (mClassPkBarPager != null) {
                mClassPkBarPager.removeView();
            }
        } else {
            // Created on demand when an open request comes before any publish built it.
            if (mClassPkBarPager == null) {
                if (mGroupPkInfoResponse != null && mGroupPkInfoResponse.getMyGroupInfo() != null) {
                    mClassPkBarPager = new ClassPkBarPager(mContext, mDriver, mRoomProvider,
                            myClassImage, otherClassImage, mGroupPkInfoResponse.getMyGroupInfo().getGroupId(), mGroupPkInfoResponse.getOtherGroupInfo().getGroupId());
                }
            }
            if (mClassPkBarPager == null) {
                return;
            }
            boolean isMaster = LiveBussUtil.isInClassMode(mDataStorage.getRoomData().getMode());
            // && binds tighter than ||, so this reads (half body and in class) or new-half-body
            // mode; the latter also needs half body and class mode, so the flag is true when both
            // hold.
            boolean isHalfBody = isHalfBodyLive() && isMaster || isNewHalfBodyMode();
            mClassPkBarPager.showPkView(isHalfBody);
            try {
                // A null pkData passes null; malformed JSON is caught after the bar is already
                // shown, leaving its data unchanged.
                mClassPkBarPager.setPkData(pkData == null ? null : new JSONObject(pkData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public AchievementEntity getAchieveState() {
        return null;
    }


    @Override
    public String getActionName() {
        // Name under which the provider dispatches onAction to this object.
        return "EntityClassPkBll";
    }

    /**
     * 是否是半身直播
     *
     * @return
     */
    private boolean isHalfBodyLive() {
        // Fixed at construction from the isHalfBody argument.
        return isHalfBody;
    }

    /**
     * 班级pk 半身直播添加小班课的实物
     *
     * @return
     */
    public boolean isNewHalfBodyMode() {
        // True only in half-body live when the previous mode was training and the current mode is
        // in-class.
        return isHalfBodyLive() && LiveBussUtil.isInTraningMode(mDataStorage.getRoomData().getOldMode())
                && LiveBussUtil.isInClassMode(mDataStorage.getRoomData().getMode());
    }

    /**
     * Interaction id from the latest type 139 message; used only in log calls and cleared in
     * onDestroy.
     */
    private String mInteractId;

    /**
     * 能量增加
     */
    private class EnergyAdd implements Observer<PluginEventData> {
        /**
         * Handles energy_add: adds the increment to ownTotalEnergy and shows both the increment
         * and the new total. With a total of 40 and an increment of 5 it shows +5 and 45.
         */
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            int newAddEnergy = pluginEventData.getInt("newAddEnergy");
            ownTotalEnergy = ownTotalEnergy + newAddEnergy;
            if (mClassPKAchievement != null) {
                mClassPKAchievement.updateEnergyShow(newAddEnergy, ownTotalEnergy);
            }
        }
    }

    /**
     * 能量显示
     */
    private class EnergyDisplay implements Observer<PluginEventData> {
        /**
         * Handles energy_display: reads "pluginId" and "energy" and shows the energy as an
         * increment through displayEnergy.
         */
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            int pluginId = pluginEventData.getInt("pluginId");
            int newAddEnergy = pluginEventData.getInt("energy");
            displayEnergy(pluginId, newAddEnergy);
        }
    }

    /**
     * 初始化总能量
     */
    private class EnergyInit implements Observer<PluginEventData> {
        /**
         * Only "achieve_data" operations are handled; they replace ownTotalEnergy instead of
         * adding, so later energy_add increments build on this value.
         */
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if ("achieve_data".equals(pluginEventData.getOperation())) {
                int newAddEnergy = pluginEventData.getInt("achieve_energy");
                mLogtf.d("onChanged:newAddEnergy=" + newAddEnergy);
                ownTotalEnergy = newAddEnergy;
                setTotalEnergy(ownTotalEnergy);
            }
        }
    }

}
