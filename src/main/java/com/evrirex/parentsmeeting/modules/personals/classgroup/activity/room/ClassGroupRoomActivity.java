/*
 * Runs the class-room screen: each onResume asks ClassGroupBll for room data, and dataCallBack
 * stores the result in mClassGroupRoomEntity, fills the basic views, then uses
 * isChangeSkinOrEnergyUpdate to choose between a direct redraw, a skin transition followed by a
 * delayed redraw, or an energy-flight animation. changeSkinFillData lays out desks, window rows,
 * chat, task list and praise widgets, then delayedShowBlackVideo schedules the cat guide, bubbles,
 * teacher notice, timer tasks and either the coach-teacher stream or the blackboard video. Most
 * branches read the skin name and activity type held by SpaceFlightSkinUtils, so the skin must be
 * set before a redraw starts. Three scroll views mirror each other through onScrollChange, and a
 * horizontal swipe layout switches between the centre, left and right scenes. Push messages of
 * type 5 update student bubbles, and the chat fragment reports red-package state back through
 * onRedPackageClose.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.activity.room;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.spaceflight.SpaceFlightSkinDownload;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.XesDeviceYearClass;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.DateUtil;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.ClassGroupBll;
import com.evrirex.parentsmeeting.modules.personals.classgroup.EnterModuleManager;
import com.evrirex.parentsmeeting.modules.personals.classgroup.activity.ClassGroupIMFragment;
import com.evrirex.parentsmeeting.modules.personals.classgroup.adapter.ClassRoomWindowItemAdapter;
import com.evrirex.parentsmeeting.modules.personals.classgroup.adapter.RvClassRoomStuAdapter;
import com.evrirex.parentsmeeting.modules.personals.classgroup.adapter.RvClassRoomStuTopAdapter;
import com.evrirex.parentsmeeting.modules.personals.classgroup.banner.CRVideoController;
import com.evrirex.parentsmeeting.modules.personals.classgroup.banner.CRVideoMobileUtils;
import com.evrirex.parentsmeeting.modules.personals.classgroup.banner.ClassBlackBoardController;
import com.evrirex.parentsmeeting.modules.personals.classgroup.dialog.ClassGroupRankDialog;
import com.evrirex.parentsmeeting.modules.personals.classgroup.dialog.ClassIdolCardView;
import com.evrirex.parentsmeeting.modules.personals.classgroup.dialog.ClassTaskListDialog;
import com.evrirex.parentsmeeting.modules.personals.classgroup.dialog.SkipWatchDialog;
import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.ClassTimerListener;
import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.ImFragmentListener;
import com.evrirex.parentsmeeting.modules.personals.classgroup.redpack.RedPackageDialog;
import com.evrirex.parentsmeeting.modules.personals.classgroup.remp.CoachTeacherController;
import com.evrirex.parentsmeeting.modules.personals.classgroup.remp.ICoachStreamEndListener;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.BlackDeviceUtil;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.ClassRoomItemDecoration;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.ClassTimerUtils;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinHelper;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.BgAlphaAnimEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupChatInfoEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupWindowEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassRoomBlackBoardEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.LottieScaleEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.ParserJsonParamHelper;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;
import com.evrirex.parentsmeeting.modules.personals.widget.BindableScrollView;
import com.evrirex.parentsmeeting.modules.personals.widget.SwipeHorizontal;
import com.evrirex.parentsmeeting.modules.personals.widget.classroom.BgAlphaAnimView;
import com.evrirex.parentsmeeting.modules.personals.widget.classroom.EnergyAnimView;
import com.evrirex.parentsmeeting.modules.personals.widget.classroom.EnergyOrTransitionsView;
import com.evrirex.parentsmeeting.modules.personals.widget.classroom.SpaceGuideView;
import com.evrirex.parentsmeeting.modules.personals.widget.video.GDScrollRelativeLayout;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级页面
 */
public class ClassGroupRoomActivity extends XesBaseActivity implements NestedScrollView.OnScrollChangeListener, XesPushManager.OnCustomMessageListener, ImFragmentListener {
    /**
     * Also passed as the tag to ParserJsonParamHelper.parser when the launch parameters are read.
     */
    private static final String TAG = "ClassGroupRoomActivity";
    /**
     * Intent extra that supplies classId; a JSON launch parameter read in getIntents can replace
     * it.
     */
    private static final String KEY_CLASS_ID = "CLASS_ID";
    /**
     * Scene shown by the swipe layout: 0 after onClosed, 1 after onLeftOpened, 2 after
     * onRightOpened.
     */
    private int pageStatus = 0;
    /**
     * The side scroll views and the main room scroll view all report to onScrollChange, which
     * scrolls the other two to the same offset.
     */
    private BindableScrollView mLeftScrollView, mRightScrollView, mCgScrollView;
    private RelativeLayout mFloorPitView, mLeftWindowParent, mRightWindowParent, mLeftRlAddView, mRightRlAddView;
    private SwipeHorizontal mSwipeHorizontal;
    /**
     * The two window lists are filled by initWindowAdapter; rvRoomStuList is a two-column grid of
     * student pairs, and rvRoomStuBubbleList sits above it with the same layout and holds only the
     * bubbles.
     */
    private RecyclerView mLeftWindow, mRightWindow, rvRoomStuList, rvRoomStuBubbleList;
    private RvClassRoomStuAdapter rvStuListAdapter;
    private RvClassRoomStuTopAdapter rvStuBubbleAdapter;
    private TextView tvTitle, tvTeachName, tvLiveName, tvLiveTime, tvEnterButton;
    private ImageView ivTeachHead, ivTeachBg, iv_badge_wall, ivTeacherNoticeIcon;
    private View ivLiveClose;
    private View mStuMeView;
    private View ivClassRoomDeskLeft, ivClassRoomDeskRight;
    private ImageView ivRoomLeftBackStar, ivRoomRightBackStar, ivAirDork;
    //动画
    private BgAlphaAnimView mBgAlphaAnimLeft, mBgAlphaAnimRight, mBgAlphaAnimCenter;
    private EnergyAnimView mEnergyAnimView;
    private EnergyOrTransitionsView mEnergyOrTransitionsView;
    private RelativeLayout mRlCenterContainer, flRoomBack;
    private View vLiveMain, mRlAriShin, rlCgCalendar;
    /**
     * Each is non-null only while its wobble is running. The start methods return early when the
     * field is set, so onPause cancels and clears both to let the next data load start them again.
     */
    private ObjectAnimator calendarAnimator, badgeAnimator;
    private View vSuperLoopMain;
    private LottieAnimationView lavSuperLoop, lavRank, lavAriShin;
    private LottieAnimationView mLvCat;
    private RelativeLayout rlCat;
    /**
     * Walk of the standing cat. It is kept so onStop and onDestroy can cancel it part-way.
     */
    private AnimatorSet catTransAnim;
    private ImageView vStaticEarth;
    private ImageView ivSuperBelowBg;
    private ImageView mIvClassRoomPhoto;
    private View mBlackBoard, mBlackBoardVideo;
    private FrameLayout flCoachTeacherParent;
    private CoachTeacherController coachTeacherController;

    //黑板报
    private ClassBlackBoardController mClassBlackBoardController;
    //黑板报视频直播直播
    private CRVideoController mVideoController;
    private ImageView mIvTaskList;
    private ClassGroupRankDialog bandDialog;
    private ClassTaskListDialog classTaskListDialog;
    private SkipWatchDialog skipWatchDialog;
    //调起本页面传递的班级id
    private String classId = "";
    //计划id
    private String planId = "";
    //进入方式
    private int from;
    /**
     * Result of the last isChangeSkinOrEnergyUpdate call (0, 1 or 2). showBlackBoardBubble and
     * showEnergyTypeLottie read it later, after the delayed redraw, to know whether an energy
     * update is running.
     */
    private int changeSkinOrEnergyUpdate;
    /**
     * Checked by the delayed cat walk in playCatStandUpAnimation so the walk does not start once
     * the page has stopped.
     */
    private boolean isStop;//是否该页面以停止
    //左右两侧窗户的行数
    private int windowNum;
    //宇航员是否显示引导页面
    private SpaceGuideView mSpaceGuideView;
    /**
     * Created in initTimer, started with the room data in fillTimerTask, stopped in onPause and
     * destroyed in onDestroy.
     */
    private ClassTimerUtils classTimerUtils;
    //获取接口
    private ClassGroupBll classGroupBll;
    /**
     * Slot index to student view, filled by onFly as rows bind and passed to mEnergyAnimView.start
     * as the starting points of the energy flight. It is set to null in onDestroy, and the delayed
     * energy runnable checks for that.
     */
    private LinkedHashMap<Integer, View> mStudViews = new LinkedHashMap<>();
    /**
     * Latest room data; each successful load replaces it, and every fill method reads from it.
     */
    private ClassGroupRoomEntity mClassGroupRoomEntity;
    /**
     * Set only for a load that starts with an empty student list, so the loading and empty layers
     * appear only when nothing is on screen yet.
     */
    private DataLoadEntity mDataLoadEntity;
    /**
     * Loading state for the live-room subscribe request sent from the enter button, created with
     * its window background turned off.
     */
    private DataLoadEntity checkLoadEntity;

    /**
     * True from the start of the stand-up animation until onStop. While set, a second stand-up is
     * ignored and closing the swipe does not restart the sleeping cat.
     */
    private boolean isStartStandAnim;
    /**
     * Cached copy of the per-class preference read by isCatStandShowed.
     */
    private boolean isShowedCatRunAnim;
    private ClassGroupIMFragment classGroupIMFragment;
    /**
     * Makes the timer's upChat callback move the chat area up at most once for this activity
     * instance.
     */
    private boolean upChatView;

    //监听星球点击
    private RvClassRoomStuAdapter.OnPaiStuListener onPaiStuListener = new RvClassRoomStuAdapter.OnPaiStuListener() {
        @Override
        public void onPai(View v, int pos, int position, ClassGroupRoomEntity.StuInfoEntity stuInfo) {
            // Clicks that arrive before data has loaded, or on an empty slot, are ignored.
            if (stuInfo == null || mClassGroupRoomEntity == null) {
                return;
            }
            // Click type 1 opens the idol card anchored at the tapped view and loads the card for
            // this student. Any other type opens a page only when the class circle has a jump url;
            // that url gates the branch, but the page opened is the student's own jump url.
            if (mClassGroupRoomEntity.getStuClickType() == 1) {
                ClassIdolCardView classIdolCardView = new ClassIdolCardView(mContext);
                classIdolCardView.show(v);
                classIdolCardView.getClassRoomMyCard(classId, stuInfo.getId());
                HashMap<String, String> singMaps = new HashMap<>();
                singMaps.put("user_click_type", "2");
                XrsBury.clickBury4id("click_05_125_002", singMaps);

            } else {
                ClassGroupRoomEntity.ClassCircle classCircle = mClassGroupRoomEntity.getClassCircle();
                if (classCircle != null && !TextUtils.isEmpty(classCircle.getJumpUrl())) {
                    StartPath.start(ClassGroupRoomActivity.this, stuInfo.getJumpUrl());
                    HashMap<String, String> singMaps = new HashMap<>();
                    singMaps.put("user_click_type", "1");
                    XrsBury.clickBury4id("click_05_125_002", singMaps);
                }
            }
        }

        @Override
        public void onFly(View v, int pos, int position, boolean isSelf) {
            // Each grid row holds two students, so the flat index is the slot within the row plus
            // twice the row. For example, position 3 with pos 1 gives 7, which is kept on both
            // tablet (limit 8) and phone (limit 12); only slots below the limit become
            // energy-flight origins.
            int totalPosition = pos + position * 2;
            if (totalPosition < (DeviceUtils.isTablet(ClassGroupRoomActivity.this) ? 8 : 12)) {
                mStudViews.put(totalPosition, v);
            }
            // The user's own view is kept as the anchor for the one-time "view my card" bubble in
            // showBlackBoardBubble.
            if (isSelf) {
                mStuMeView = v;
            }
        }
    };
    /**
     * Callback for the room-info request started by refreshData; it runs on every resume.
     */
    private AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            mClassGroupRoomEntity = (ClassGroupRoomEntity) objData[0];
            // fillData runs first so the class name, teacher, students, blackboard, background and
            // badge refresh whatever the skin decision turns out to be.
            fillData();
            // The result is stored in the field because the delayed steps scheduled by
            // changeSkinFillData read it again.
            changeSkinOrEnergyUpdate = isChangeSkinOrEnergyUpdate();
            switch (changeSkinOrEnergyUpdate) {
                // For 0 (nothing changed) and 2 (energy update only), the skin-dependent parts are
                // redrawn at once with no delay.
                case 0:
                case 2:
                    changeSkinFillData(0);
                    break;
                // For 1, a transition is playing, and isChangeSkinOrEnergyUpdate itself calls
                // changeSkinFillData(2000) once the new skin is set or its download ends.
                case 1:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // When a failed load leaves the student list empty, the back button is raised over the
            // other views so the page can still be left. The raise is posted with a 100 ms delay,
            // and the view is checked for null again when it runs.
            if (rvStuListAdapter.getItemCount() == 0) {
                if (flRoomBack != null) {
                    flRoomBack.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (flRoomBack != null) {
                                flRoomBack.bringToFront();
                            }
                        }
                    }, 100);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntents must run before SpaceFlightSkinUtils.init because that call needs classId,
        // and setContentView must come before initViews finds the views.
        super.onCreate(savedInstanceState);
        getIntents();
        SpaceFlightSkinUtils.init(mContext, classId);
        setContentView(R.layout.activity_class_group_room);

        //初始化数据
        initData();
        //初始化控件
        initViews();
        //设置监听
        initEvent();
        //初始化定时任务
        initTimer();
    }

    /**
     * Registers this activity on the EventBus and as the push listener for message type 5;
     * onDestroy removes both registrations.
     */
    private void initData() {
        windowNum = 0;
        checkLoadEntity = new DataLoadEntity(this);
        checkLoadEntity.setShowWindowBackground(false);
        EventBus.getDefault().register(this);
        XesPushManager.getInstance(mContext).registerCustomMessageListener(5, this);
    }

    /**
     * 获取传递参数
     */
    private void getIntents() {
        // Intent extras are read first. If the parameter parser calls back with a JSON object, its
        // classId and from replace them, with from falling back to 0 when absent.
        classId = getIntent().getStringExtra(KEY_CLASS_ID);
        from = getIntent().getIntExtra("from", 0);
        ParserJsonParamHelper.parser(TAG, this, new ParserJsonParamHelper.Callback() {
            @Override
            public void callback(JSONObject jsonObject) {
                if (jsonObject != null) {
                    classId = jsonObject.optString("classId");
                    from = jsonObject.optInt("from", 0);
                }
            }

            @Override
            public void error(String errorCode) {
            }
        });
    }

    /**
     * Called from every onResume. An empty student list marks a first load: a loading entity bound
     * to the content container shows a spinner, the empty-room tip and a touch-blocking layer.
     * Otherwise the entity is null and the refresh happens silently behind the current content.
     */
    private void refreshData() {
        if (rvStuListAdapter.getItemCount() == 0) {
            mDataLoadEntity = new DataLoadEntity(R.id.rl_class_group_content, 1);
            mDataLoadEntity.setShowLoadingBackground(false).setOverrideBackgroundColor().setDataIsEmptyTip(R.string.personal_cg_no_room);
            mDataLoadEntity.setInterceptTouchEvent(true);
        } else {
            mDataLoadEntity = null;
        }
        if (classGroupBll == null) {
            classGroupBll = new ClassGroupBll(this);
        }
        // The fourth argument passes the same first-load state (student list still empty) to the
        // request.
        classGroupBll.getClassRoomInfo(mDataLoadEntity, classId, from, rvStuListAdapter.getItemCount() == 0, dataCallBack);
    }

    /**
     * Finds and configures every view once; the data-dependent filling happens later in the fill
     * methods.
     */
    private void initViews() {
        mLeftWindowParent = findViewById(R.id.rl_left_window);
        mRightWindowParent = findViewById(R.id.rl_right_window);
        mLeftRlAddView = findViewById(R.id.rl_left_addview_parent);
        mRightRlAddView = findViewById(R.id.rl_right_addview_parent);
        mSwipeHorizontal = (SwipeHorizontal) findViewById(R.id.swipe_layout);
        mLeftWindow = findViewById(R.id.rv_left_window);
        mRightWindow = findViewById(R.id.rv_right_window);
        mLeftWindow.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRightWindow.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRlCenterContainer = findViewById(R.id.rl_center_container);
        mFloorPitView = findViewById(R.id.rl_floor_pit_view);
        tvTitle = (TextView) findViewById(R.id.tv_cg_room_title);
        tvTeachName = (TextView) findViewById(R.id.tv_cg_room_teach_name);
        ivTeachBg = (ImageView) findViewById(R.id.iv_cg_teacher_bg);
        ivTeachHead = (ImageView) findViewById(R.id.iv_cg_room_teach_head);
        flRoomBack = (RelativeLayout) findViewById(R.id.fl_cg_room_back);
        RelativeLayout.LayoutParams layRoomBackParam = (RelativeLayout.LayoutParams) flRoomBack.getLayoutParams();
        // The back button's top margin is the status-bar height, but at least 30dp; for example, a
        // 24dp status bar is raised to 30dp.
        int top = XesBarUtils.getStatusBarHeight(this);
        if (XesDensityUtils.px2dp(top) < 30) {
            top = XesDensityUtils.dp2px(30);
        }
        layRoomBackParam.topMargin = top;
        mCgScrollView = findViewById(R.id.sv_cg_room);
        mLeftScrollView = findViewById(R.id.left);
        mRightScrollView = findViewById(R.id.right);
        // All three scroll views report to this activity's onScrollChange, which keeps them in
        // step.
        mRightScrollView.setOnScrollViewListener(this);
        mLeftScrollView.setOnScrollViewListener(this);
        mCgScrollView.setOnScrollViewListener(this);

        rvRoomStuList = (RecyclerView) findViewById(R.id.rv_cg_room_list);
        // Nested scrolling is off so the grid moves with the outer scroll view instead of
        // scrolling itself; two columns match the left and right members of each student pair.
        rvRoomStuList.setNestedScrollingEnabled(false);
        rvRoomStuList.addItemDecoration(new ClassRoomItemDecoration());
        GridLayoutManager mStudentManager = new GridLayoutManager(this, 2);
        rvRoomStuList.setLayoutManager(mStudentManager);
        // The adapter reports taps and bound row views back through onPaiStuListener.
        rvStuListAdapter = new RvClassRoomStuAdapter(mContext, classId);
        rvStuListAdapter.setOnPaiStuListener(onPaiStuListener);
        rvRoomStuList.setAdapter(rvStuListAdapter);

        // The bubble layer uses the same two-column grid as the student list so that its rows line
        // up with the same pairs; onReceiveCustomMessage updates it by row index.
        rvRoomStuBubbleList = (RecyclerView) findViewById(R.id.rv_cg_room_list_top);
        rvRoomStuBubbleList.setNestedScrollingEnabled(false);
        GridLayoutManager mStudentTopManager = new GridLayoutManager(this, 2);
        rvRoomStuBubbleList.setLayoutManager(mStudentTopManager);
        rvStuBubbleAdapter = new RvClassRoomStuTopAdapter(mContext, classId);
        rvRoomStuBubbleList.setAdapter(rvStuBubbleAdapter);

        vLiveMain = findViewById(R.id.ll_cg_room_live);
        tvLiveName = findViewById(R.id.tv_cg_room_live_name);
        tvLiveTime = findViewById(R.id.tv_cg_room_live_time);
        ivLiveClose = findViewById(R.id.iv_cg_room_live_close);
        tvEnterButton = findViewById(R.id.tv_cg_room_live_time_count);
        ivTeacherNoticeIcon = findViewById(R.id.iv_live_text_icon);
        mIvTaskList = (ImageView) findViewById(R.id.iv_cg_task_list);
        ivClassRoomDeskLeft = findViewById(R.id.iv_class_room_desk_left);
        ivClassRoomDeskRight = findViewById(R.id.iv_class_room_desk_right);
        ivRoomRightBackStar = findViewById(R.id.iv_skin_room_right_back_star);
        ivRoomLeftBackStar = findViewById(R.id.iv_skin_room_left_back_star);
        mRlAriShin = findViewById(R.id.rl_air_shin);
        lavAriShin = (LottieAnimationView) findViewById(R.id.lav_air_shin);
        ivAirDork = findViewById(R.id.iv_air_shin_dork);
        //宇航员引导
        mSpaceGuideView = findViewById(R.id.mSpaceGuideView);
        mBgAlphaAnimCenter = (BgAlphaAnimView) findViewById(R.id.mBgAlphaAnimCenter);
        mBgAlphaAnimLeft = (BgAlphaAnimView) findViewById(R.id.mBgAlphaAnimLeft);
        mBgAlphaAnimRight = (BgAlphaAnimView) findViewById(R.id.mBgAlphaAnimRight);
        mEnergyOrTransitionsView = (EnergyOrTransitionsView) findViewById(R.id.mEnergyOrTransitionsView);
        mEnergyAnimView = (EnergyAnimView) findViewById(R.id.mEnergyAnimView);
        lavRank = findViewById(R.id.iv_cg_rank);
        mIvClassRoomPhoto = (ImageView) findViewById(R.id.iv_class_room_photo);
        vSuperLoopMain = findViewById(R.id.ll_cg_bg_super_loop_main);
        lavSuperLoop = findViewById(R.id.iv_cg_bg_super_loop);
        vStaticEarth = findViewById(R.id.iv_cg_bg_static_earth);
        ivSuperBelowBg = findViewById(R.id.iv_cg_bg_super_below);
        mLvCat = findViewById(R.id.lv_cg_bg_cat);
        rlCat = findViewById(R.id.rl_cg_bg_cat);
        mBlackBoard = findViewById(R.id.cl_cg_blackboard);
        // The blackboard controller owns the blackboard view; its read confirmation comes back
        // through the listener set in initEvent.
        mClassBlackBoardController = new ClassBlackBoardController(this);
        mClassBlackBoardController.initView(mBlackBoard, classId);
        mBlackBoardVideo = findViewById(R.id.cl_cg_blackboard_video);

        // The video controller gets both the in-page video view and the landscape container it
        // uses when the screen turns.
        mVideoController = new CRVideoController(this);
        mVideoController.init(mBlackBoardVideo, (FrameLayout) findViewById(R.id.fl_class_room_land_video));

        flCoachTeacherParent = findViewById(R.id.fl_coach_teacher);
        // The coach-teacher stream is shown inside flCoachTeacherParent; onPause destroys it and
        // the next data load sets it up again.
        coachTeacherController = new CoachTeacherController(this, flCoachTeacherParent);

        // The calendar is set from the device date when the views are created.
        settingMonthOfDay();
        //勋章墙
        iv_badge_wall = findViewById(R.id.iv_badge_wall);
        // A tap opens the badge wall when a url exists. Independently of the url, an update flag
        // of 1 asks the server to clear the red mark, and on success the endless wobble is stopped
        // and the field cleared so fillBadgeInfo can start it again later.
        iv_badge_wall.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if ((mClassGroupRoomEntity != null) && (mClassGroupRoomEntity.getBadgeInfo() != null)) {
                    String jumpUrl = mClassGroupRoomEntity.getBadgeInfo().getJumpUrl();
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        StartPath.start(ClassGroupRoomActivity.this, jumpUrl);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("logType", "click");
                        XrsBury.clickBury4id("click_badgeWall_01_01", map);
                    }
                    if (mClassGroupRoomEntity.getBadgeInfo().getIsUpdate() == 1) {
                        classGroupBll.removeBadgeRed(3, -1, 2, new AbstractBusinessDataCallBack() {
                            @Override
                            public void onDataSucess(Object... objData) {
                                if (ClassGroupRoomActivity.this.badgeAnimator != null) {
                                    ClassGroupRoomActivity.this.badgeAnimator.cancel();
                                    ClassGroupRoomActivity.this.badgeAnimator = null;
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Runs at most one wobble: the rotation passes 0, 6, -3, 2 and 0 degrees in each 3700 ms cycle
     * and repeats without end, pivoting at the horizontal centre, 12 px from the top. The
     * interpolator scales time by 2.2 and returns 0 from 0.45 on, so the swing takes the first 45%
     * of a cycle (about 1665 ms) and the rest is a pause. For example, t = 0.2 maps to 0.44.
     */
    private void startBadgeAnim() {
        if (badgeAnimator != null) {
            return;
        }
        iv_badge_wall.clearAnimation();
        badgeAnimator = ObjectAnimator.ofFloat(iv_badge_wall, "rotation", 0f, 6f, -3f, 2f, 0f);
        iv_badge_wall.setPivotX(iv_badge_wall.getWidth() / 2);
        iv_badge_wall.setPivotY(12);
        badgeAnimator.setDuration(3700);
        badgeAnimator.setRepeatCount(-1);
        badgeAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float v) {
                float factor = 2.2f;
                if (v >= 0.45f) {
                    return 0f;
                }
                v *= factor;
                if (v > 1) {
                    return 1f;
                } else {
                    return v;
                }
            }
        });
        badgeAnimator.start();
    }

    /**
     * Sets whether the blackboard gesture layout takes horizontal swipes and installs a new
     * direction listener on each call. Swipes go to the coach-teacher controller when
     * EnterModuleManager reports a coach stream, and to the video controller otherwise.
     */
    private void blackBoardScrollListener(boolean intercept) {
        GDScrollRelativeLayout gdScrollRelativeLayout = findViewById(R.id.gdrl_blackboard_scroll_parent);
        gdScrollRelativeLayout.setIntercept(intercept);
        gdScrollRelativeLayout.setOnGestureDirectionListener(new GDScrollRelativeLayout.OnGestureDirectionListener() {

            @Override
            public void scrollLeft() {
                if(EnterModuleManager.getInstance().isHasCoachTeacherStream()){
                    if(coachTeacherController != null){
                        coachTeacherController.onScrollLeft();
                    }
                }else {
                    if(mVideoController != null){
                        mVideoController.onScrollLeft();
                    }
                }
            }

            @Override
            public void scrollRight() {
                if(EnterModuleManager.getInstance().isHasCoachTeacherStream()){
                    if(coachTeacherController != null){
                        coachTeacherController.onScrollRight();
                    }
                }else {
                    if(mVideoController != null){
                        mVideoController.onScrollRight();
                    }
                }
            }
        });
    }

    /**
     * Fills the calendar's day and month from the device clock. A tap opens the calendar page when
     * it has a url and records a click whenever the room data has a calendar entry.
     */
    private void settingMonthOfDay() {
        rlCgCalendar = findViewById(R.id.rl_cg_calendar);
        TextView tvDay = findViewById(R.id.tv_cg_calendar_day);
        TextView tvMonth = findViewById(R.id.iv_cg_calendar_month);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        int dateOfMonth = calendar.get(Calendar.DAY_OF_MONTH); //获取当天是一个月中的第几天
        tvDay.setText(String.valueOf(dateOfMonth));
        tvMonth.setText(DateUtil.getMonth(date) + "月");
        rlCgCalendar.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClassGroupRoomEntity != null && mClassGroupRoomEntity.getCalendar() != null) {
                    String jumpUrl = mClassGroupRoomEntity.getCalendar().getJumpUrl();
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        StartPath.start(ClassGroupRoomActivity.this, jumpUrl);
                    }

                    Map<String, String> calendarBtnMap = new HashMap<>();
                    calendarBtnMap.put("class_id", classId);
                    XrsBury.clickBury4id("click_05_125_033", calendarBtnMap);
                }
            }
        });
    }

    /**
     * Shows the full-screen transition of the given kind and scales it against a design size:
     * 1200x1920 for a tablet that the pad adapter rules do not support, 1125x2436 otherwise.
     * PersonalsUtil.getScale reports which axis to scale in its type field: 1 for X, 2 for Y.
     */
    private void startTransitions(int type) {
        mEnergyOrTransitionsView.setVisibility(View.VISIBLE);
        boolean isPad = DeviceUtils.isTablet(this);
        isPad = WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this) ? false : isPad;
        mEnergyOrTransitionsView.prepare(type);
        LottieScaleEntity scaleEntity = PersonalsUtil.getScale(this, ((isPad) ? 1200 : 1125), ((isPad) ? 1920 : 2436));
        if (scaleEntity.type == 1) {
            mEnergyOrTransitionsView.setLittieScaleX(scaleEntity.scale);
        } else if (scaleEntity.type == 2) {
            mEnergyOrTransitionsView.setLittieScaleY(scaleEntity.scale);
        }
        mEnergyOrTransitionsView.start();
    }

    /**
     * Releases any running nebula fades first. The layers stay hidden on the default skin, on
     * devices whose year class is below 2017, on devices flagged by BlackDeviceUtil, and in the SD
     * activity. Otherwise each of the left, right and centre layers runs its two skin images with
     * mirrored values (0.8f to 0.2f against 0.2f to 0.8f).
     */
    private void startTopAlphaAnim() {
        releaseAnim();
        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())
                || XesDeviceYearClass.getYear(mContext) < 2017
                || BlackDeviceUtil.isBlackDevice()
                || SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType())) {
            mBgAlphaAnimLeft.setVisibility(View.GONE);
            mBgAlphaAnimRight.setVisibility(View.GONE);
            mBgAlphaAnimCenter.setVisibility(View.GONE);
        } else {
            mBgAlphaAnimLeft.setVisibility(View.VISIBLE);
            mBgAlphaAnimRight.setVisibility(View.VISIBLE);
            mBgAlphaAnimCenter.setVisibility(View.VISIBLE);

            List<BgAlphaAnimEntity> bgAlphaAnimEntityLeftList = new ArrayList<>();
            bgAlphaAnimEntityLeftList.add(new BgAlphaAnimEntity(0, SpaceFlightSkinUtils.getSpaceFlightPictureDir("skin_nebula_left_1.webp"), 0, 3500, 0.8f, 0.2f));
            bgAlphaAnimEntityLeftList.add(new BgAlphaAnimEntity(1, SpaceFlightSkinUtils.getSpaceFlightPictureDir("skin_nebula_left_2.webp"), 0, 3500, 0.2f, 0.8f));
            mBgAlphaAnimLeft.prepare(bgAlphaAnimEntityLeftList);
            mBgAlphaAnimLeft.start();

            List<BgAlphaAnimEntity> bgAlphaAnimEntityRightList = new ArrayList<>();
            bgAlphaAnimEntityRightList.add(new BgAlphaAnimEntity(0, SpaceFlightSkinUtils.getSpaceFlightPictureDir("skin_nebula_right_1.webp"), 0, 3500, 0.8f, 0.2f));
            bgAlphaAnimEntityRightList.add(new BgAlphaAnimEntity(1, SpaceFlightSkinUtils.getSpaceFlightPictureDir("skin_nebula_right_2.webp"), 0, 3500, 0.2f, 0.8f));
            mBgAlphaAnimRight.prepare(bgAlphaAnimEntityRightList);
            mBgAlphaAnimRight.start();

            List<BgAlphaAnimEntity> bgAlphaAnimEntityCenterList = new ArrayList<>();
            bgAlphaAnimEntityCenterList.add(new BgAlphaAnimEntity(0, SpaceFlightSkinUtils.getSpaceFlightPictureDir("skin_nebula_middle_1.webp"), 0, 3500, 0.8f, 0.2f));
            bgAlphaAnimEntityCenterList.add(new BgAlphaAnimEntity(1, SpaceFlightSkinUtils.getSpaceFlightPictureDir("skin_nebula_middle_2.webp"), 0, 3500, 0.2f, 0.8f));
            mBgAlphaAnimCenter.prepare(bgAlphaAnimEntityCenterList);
            // The centre layer gets a listener that does nothing with the alpha events.
            mBgAlphaAnimCenter.setOnAlphaEventListener(new BgAlphaAnimView.OnAlphaEventListener() {
                @Override
                public void onAlphaEvent(int position, float alpha) {
                }
            });
            mBgAlphaAnimCenter.start();
        }
    }

    /**
     * 初始化 window 宫格
     */
    private void initWindow() {
        // Posted 200 ms later so the centre container has a measured height. The height is raised
        // to at least the 621dp base, and the extra is divided into 214dp rows, rounded up, with
        // at least one row. For example, 1100dp gives 479dp extra, which is 2 rows with 51dp left
        // over, so 3 rows; the height becomes 3*214+621 = 1263dp, plus the 30dp floor pit on the
        // default skin or in SD.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int personalZero = 0;
                int floorPitHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_30);
                int escrowHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_621);
                int itemHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_214);
                // The empty branch leaves personalZero at 0 for skins that are neither default nor
                // SD; only those two add the floor-pit height.
                if (!SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin()) &&
                        !SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType())) {
                } else {
                    personalZero = floorPitHeight;
                }
                FrameLayout.LayoutParams mRlCenterContainerParam = (FrameLayout.LayoutParams) mRlCenterContainer.getLayoutParams();
                int mRlCenterContainerHeight = mRlCenterContainer.getHeight();
                if (mRlCenterContainerHeight < escrowHeight) {
                    mRlCenterContainerHeight = escrowHeight;
                }
                int result = mRlCenterContainerHeight - escrowHeight;
                int result2 = result / itemHeight;
                int yu = result % itemHeight;
                if (yu > 0) {
                    result2++;
                }
                windowNum = result2;
                if (windowNum == 0) {
                    windowNum += 1;
                }
                mRlCenterContainerParam.height = windowNum * itemHeight + escrowHeight + personalZero;
                mRlCenterContainer.setLayoutParams(mRlCenterContainerParam);
                initWindowAdapter(windowNum);
            }
        }, 200);
    }

    /**
     * Each side receives windowNum+2 entries: two fixed top entries ((1,1),(1,2) on the left;
     * (2,3),(2,4) on the right), then windowNum copies of (1,5) or (2,6). For example, windowNum 3
     * gives 5 entries per side. Both adapters and SpaceFlightSkinHelper get the growth-towns url,
     * or null when the towns entry is absent.
     */
    private void initWindowAdapter(int windowNum) {
        int addNumber = windowNum + 2;
        List<ClassGroupWindowEntity> left = new ArrayList<>(addNumber);
        List<ClassGroupWindowEntity> right = new ArrayList<>(addNumber);

        ClassGroupWindowEntity top_left = new ClassGroupWindowEntity(1, 1);
        left.add(top_left);
        ClassGroupWindowEntity top_left_right = new ClassGroupWindowEntity(1, 2);
        left.add(top_left_right);

        ClassGroupWindowEntity middle_left = new ClassGroupWindowEntity(2, 3);
        right.add(middle_left);
        ClassGroupWindowEntity middle_right = new ClassGroupWindowEntity(2, 4);
        right.add(middle_right);


        for (int i = 2; i < addNumber; i++) {
            ClassGroupWindowEntity bottom_left = new ClassGroupWindowEntity(1, 5);
            left.add(bottom_left);
            ClassGroupWindowEntity bottom_right = new ClassGroupWindowEntity(2, 6);
            right.add(bottom_right);
        }
        // mClassGroupRoomEntity is dereferenced here without a check. Callers only reach this
        // after data has loaded. The growth-towns entry may be missing.
        ClassGroupRoomEntity.GrowthTowns towns = mClassGroupRoomEntity.getGrowthTowns();
        String townsJumpUrl = towns != null ? towns.getJumpUrl() : null;
        ClassRoomWindowItemAdapter leftAda = new ClassRoomWindowItemAdapter(mContext, left, townsJumpUrl, classId);
        ClassRoomWindowItemAdapter rightAda = new ClassRoomWindowItemAdapter(mContext, right, townsJumpUrl, classId);
        mLeftWindow.setAdapter(leftAda);
        mRightWindow.setAdapter(rightAda);

        // The towns update flag is passed as 0 when there is no towns entry.
        SpaceFlightSkinHelper.controlInnerView(this, windowNum, mLeftRlAddView,
                mRightRlAddView, mFloorPitView, towns != null ? towns.getIsUpdate() : 0,
                townsJumpUrl, classId);
    }

    /**
     * Returns a dimension resource in whole pixels.
     */
    private int getDimen(int valueResId) {
        return mContext.getResources().getDimensionPixelOffset(valueResId);
    }

    /**
     * 填充黑板报数据
     */
    private void fillBlackBoard() {
        // The controller is rebound from the room data whenever the data is filled.
        if (mClassGroupRoomEntity != null) {
            mClassBlackBoardController.setBindData(mClassGroupRoomEntity);
        }
    }

    /**
     * 填充每日任务数据
     */
    private void fillTaskList() {
        // Derives a status and icon from the task entries: 1 means no tasks, 2 means at least one
        // entry has status 0, and 3 means none does. For example, entry statuses [1,0,1] give 2.
        // The status is written back into the entity so that the dialog and the tracking events
        // read the same value.
        if (mClassGroupRoomEntity == null || mClassGroupRoomEntity.getTaskList() == null) {
            mIvTaskList.setVisibility(View.GONE);
        } else {
            ClassGroupRoomEntity.TaskListObjEntity task = mClassGroupRoomEntity.getTaskList();
            if (task.getIsOpen() == 1) {
                mIvTaskList.setVisibility(View.VISIBLE);
                List<ClassGroupRoomEntity.TaskListArrEntity> tasks = task.getTask();
                if (tasks != null && tasks.size() != 0) {
                    task.setStatus(3);
                    mIvTaskList.setImageResource(R.drawable.ic_class_room_task_finish);
                    for (int i = 0; i < tasks.size(); i++) {
                        ClassGroupRoomEntity.TaskListArrEntity tl = tasks.get(i);
                        if (tl != null && tl.getStatus() == 0) {
                            task.setStatus(2);
                            mIvTaskList.setImageResource(R.drawable.ic_class_room_task_no_finish);
                            break;
                        }
                    }
                } else {
                    task.setStatus(1);
                    mIvTaskList.setImageResource(R.drawable.ic_class_room_task_no_task);
                }

                // An open task dialog is refreshed in place; any exception from that refresh is
                // swallowed.
                try {
                    if (classTaskListDialog != null && classTaskListDialog.isDialogShow()) {
                        classTaskListDialog.setTaskListData(task, classId, planId);
                    }
                } catch (Exception e) {

                }

                HashMap<String, String> taskBtnMap = new HashMap<>();
                taskBtnMap.put("class_id", classId);
                taskBtnMap.put("status", String.valueOf(task.getStatus()));
                XrsBury.showBury4id("show_05_125_027", taskBtnMap);

            } else {
                mIvTaskList.setVisibility(View.GONE);
            }
        }

        // In the SD activity the icon is always shown, even after being hidden above, with the
        // skin's rectangle image and a 40dp top margin; other activities use 22dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvTaskList.getLayoutParams();
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType())) {
            mIvTaskList.setVisibility(View.VISIBLE);
            layoutParams.topMargin = XesDensityUtils.dp2px(40);
            String dir = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
            File file = new File(dir, "skin_room_rectangle.webp");
            ImageLoader.with(mContext).load(file).diskCacheStrategy(DiskCacheStrategy.NONE).into(mIvTaskList);
        }else {
            layoutParams.topMargin = XesDensityUtils.dp2px(22);
        }
        mIvTaskList.setLayoutParams(layoutParams);
    }

    /**
     * 填充视频直播数据
     */
    private void fillBlackBoardVideo() {
        // Called only when there is no coach stream. With a video entry, the video view is shown
        // and the gesture layout intercepts swipes for paging; without one, the view is hidden and
        // interception is turned off.
        if (mClassGroupRoomEntity != null) {
            ClassGroupRoomEntity.BlackboardVideoEntity videoEntity = mClassGroupRoomEntity.getBlackboardVideo();
            if (videoEntity == null) {
                mBlackBoardVideo.setVisibility(View.GONE);
                blackBoardScrollListener(false);
            } else {
                mBlackBoardVideo.setVisibility(View.VISIBLE);
                mVideoController.setBlackVideoData(videoEntity, classId, mClassGroupRoomEntity.getAfterCourseLiveInfo());
                blackBoardScrollListener(true);
            }
        }
    }

    /**
     * Records which scene is showing: 1 centre, 2 left, 3 right, as passed from the swipe listener
     * and changeSkinFillData.
     */
    private void burySceneState(int type) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("class_id", classId);
        hashMap.put("location_class", String.valueOf(type));
        BuryUtil.show4("show_05_125_021", hashMap);
    }

    private void initEvent() {
        // Spaceship tap, debounced at 2000 ms. It closes the swipe, pauses the video and mutes the
        // coach stream. It then plays the guide only on devices with a year class of 2017 or later
        // that are not flagged and that have the rocket video file; otherwise it opens the
        // space-flight page directly.
        lavAriShin.setOnClickListener(new OnUnDoubleClickListener(2000) {
            @Override
            public void onUnDoubleClick(View v) {
                mSwipeHorizontal.close();
                if (mVideoController != null) {
                    mVideoController.onPause();
                }
                if (coachTeacherController != null) {
                    coachTeacherController.setMute(true);
                }
                HashMap<String, String> stuListMap = new HashMap<>();
                stuListMap.put("class_id", classId);
                XrsBury.clickBury4id("click_05_125_023", stuListMap);
                if (mClassGroupRoomEntity != null && mClassGroupRoomEntity.getSpaceFlight() != null) {
                    String jumpUrl = mClassGroupRoomEntity.getSpaceFlight().getJumpUrl();
                    if (XesDeviceYearClass.getYear(mContext) >= 2017 && !BlackDeviceUtil.isBlackDevice()) {
                        if (!SpaceFlightSkinUtils.fileExists(SpaceFlightSkinUtils.getSpaceFlightParLottieDir("xes_rocket.mp4"))) {
                            StartPath.start(ClassGroupRoomActivity.this, jumpUrl);
                        } else {
                            // The ship is hidden during the guide except in type-2 activities;
                            // onGuideStep(3) or onGuidError shows it again and resumes it.
                            if (!SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType())) {
                                lavAriShin.setVisibility(View.INVISIBLE);
                            }
                            lavAriShin.pauseAnimation();
                            mSpaceGuideView.setVisibility(View.VISIBLE);
                            mSpaceGuideView.start(jumpUrl);
                        }
                    } else {
                        StartPath.start(ClassGroupRoomActivity.this, jumpUrl);
                    }
                }
            }
        });

        // After the reader confirms the blackboard, the local entry is marked read and its count
        // raised by one, then the controller is rebound from the local data without reloading.
        mClassBlackBoardController.setOnBlackBrandListener(new ClassBlackBoardController.OnBlackBrandListener() {
            @Override
            public void onClickBlackOk(ClassRoomBlackBoardEntity entity) {
                if (entity != null && mClassGroupRoomEntity != null) {
                    int readNum = entity.getReadNum() + 1;
                    entity.setIsRead(1);
                    entity.setReadNum(readNum);
                    mClassGroupRoomEntity.setBlackboardInfo(entity);
                    mClassBlackBoardController.setBindData(mClassGroupRoomEntity);
                    mClassBlackBoardController.showLottieOk();
                }
            }
        });
        mSpaceGuideView.setOnGuideEventListener(new SpaceGuideView.OnGuideEventListener() {
            @Override
            public void onGuideStep(int position) {
                // Step 3 of the guide is where the ship reappears and resumes.
                if (position == 3) {
                    lavAriShin.setVisibility(View.VISIBLE);
                    lavAriShin.resumeAnimation();
                }
            }

            @Override
            public void onGuidError() {
                mSpaceGuideView.setVisibility(View.GONE);
                lavAriShin.setVisibility(View.VISIBLE);
                lavAriShin.resumeAnimation();
            }
        });
        // Cat tap, debounced at 3100 ms. It meows with the default bubble only when no stand-up is
        // waiting (town closed, or stand-up already shown); otherwise the tap is ignored.
        mLvCat.setOnClickListener(new OnUnDoubleClickListener(3100) {
            @Override
            public void onUnDoubleClick(View v) {
                if (!isCanCatStand()) {
                    playClickAnimation("喵~", 2000);
                }
            }
        });

        // The dialog opens only when the task list is non-empty. It is kept in a field so that
        // fillTaskList can refresh it if new data arrives while it is open.
        mIvTaskList.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClassGroupRoomEntity != null) {
                    ClassGroupRoomEntity.TaskListObjEntity task = mClassGroupRoomEntity.getTaskList();
                    if (task != null && task.getTask() != null && task.getTask().size() > 0) {
                        classTaskListDialog = new ClassTaskListDialog(mContext);
                        classTaskListDialog.setTaskListData(task, classId, planId);
                        classTaskListDialog.showDialog();

                        HashMap<String, String> taskDetailBtnMap = new HashMap<>();
                        taskDetailBtnMap.put("class_id", classId);
                        taskDetailBtnMap.put("status", String.valueOf(task.getStatus()));
                        XrsBury.clickBury4id("click_05_125_027", taskDetailBtnMap);
                    }
                }
            }
        });

        // Closing the notice shows the version tip once (the preference key is shared with
        // showFirstTrip) and records this class as closed in the CRVideoMobileUtils map, which
        // hasTeacherTask and fillCenterFloatDialog read to keep a closable notice hidden.
        ivLiveClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                vLiveMain.setVisibility(View.GONE);
                if (mClassGroupRoomEntity != null) {
                    if (!mShareDataManager.getBoolean("sp_class_room_version_tip911", false, 2)) {
                        String tip = mClassGroupRoomEntity.getVersionUpdateTxt();
                        playClickAnimation(tip, 4000);
                        mShareDataManager.put("sp_class_room_version_tip911", true, 2);
                    }
                    ClassGroupRoomEntity.TeacherNoticeEntity noticeSp = mClassGroupRoomEntity.getTeacherNotice();
                    HashMap<String, String> teacherTaskCloseMap = new HashMap<>();
                    teacherTaskCloseMap.put("class_id", classId);
                    teacherTaskCloseMap.put("type", noticeSp != null ? String.valueOf(noticeSp.getType()) : "1");
                    XrsBury.clickBury4id("click_05_125_029", teacherTaskCloseMap);
                }

                Map<String, Boolean> teacherNotice = CRVideoMobileUtils.getInstance().getShowTeacherNotice();
                if (teacherNotice != null) {
                    teacherNotice.put(classId, true);
                }
            }
        });

        mSwipeHorizontal.setOnDragActionListener(new SwipeHorizontal.OnDragActionListener() {
            @Override
            public void onStartOpenLeft() {
            }

            @Override
            public void onStartOpenRight() {
            }

            @Override
            public void onStartClose() {
            }

            // Any swipe pauses the blackboard before the scene changes.
            @Override
            public void onStartSwip() {
                if (mClassBlackBoardController != null) {
                    mClassBlackBoardController.onPause();
                }
            }

            // The left scene pauses the rank pendant, the earth loop and the video; onClosed
            // resumes the first two.
            @Override
            public void onLeftOpened() {
                pageStatus = 1;
                burySceneState(2);
                mClassBlackBoardController.onPause();
                lavRank.pauseAnimation();
                if (vSuperLoopMain.getVisibility() == View.VISIBLE) {
                    lavSuperLoop.pauseAnimation();
                }

                pauseVideo();
            }

            // The right scene keeps the earth loop running while it pauses the blackboard and the
            // video.
            @Override
            public void onRightOpened() {
                pageStatus = 2;
                burySceneState(3);
                mClassBlackBoardController.onPause();
                if (vSuperLoopMain.getVisibility() == View.VISIBLE) {
                    lavSuperLoop.resumeAnimation();
                }

                pauseVideo();
            }

            // Back in the centre, the paused animations resume, and the sleeping cat restarts
            // unless a stand-up is under way.
            @Override
            public void onClosed() {
                burySceneState(1);
                pageStatus = 0;
                mClassBlackBoardController.onResume();
                lavRank.resumeAnimation();
                if (vSuperLoopMain.getVisibility() == View.VISIBLE) {
                    lavSuperLoop.resumeAnimation();
                }
                if(!isStartStandAnim){
                    playCatAnimation();
                }
            }
        });


        // 这是地球的
        vSuperLoopMain.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClassGroupRoomEntity != null) {
                    ClassGroupRoomEntity.ClassCircle classCircle = mClassGroupRoomEntity.getClassCircle();
                    if (classCircle != null) {
                        StartPath.start(ClassGroupRoomActivity.this, classCircle.getJumpUrl());
                        HashMap<String, String> worldMap = new HashMap<>();
                        worldMap.put("class_id", classId);
                        BuryUtil.click4("click_05_125_019", worldMap.toString());
                    }
                }
            }
        });
        // The title fades over the first 31dp of scroll: alpha is 1 - scrollY/height, clamped to 1
        // at 0 and to 0 beyond. For example, with height 93 px, scrollY 31 gives about 0.67.
        final int height = getDimen(R.dimen.xes_dp_value_31);
        mCgScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                if (scrollY == 0) {
                    tvTitle.setAlpha(1);
                } else if (scrollY <= height) {
                    tvTitle.setAlpha(1 - (float) scrollY / (float) height);
                } else {
                    tvTitle.setAlpha(0);
                }
            }
        });

        findViewById(R.id.iv_cg_room_back).setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                finish();
            }
        });
        mIvClassRoomPhoto.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClassGroupRoomEntity == null || mClassGroupRoomEntity.getAlbum() == null) {
                    return;
                }
                String jumpUrl = mClassGroupRoomEntity.getAlbum().getJumpUrl();
                if (!TextUtils.isEmpty(jumpUrl)) {
                    StartPath.start(ClassGroupRoomActivity.this, jumpUrl);
                }
            }
        });
        ivTeachHead.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClassGroupRoomEntity == null) {
                    return;
                }
                ClassGroupRoomEntity.TeacherInfoEntity teacherInfo = mClassGroupRoomEntity.getTeacherInfoEntity();
                if (teacherInfo == null) {
                    return;
                }
                String jumpUrl = teacherInfo.getJumpUrl();
                String teacherId = teacherInfo.getTeacherId();
                BuryUtil.click(R.string.click_05_125_001, classId, teacherId);
                StartPath.start(ClassGroupRoomActivity.this, jumpUrl);
            }
        });
        // A plain listener, so every exit path reports the click to SensorsData itself. Type 1
        // subscribes to the live room; other types report the task as done and open the notice url
        // when one exists. A click event is recorded in both cases.
        tvEnterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClassGroupRoomEntity == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mClassGroupRoomEntity.getTeacherNotice() != null) {
                    final ClassGroupRoomEntity.TeacherNoticeEntity entity = mClassGroupRoomEntity.getTeacherNotice();
                    if (entity.getType() == 1) {
                        classGroupBll.subscribeLiveRoom(checkLoadEntity, entity.getLiveId(), new AbstractBusinessDataCallBack() {
                            @Override
                            public void onDataSucess(Object... objData) {
                                if (isFinishing() || tvEnterButton == null || mClassGroupRoomEntity == null) {
                                    return;
                                }
                                String tip = (String) objData[0];
                                String button = (String) objData[1];
                                if (!TextUtils.isEmpty(tip)) {
                                    tvLiveName.setText(tip);
                                    tvLiveName.setMaxLines(2);
                                    tvLiveTime.setVisibility(View.GONE);
                                }
                                tvEnterButton.setText(TextUtils.isEmpty(button) ? "已预约" : button);
                                tvEnterButton.setTextColor(ContextCompat.getColor(ClassGroupRoomActivity.this, R.color.COLOR_999999));
                                tvEnterButton.setBackgroundResource(R.drawable.shape_corners_14dp_1a999999);
                                tvEnterButton.setEnabled(false);
                                startCalendarAnim(1);

                                ClassGroupRoomEntity.TaskListObjEntity task = mClassGroupRoomEntity.getTaskList();
                                if (task == null || task.getTask() == null) {
                                    return;
                                }

                                List<ClassGroupRoomEntity.TaskListArrEntity> list = task.getTask();
                                for (int i = 0; i < list.size(); i++) {
                                    ClassGroupRoomEntity.TaskListArrEntity entityTask = list.get(i);
                                    if (entityTask == null) {
                                        continue;
                                    }

                                    if (entityTask.getType() == entity.getType() && entityTask.getLiveId() == entity.getLiveId()) {
                                        entityTask.setStatus(1);
                                        entityTask.setButton(TextUtils.isEmpty(button) ? "已预约" : button);
                                        if (!TextUtils.isEmpty(tip)) {
                                            entityTask.setName(tip);
                                        }
                                        break;
                                    }
                                }

                            }
                        });
                    } else {
                        if (!TextUtils.isEmpty(entity.getJumpUrl())) {
                            classGroupBll.classroomDoTask(classId, String.valueOf(entity.getType()));
                            StartPath.start(ClassGroupRoomActivity.this, entity.getJumpUrl());
                        }
                    }
                    Map<String, String> teacherTaskMap = new HashMap<>();
                    teacherTaskMap.put("plan_id", planId);
                    teacherTaskMap.put("class_id", classId);
                    teacherTaskMap.put("type", String.valueOf(entity.getType()));
                    teacherTaskMap.put("live_id", String.valueOf(entity.getLiveId()));
                    teacherTaskMap.put("subtype", String.valueOf(entity.getSubType()));
                    XrsBury.clickBury4id("click_05_125_011", teacherTaskMap);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //点击了班级挂件动效
        lavRank.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (bandDialog != null) {
                    bandDialog.cancelDialog();
                }
                if (mClassGroupRoomEntity == null) {
                    return;
                }
                ArrayList<ClassGroupRoomEntity.ClassList> mClassLists = mClassGroupRoomEntity.getClassLists();
                if (mClassLists != null && mClassLists.size() > 0) {
                    Map<String, String> liveMap = new HashMap<>();
                    liveMap.put("class_id", classId);
                    if (mClassLists.size() == 1) {
                        String jumpUrl = mClassLists.get(0).getJumpUrl();
                        StartPath.start(ClassGroupRoomActivity.this, jumpUrl);
                        liveMap.put("jump_type", mClassLists.get(0).getType() + "");
                        XrsBury.clickBury4id("click_05_125_004", liveMap);
                    } else if (mClassLists.size() > 1) {
                        bandDialog = new ClassGroupRankDialog(mContext, ContextManager.getApplication(), mClassLists);
                        bandDialog.setClassId(classId);
                        bandDialog.setPlanId(planId);
                        bandDialog.showDialog();
                        liveMap.put("jump_type", "1");
                        XrsBury.clickBury4id("click_05_125_004", liveMap);
                    }
                }
                playRankNormal();
            }
        });
    }

    /**
     * Plays the normal rank pendant endlessly, cancelling the current animation first.
     */
    private void playRankNormal() {
        lavRank.cancelAnimation();
        lavRank.setImageAssetsFolder("class_rank_normal/images");
        lavRank.setAnimation("class_rank_normal/rank_normal.json");
        lavRank.setRepeatCount(-1);
        lavRank.playAnimation();
    }

    /**
     * Page-view tracking carries the class id.
     */
    @Override
    protected Object getPvBuryParams() {
        Map<String, String> pvMap = new HashMap<>();
        pvMap.put("class_id", classId);
        return pvMap;
    }

    /**
     * Keeps the status bar enabled while the layout draws behind it.
     */
    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        if (statusBarConfig != null) {
            statusBarConfig.setEnableStatusBar(true);
            statusBarConfig.setFullScreenStable(true);
        }
    }

    /**
     * A guide left visible from an earlier start is hidden when the page returns.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mSpaceGuideView != null) {
            mSpaceGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * Each resume closes the swipe at once, reloads the room data, resumes the looping animations
     * and records a show event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isStop = false;
        mSwipeHorizontal.close(0);
        refreshData();
        mLvCat.resumeAnimation();
        mClassBlackBoardController.onResume();
        lavRank.resumeAnimation();
        if (vSuperLoopMain.getVisibility() == View.VISIBLE) {
            lavSuperLoop.resumeAnimation();
        }

        HashMap<String, String> showBuryMap = new HashMap<>();
        showBuryMap.put("class_id", classId);
        XrsBury.showBury4id("show_05_125_022", showBuryMap);

    }

    /**
     * Stops work that must not run in the background. Removing the cat's listeners means one-shot
     * listeners from a pending meow or stand-up do not fire later. The coach controller and
     * EnterModuleManager are torn down and set up again by the next data load, and both wobbles
     * are cleared so that load can restart them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mLvCat.pauseAnimation();
        mLvCat.removeAllAnimatorListeners();
        mLvCat.removeAllUpdateListeners();
        EnterModuleManager.getInstance().onDestroy();
        mClassBlackBoardController.onPause();
        lavRank.pauseAnimation();
        if (vSuperLoopMain.getVisibility() == View.VISIBLE) {
            lavSuperLoop.pauseAnimation();
        }

        // On non-default skins the spaceship animation is cancelled outright instead of paused;
        // showEnergyTypeLottie starts it again after the next load.
        if (!SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())
                && lavAriShin.isAnimating()) {
            lavAriShin.cancelAnimation();
        }

        if(coachTeacherController != null){
            coachTeacherController.onDestroy();
        }

        if (calendarAnimator != null) {
            calendarAnimator.cancel();
            calendarAnimator = null;
        }

        if (badgeAnimator != null) {
            badgeAnimator.cancel();
            badgeAnimator = null;
        }

        if (skipWatchDialog != null) {
            skipWatchDialog.onPause();
        }

        if(classTimerUtils != null){
            classTimerUtils.stopTimerTask();
        }
        pauseVideo();
    }

    /**
     * Releases the background fades, the transition and the guide. If a stand-up was in progress,
     * the cat slides back, the flag is cleared and the sleep loop restarts. Because the per-class
     * preference is already set, the stand-up does not run again.
     */
    @Override
    protected void onStop() {
        isStop = true;
        releaseAnim();
        if (mEnergyOrTransitionsView != null) {
            mEnergyOrTransitionsView.release();
        }
        if (mSpaceGuideView != null) {
            mSpaceGuideView.setVisibility(View.GONE);
            mSpaceGuideView.release(true);
        }

        if(catTransAnim != null){
            catTransAnim.cancel();
        }

        if(isStartStandAnim){
            startGoBackTransitionCat();
            isStartStandAnim = false;
            playCatAnimation();
        }
        super.onStop();
    }

    private void pauseVideo() {
        if (mVideoController != null) {
            mVideoController.onPause();
        }
    }

    /**
     * Same wobble shape as the badge, with the pivot 15 px from the top. The caller sets the
     * repeat count: 1 after a subscribe, -1 (endless) when the calendar reports an update. A
     * running wobble makes the call a no-op.
     */
    private void startCalendarAnim(int repeatCount) {
        if (calendarAnimator != null) {
            return;
        }
        rlCgCalendar.clearAnimation();
        calendarAnimator = ObjectAnimator.ofFloat(rlCgCalendar, "rotation", 0f, 6f, -3f, 2f, 0f);
        rlCgCalendar.setPivotX(rlCgCalendar.getWidth() / 2);
        rlCgCalendar.setPivotY(15);
        calendarAnimator.setDuration(3700);
        calendarAnimator.setRepeatCount(repeatCount);
        calendarAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float v) {
                float factor = 2.2f;
                if (v >= 0.45f) {
                    return 0f;
                }
                v *= factor;
                if (v > 1) {
                    return 1f;
                } else {
                    return v;
                }
            }
        });
        calendarAnimator.start();
    }

    /**
     * All teardown runs inside one try; an exception is printed, and the steps after it are
     * skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
            XesPushManager.getInstance(mContext).unRegisterCustomMessageListener(5, this);
            if (mStudViews != null) {
                mStudViews.clear();
                mStudViews = null;
            }
            // Drops any callbacks still queued on the handler of the back-button container.
            if (flRoomBack != null && flRoomBack.getHandler() != null) {
                flRoomBack.getHandler().removeCallbacksAndMessages(null);
            }

            if (lavAriShin != null && lavAriShin.isAnimating()) {
                lavAriShin.removeAllAnimatorListeners();
                lavAriShin.cancelAnimation();
            }

            if (mLvCat != null && mLvCat.isAnimating()) {
                mLvCat.removeAllAnimatorListeners();
                mLvCat.cancelAnimation();
            }

            if (lavRank != null) {
                lavRank.removeAllAnimatorListeners();
                lavRank.cancelAnimation();
            }

            if (lavSuperLoop != null && lavSuperLoop.isAnimating()) {
                lavSuperLoop.removeAllAnimatorListeners();
                lavSuperLoop.cancelAnimation();
            }
            if (bandDialog != null && bandDialog.isDialogShow()) {
                bandDialog.cancelDialog();
            }

            if(classTaskListDialog != null && classTaskListDialog.isDialogShow()){
                classTaskListDialog.cancelDialog();
            }

            if(mVideoController != null){
                mVideoController.onDestroy();
            }

            if (classTimerUtils != null) {
                classTimerUtils.onDestroy();
                classTimerUtils = null;
            }
            if (catTransAnim != null) {
                catTransAnim.cancel();
                catTransAnim = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cat's speech bubble: the default text and 2000 ms are used when the arguments are
     * empty or not positive. The bubble fades in and rises 7dp over 500 ms, stays for the given
     * time, then fades out over 500 ms while moving up. For example, 4000 ms keeps it on screen
     * for about 5 s. The view stays VISIBLE at alpha 0 afterwards.
     */
    private void showCatDialog(String strContent, long showTime) {
        String content = "左右滑动试试,有惊喜~喵!";
        if (!TextUtils.isEmpty(strContent)) {
            content = strContent;
        }
        long time = 2000;
        if (showTime > 0) {
            time = showTime;
        }

        TextView tvTrip = findViewById(R.id.tv_cat_trip);
        tvTrip.setVisibility(View.VISIBLE);
        tvTrip.clearAnimation();
        tvTrip.setText(content);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tvTrip, "alpha", 0f, 1.0f);
        alpha.setDuration(500);
        ObjectAnimator trAnim = ObjectAnimator.ofFloat(tvTrip, "translationY", getDimen(R.dimen.xes_dp_value_7), 0);
        trAnim.setDuration(500);

        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(tvTrip, "alpha", 1.0f, 0f);
        alphaOut.setDuration(500);
        ObjectAnimator trAnimOut = ObjectAnimator.ofFloat(tvTrip, "translationY", 0, getDimen(R.dimen.xes_negative_dp_value_7));
        trAnimOut.setDuration(500);

        AnimatorSet animMain = new AnimatorSet();
        AnimatorSet animHide = new AnimatorSet();
        animHide.play(alpha).with(trAnim);
        AnimatorSet animHideIn = new AnimatorSet();
        animHideIn.play(alphaOut).with(trAnimOut).after(time);

        animMain.playSequentially(animHide, animHideIn);
        animMain.start();
    }

    /**
     * 空届更换新皮肤 停止当前所有动效 刷新初始UI
     *
     * @return, 0:空届没有更新不用刷新UI, 1: 空届数据更新需要所有动画刷新,并且刷新界面, 2,只需要刷新UI
     */
    private int isChangeSkinOrEnergyUpdate() {
        // Without room data nothing changes. When space flight is closed, a non-default skin is
        // switched back to the default and redrawn at once. When the server skin and type match
        // the local ones (an empty server skin or an empty local type counts as a match), only an
        // energy update can apply. Any mismatch plays a transition and redraws once the new skin
        // is set.
        int isNotUpdate = 0;
        int isAllUpdate = 1;
        int isUpdateUI = 2;

        if (mClassGroupRoomEntity == null) {
            return isNotUpdate;
        }
        ClassGroupRoomEntity.SpaceFlightEntity entity = mClassGroupRoomEntity.getSpaceFlight();
        if (entity != null) {
            String currentSkin = SpaceFlightSkinUtils.getmCurrentSkin();
            String activityType = SpaceFlightSkinUtils.getmActivityType();
            if (entity.getIsOpen() != 1) {
                if (!SpaceFlightSkinUtils.DEFAULT_SKIN.equals(currentSkin)) {
                    SpaceFlightSkinUtils.setCurrentArriveSkin(classId, SpaceFlightSkinUtils.DEFAULT_SKIN, SpaceFlightSkinUtils.DEFAULT_ACTIVITY);
                    changeSkinFillData(0);
                }
            } else {
                String serviceSkin = entity.getCurrentArrive();
                // The server activity type is an int and is turned into a string so it can be
                // compared with the SpaceFlightSkinUtils constants.
                String serviceActivityType = entity.getActivityType() + "";
                if ((TextUtils.isEmpty(serviceSkin) || currentSkin.equals(serviceSkin)) && (TextUtils.isEmpty(activityType) || activityType.equals(serviceActivityType))) {
                    if (entity.getEnergyUpdate() == 1) {
                        // An energy update needs at least one student pair. During a coach stream
                        // only the flight animation is skipped, and 2 is still returned, so
                        // showBlackBoardBubble and showEnergyTypeLottie still treat it as an
                        // energy update.
                        if(mClassGroupRoomEntity.getStuPairList().size() > 0){

                            boolean isHasCoachTeacherStream = hasCoachTeacherStream();
                            if(!isHasCoachTeacherStream){
                                //上课状态下不播放能量值更新动效
                                AppMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mStudViews == null || mStudViews.size() == 0) {
                                            return;
                                        }
                                        int[] location = new int[2];
                                        lavAriShin.getLocationInWindow(location);
                                        int width = lavAriShin.getWidth();
                                        int height = lavAriShin.getHeight();
                                        int offset = (int) getResources().getDimension(R.dimen.xes_dp_value_4);
                                        mEnergyAnimView.setEndPoint(location[0] + width / 2 + offset, location[1] + height * 4 / 5);
                                        mEnergyAnimView.setVisibility(View.VISIBLE);
                                        mEnergyAnimView.start(mStudViews);
                                        energyUpdateLottie();
                                    }
                                }, 200);
                            }

                            return isUpdateUI;
                        }
                    }
                } else {
                    // Return 1 tells dataCallBack not to redraw; the redraw below happens after a
                    // 2000 ms delay.
                    isNotUpdate = isAllUpdate;
                    try {
                        // Clearing windowNum makes classRoomDeskSetting measure the window rows
                        // again for the new skin.
                        windowNum = 0;
                        // Transition kind by target activity: SD plays none, type 3 plays 4, type
                        // 2 plays 3, and any other type plays 1 when leaving the default skin and
                        // 2 when moving between skins.
                        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(serviceActivityType)) {
                        } else if (SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(serviceActivityType)) {
                            startTransitions(4);
                        } else if (SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(serviceActivityType)) {
                            startTransitions(3);
                        } else {
                            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(currentSkin)) {
                                startTransitions(1);
                            } else {
                                startTransitions(2);
                            }
                        }
                        // A skin already on disk is applied at once; otherwise it is downloaded
                        // first. A failed download still ends the transition and redraws, but
                        // keeps the old skin.
                        if (SpaceFlightSkinUtils.hasSpaceFlightSkin(serviceSkin)) {
                            SpaceFlightSkinUtils.setCurrentArriveSkin(classId, serviceSkin, serviceActivityType);
                            mEnergyOrTransitionsView.release(false);
                            changeSkinFillData(2000);
                        } else {
                            SpaceFlightSkinDownload.getClassRoomSpaceResource(serviceSkin, new SpaceFlightSkinDownload.OnDownloadSkinCallback() {
                                @Override
                                public void onSuccess() {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    SpaceFlightSkinUtils.setCurrentArriveSkin(classId, serviceSkin, serviceActivityType);
                                    mEnergyOrTransitionsView.release(false);
                                    changeSkinFillData(2000);
                                }

                                @Override
                                public void onFailed() {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    mEnergyOrTransitionsView.release(false);
                                    changeSkinFillData(2000);
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return isNotUpdate;
    }

    /**
     * Not used in type-2 activities, which show charge levels instead. It plays the energy
     * animation and, when it ends, the floating animation; type-3 activities use the autumn
     * variants of both.
     */
    private void energyUpdateLottie() {
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType())) {
            return;
        }
        final boolean isType3 = SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType());
        String lottiePath = isType3 ? SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_energy_autumn") : SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_energy");
        SpaceFlightSkinUtils.playLottie(lavAriShin, lottiePath, "SpaceShipEnergy.json",
                new SpaceFlightSkinUtils.OnLottieAnimListener() {
                    @Override
                    public void onAnimEnd() {
                        String lottiePath = isType3 ? SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_float_autumn") : SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_float");
                        SpaceFlightSkinUtils.playLottie(lavAriShin, lottiePath, "SpaceShipFloat.json");
                    }
                }, false, 0, 100);
    }


    /**
     * The delay is 0 or 2000 ms, so a skin transition can finish before these steps run. The cat
     * guide comes first, then the bubbles, the notice, the ship animation and the timers.
     * EnterModuleManager is set up before the choice between the coach stream and the blackboard
     * video, and the blackboard is rebound last.
     */
    private void delayedShowBlackVideo(long time) {
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                showFirstTrip();
                showBlackBoardBubble();

                fillCenterFloatDialog();
                showEnergyTypeLottie();
                fillTimerTask();
                EnterModuleManager.getInstance().init(mClassGroupRoomEntity, coachTeacherController);
                if(EnterModuleManager.getInstance().isHasCoachTeacherStream()){
                    fillCoachTeacher();
                }else {
                    fillBlackBoardVideo();
                }

                mClassBlackBoardController.setBindData(mClassGroupRoomEntity);
                mClassBlackBoardController.setNoticeEncourageData();
            }
        }, time);
    }

    /**
     * 填充定时任务
     */
    private void fillTimerTask(){
        // Starts the timed callbacks handled in initTimer, using the current room data.
        if(classTimerUtils != null){
            classTimerUtils.startTimer(mClassGroupRoomEntity);
        }
    }

    /**
     * 初始化定时任务
     */
    private void initTimer(){
        // The listener reacts to timed events. showWatch lowers the chat and opens the catch-up
        // dialog. openChat switches chat on once. upChat moves chat up once. stream marks the
        // after-course live as pulling, which makes hasCoachTeacherStream true, and shows the
        // coach stream.
        classTimerUtils = new ClassTimerUtils();
        classTimerUtils.setClassTimerListener(new ClassTimerListener() {
            @Override
            public void showWatch() {
                //显示追看
                if(classGroupIMFragment != null){
                    classGroupIMFragment.upChatView(false);
                }

                skipWatchDialog = new SkipWatchDialog(mContext);
                skipWatchDialog.showDialog();
                skipWatchDialog.setWatchData(mClassGroupRoomEntity);

                HashMap<String, String> showMaps = new HashMap<>();
                showMaps.put("class_id", classId);
                showMaps.put("plan_id", planId);
                XrsBury.showBury4id("show_05_125_039", showMaps);
            }

            @Override
            public void openChat() {
                //后端开启聊天
                if(classGroupIMFragment != null && mClassGroupRoomEntity != null){
                    ClassGroupChatInfoEntity chatInfoEntity = mClassGroupRoomEntity.getChatInfo();
                    if (chatInfoEntity != null && chatInfoEntity.getChatOpen() != 1) {
                        chatInfoEntity.setChatOpen(1);
                        classGroupIMFragment.setClassChatInfo(chatInfoEntity);
                        classGroupIMFragment.resetLayoutLiveForce(true);
                    }
                }
            }

            @Override
            public void upChat() {
                //聊天区域上移
                if(classGroupIMFragment != null && !upChatView){
                    classGroupIMFragment.upChatView(true);
                    upChatView = true;
                }
            }

            @Override
            public void stream() {
                //请求流
                if(mClassGroupRoomEntity != null){
                    ClassGroupRoomEntity.AfterCourseLiveInfoEntity infoEntity = mClassGroupRoomEntity.getAfterCourseLiveInfo();
                    // The stream is requested only once, and never for an entry with from 1, which
                    // already counts as a coach stream.
                    if(infoEntity != null && (infoEntity.getPullStream() != 1) && infoEntity.getFrom() != 1) {
                        if(mVideoController != null){
                            mVideoController.onScrollRight();
                        }
                        infoEntity.setPullStream(1);
                        fillCoachTeacher();
                    }
                }
            }
        });
    }

    /**
     * 填充粉笔头话气泡弹窗
     */
    private void showBlackBoardBubble() {
        // The one-time card tip, shown over the user's own star for 5 s, takes priority when
        // students can be tapped for cards. Otherwise the general bubbles show, except during an
        // energy update or a coach stream. The bubble grid always gets the current pairs, and a
        // calendar update starts an endless wobble.
        if (mClassGroupRoomEntity != null) {
            boolean isShowCardRed = mShareDataManager.getBoolean("sp_class_room_card_version_tip913", false, 1);
            if (!isShowCardRed && mClassGroupRoomEntity.getStuClickType() == 1) {
                SpaceFlightSkinHelper.structureShowBubble(mContext, mStuMeView, "点我看看个人名片吧～", 5000);
                mShareDataManager.put("sp_class_room_card_version_tip913", true, 1);
            } else if (changeSkinOrEnergyUpdate != 2 && !hasCoachTeacherStream()) {
                SpaceFlightSkinHelper.structureShowBubble(mClassGroupRoomEntity);
            }
            rvStuBubbleAdapter.setDatas(mClassGroupRoomEntity.getStuPairList());

            ClassGroupRoomEntity.ClassCalendarEntity classCalendarEntity = mClassGroupRoomEntity.getCalendar();
            if (classCalendarEntity != null && classCalendarEntity.getIsUpdate() == 1) {
                startCalendarAnim(-1);
            }
        }
    }

    /**
     * 填充老师信息
     */
    private void fillTeacherInfo() {
        // The teacher background comes from a drawable on the default skin and from the skin
        // folder on other skins.
        if (mClassGroupRoomEntity != null) {
            ClassGroupRoomEntity.TeacherInfoEntity teacherInfo = mClassGroupRoomEntity.getTeacherInfoEntity();
            if (teacherInfo != null) {
                tvTeachName.setText(teacherInfo.getName());
                ImageLoader.with(mContext).load(teacherInfo.getAvatar()).diskCacheStrategy(DiskCacheStrategy.NONE).placeHolder(R.drawable.ic_personal_cg_teacher_default).into(ivTeachHead);
            }
        }
        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {
            ImageLoader.with(mContext).load(R.drawable.personals_icon_cg_teacher_bg).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivTeachBg);
        } else {
            String dir = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
            File file = new File(dir, "skin_room_teacher_bg_img.webp");
            ImageLoader.with(mContext).load(file).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivTeachBg);
        }
    }

    /**
     * A coach stream counts as present when the page was entered with from 1 or the after-course
     * live is marked as pulling; without room data it is false.
     */
    private boolean hasCoachTeacherStream(){
        if(mClassGroupRoomEntity == null){
            return false;
        }
        boolean hasCoachTeacherStream = false;
        if(from == 1){
            hasCoachTeacherStream = true;
        }else {
            ClassGroupRoomEntity.AfterCourseLiveInfoEntity infoEntity = mClassGroupRoomEntity.getAfterCourseLiveInfo();
            if(infoEntity != null && infoEntity.getPullStream() == 1){
                hasCoachTeacherStream = true;
            }
        }
        return hasCoachTeacherStream;
    }

    /**
     * 填充数据
     */
    private void fillData() {
        // The common first step of every redraw; changeSkinFillData runs it again, so a load with
        // result 0 or 2 fills these views twice.
        if (mClassGroupRoomEntity != null) {
            //填充班级信息
            fillClassInfo();
            //填充老师数据
            fillTeacherInfo();
            //填充学生数据
            fillStudentInfo();
            //填充黑板报数据
            fillBlackBoard();
            //填充背景色
            fillBackgroundColor();
            //填充勋章
            fillBadgeInfo();
        } else {
            flRoomBack.bringToFront();
        }
    }

    /**
     * The badge wall shows only when it has a url, and wobbles when its update flag is 1.
     */
    private void fillBadgeInfo() {
        if (mClassGroupRoomEntity != null) {
            ClassGroupRoomEntity.BadgeInfo badgeInfo = mClassGroupRoomEntity.getBadgeInfo();
            if ((badgeInfo != null) && !TextUtils.isEmpty(badgeInfo.getJumpUrl())) {
                iv_badge_wall.setVisibility(View.VISIBLE);
                if (mClassGroupRoomEntity.getBadgeInfo().getIsUpdate() == 1) {
                    startBadgeAnim();
                }
            } else {
                iv_badge_wall.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Desk and window layout runs before the chat, tasks and praise widgets, and the delayed steps
     * wait for the given time. On missing data only the back button is raised so the page can be
     * left.
     */
    private void changeSkinFillData(long time) {
        fillData();
        if (mClassGroupRoomEntity != null) {
            classRoomDeskSetting();

            fillClassGroupChat();
            //填充每日任务
            fillTaskList();
            //填充点赞、超级圈信息
            fillPraiseInfo();
            delayedShowBlackVideo(time);

            startTopAlphaAnim();
            burySceneState(1);
        } else {
            flRoomBack.bringToFront();
        }
    }

    /**
     * 展示第一次教程
     */
    private void showFirstTrip() {
        // Chooses at most one cat action per load. Missing data, a coach stream or a visible
        // teacher notice leave the cat asleep. With the town open, the first visit per class plays
        // the stand-up, and later visits play a meow with the cat text. Otherwise the one-time
        // tips run in order: version text, blackboard hint, cat text, then sleep.
        if (mClassGroupRoomEntity == null || hasCoachTeacherStream() || hasTeacherTask()) {
            playCatAnimation();
            return;
        }
        if(isTownOpen()){
            if(!isCatStandShowed()){
                if (mClassGroupRoomEntity.getGrowthTowns() != null) {
                    playCatStandUpAnimation(mClassGroupRoomEntity.getCatText(), 1500);
                }
            }else {
                playClickAnimation(mClassGroupRoomEntity.getCatText(), 4000);
            }
        }else {
            boolean isFirstBlackBoard = mShareDataManager.getBoolean("sp_class_room_show_black_board_guide", false, 1);
            boolean isFirstCat = mShareDataManager.getBoolean("sp_class_room_show_cat", false, 2);
            // The cat-text flag counts only on the default skin, so on other skins the cat text
            // repeats once the earlier tips have been shown.
            isFirstCat = isFirstCat && SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin());
            boolean isFirstRedPack = mShareDataManager.getBoolean("sp_class_room_version_tip911", false, 2);
            if (!isFirstRedPack) {
                playClickAnimation(mClassGroupRoomEntity.getVersionUpdateTxt(), 4000);
                mShareDataManager.put("sp_class_room_version_tip911", true, 2);
            } else if (!isFirstBlackBoard) {
                playClickAnimation("点击黑板试试吖!", 4000);
                mShareDataManager.put("sp_class_room_show_black_board_guide", true, 1);
            } else if (!isFirstCat) {
                playClickAnimation(mClassGroupRoomEntity.getCatText(), 4000);
                mShareDataManager.put("sp_class_room_show_cat", true, 2);
            } else {
                playCatAnimation();
            }
        }
    }

    /**
     * On the default skin, desks show and the stars and ship hide. SD hides the stars and the ship
     * container. Types 2 and 3 use the autumn dock without stars, while other skins load both
     * stars from the skin folder. The ship container is 124dp high for type 2 and 148dp otherwise.
     */
    private void classRoomDeskSetting() {
        final boolean isType2 = SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType());
        final boolean isType3 = SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType());
        final boolean isTypeSd = SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType());

        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {
            ivClassRoomDeskRight.setVisibility(View.VISIBLE);
            ivClassRoomDeskLeft.setVisibility(View.VISIBLE);
            ivRoomRightBackStar.setVisibility(View.GONE);
            ivRoomLeftBackStar.setVisibility(View.GONE);
            mRlAriShin.setVisibility(View.GONE);
            lavAriShin.setVisibility(View.GONE);
            if(lavAriShin.isAnimating()){
                lavAriShin.resumeAnimation();
            }
        } else {
            ivClassRoomDeskRight.setVisibility(View.GONE);
            ivClassRoomDeskLeft.setVisibility(View.GONE);

            if(isTypeSd){
                ivRoomRightBackStar.setVisibility(View.GONE);
                ivRoomLeftBackStar.setVisibility(View.GONE);
                mRlAriShin.setVisibility(View.GONE);
            }else {
                if (isType2 || isType3) {
                    ivRoomRightBackStar.setVisibility(View.GONE);
                    ivRoomLeftBackStar.setVisibility(View.GONE);
                    ivAirDork.setImageResource(R.drawable.personal_space_dock_autumn);
                } else {
                    ivRoomRightBackStar.setVisibility(View.VISIBLE);
                    ivRoomLeftBackStar.setVisibility(View.VISIBLE);
                    ivAirDork.setImageResource(R.drawable.personal_space_dock);
                    String dir = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
                    File file = new File(dir, "skin_room_left_back_star.webp");
                    ImageLoader.with(mContext).load(file).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivRoomLeftBackStar);
                    file = new File(dir, "skin_room_right_back_star.webp");
                    ImageLoader.with(mContext).load(file).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivRoomRightBackStar);
                }
                mRlAriShin.setVisibility(View.VISIBLE);
                lavAriShin.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams arisLp = (RelativeLayout.LayoutParams) mRlAriShin.getLayoutParams();
                if (arisLp != null) {
                    arisLp.height = getDimen(isType2 ? R.dimen.xes_dp_value_124 : R.dimen.xes_dp_value_148);
                    mRlAriShin.setLayoutParams(arisLp);
                }

                Map<String, String> shuttleBusMap = new HashMap<>();
                shuttleBusMap.put("class_id", classId);
                XrsBury.showBury4id("show_05_125_023", shuttleBusMap);
            }
        }

        // On skinned pages the window lists are moved in drawing order: to index 1 for types 2 and
        // 3, otherwise just above the nebula fade layer. The add-view layers then go directly
        // above the windows in SD and directly below them otherwise.
        if (!SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {
            mLeftWindowParent.removeView(mLeftWindow);
            mRightWindowParent.removeView(mRightWindow);
            if (isType2 || isType3) {
                mLeftWindowParent.addView(mLeftWindow, 1);
                mRightWindowParent.addView(mRightWindow, 1);
            } else {
                int targetLeftIndex = mLeftWindowParent.indexOfChild(mBgAlphaAnimLeft);
                mLeftWindowParent.addView(mLeftWindow, targetLeftIndex + 1);
                int targetRightIndex = mRightWindowParent.indexOfChild(mBgAlphaAnimRight);
                mRightWindowParent.addView(mRightWindow, targetRightIndex + 1);
            }
            mLeftWindowParent.removeView(mLeftRlAddView);
            mRightWindowParent.removeView(mRightRlAddView);
            int windowLeftIndex = mLeftWindowParent.indexOfChild(mLeftWindow);
            int windowRightIndex = mRightWindowParent.indexOfChild(mRightWindow);
            if(isTypeSd){
                mLeftWindowParent.addView(mLeftRlAddView, windowLeftIndex + 1);
                mRightWindowParent.addView(mRightRlAddView, windowRightIndex + 1);
            }else {
                mLeftWindowParent.addView(mLeftRlAddView, windowLeftIndex);
                mRightWindowParent.addView(mRightRlAddView, windowRightIndex);
            }
        }
        // A first layout, or one after a skin switch, measures the rows; otherwise the known row
        // count is reused.
        if (windowNum == 0) {
            initWindow();
        } else {
            initWindowAdapter(windowNum);
        }
    }

    /**
     * Runs only on skinned, non-SD pages. Type 2 animates the charge bar from the saved level to
     * the server rate, defaulting to 60 when absent or negative, and saves the new level. Other
     * types play the float animation. Old devices or missing files get a static image instead.
     */
    private void showEnergyTypeLottie() {
        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {
            return;
        }
        if(SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType())){
            return;
        }
        final boolean isType2 = SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType());
        final boolean isType3 = SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType());

        if(lavAriShin.isAnimating()){
            lavAriShin.resumeAnimation();
        }

        String lottiePath;
        String lottieJson;
        if (isType2) {
            lottiePath = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_charge_mode");
            lottieJson = lottiePath + File.separator + "SpaceShipChargeMode.json";
        } else if (isType3) {
            lottiePath = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_float_autumn");
            lottieJson = lottiePath + File.separator + "SpaceShipFloat.json";
        } else {
            lottiePath = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_float");
            lottieJson = lottiePath + File.separator + "SpaceShipFloat.json";
        }
        if (XesDeviceYearClass.getYear(mContext) >= 2017 && SpaceFlightSkinUtils.fileExists(lottieJson)) {
            if (isType2) {
                ClassGroupRoomEntity.SpaceFlightEntity entity = mClassGroupRoomEntity.getSpaceFlight();
                int targetPercentage = 60;
                if (entity != null && entity.getEnergyRate() >= 0) {
                    targetPercentage = entity.getEnergyRate();
                }
                int currentEnergy = SpaceFlightSkinUtils.getCurrentEnergy(classId);
                // During an energy update the bar holds at the old level for 2500 ms and then
                // fills, so the energy flight lands first. For example, saved 30 and rate 75 shows
                // 30, then animates 30 to 75 and saves 75.
                if (changeSkinOrEnergyUpdate == 2) {
                    SpaceFlightSkinUtils.playLottie(lavAriShin, lottiePath, "SpaceShipChargeMode.json", currentEnergy, currentEnergy);
                    final String finalLottiePath = lottiePath;
                    final int finalTargetPercentage = targetPercentage;
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            SpaceFlightSkinUtils.playLottie(lavAriShin, finalLottiePath, "SpaceShipChargeMode.json", currentEnergy, finalTargetPercentage);
                            SpaceFlightSkinUtils.saveCurrentEnergy(classId, finalTargetPercentage);
                        }
                    }, 2500);
                } else {
                    SpaceFlightSkinUtils.playLottie(lavAriShin, lottiePath, "SpaceShipChargeMode.json", currentEnergy, targetPercentage);
                    SpaceFlightSkinUtils.saveCurrentEnergy(classId, targetPercentage);
                }
            } else {
                SpaceFlightSkinUtils.playLottie(lavAriShin, lottiePath, "SpaceShipFloat.json");
            }
        } else {
            if (isType2) {
                lavAriShin.setImageResource(R.drawable.personals_space_fly_img_summer);
            } else if (isType3) {
                lavAriShin.setImageResource(R.drawable.personals_space_fly_img_autumn);
            } else {
                lavAriShin.setImageResource(R.drawable.personals_space_fly_img);
            }
        }
    }

    /**
     * 填充学生UI
     */
    private void fillStudentInfo() {
        // The student grid shows the pairs from the latest data.
        if (mClassGroupRoomEntity == null) {
            return;
        }
        List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> studentEntities = mClassGroupRoomEntity.getStuPairList();
        rvStuListAdapter.setDatas(studentEntities);
    }

    /**
     * Sets up the coach controller and EnterModuleManager from the current data, requests live
     * entry, and lets the gesture layout take swipes for the coach view.
     */
    private void fillCoachTeacher(){
        if(mClassGroupRoomEntity == null){
            return;
        }
        coachTeacherController.init(mClassGroupRoomEntity, from);
        EnterModuleManager.getInstance().init(mClassGroupRoomEntity, coachTeacherController);
        EnterModuleManager.getInstance().getLiveEnter();
        blackBoardScrollListener(true);
    }

    /**
     * 处理背景色
     */
    private void fillBackgroundColor() {
        // Types 2, 3 and SD use transparent overlays and header images from the skin folder, with
        // a 98dp school-opening banner. SD takes its chalk image from the skin folder, while types
        // 2 and 3 use the summer chalk. Other pages use the warm background, translucent white
        // overlays and a 95dp banner. A term-begin flag of 1 shows the three banners and hides the
        // title.
        if (mClassGroupRoomEntity == null) {
            return;
        }

        View rlBack = findViewById(R.id.rl_class_group_content);
        View changeBackground = findViewById(R.id.v_room_bg_view);
        View vLeftBgChange = findViewById(R.id.v_left_bg_view);
        View vRightBgChange = findViewById(R.id.v_right_bg_view);

        ImageView ivLeftAnimBg = findViewById(R.id.iv_left_anim_bg);
        ImageView ivRightAnimBg = findViewById(R.id.iv_right_anim_bg);
        ImageView ivRoomAnimBg = findViewById(R.id.iv_room_anim_bg);

        ImageView ivTeacherFenbi = findViewById(R.id.iv_cg_teacher_fenbi);
        View ivSkinRoomSchoolOpens = findViewById(R.id.iv_skin_room_school_opens);
        RelativeLayout.LayoutParams ivSkinRoomSchoolOpenParam = (RelativeLayout.LayoutParams) ivSkinRoomSchoolOpens.getLayoutParams();

        boolean isTypeSd = SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType());
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType())
                || SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType())
                || isTypeSd) {

            if (isTypeSd) {
                rlBack.setBackgroundColor(Color.parseColor("#D6E2FA"));
                String dir = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
                File file = new File(dir, "skin_room_container.webp");
                ImageLoader.with(mContext).load(file).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivTeacherFenbi);
            } else {
                rlBack.setBackgroundColor(Color.parseColor("#DADCF0"));
                ivTeacherFenbi.setImageResource(R.drawable.ic_class_room_teacher_fenbi_shuqi);
            }

            changeBackground.setBackgroundColor(Color.parseColor("#00000000"));
            vLeftBgChange.setBackgroundColor(Color.parseColor("#00000000"));
            vRightBgChange.setBackgroundColor(Color.parseColor("#00000000"));

            ivLeftAnimBg.setVisibility(View.VISIBLE);
            ivRightAnimBg.setVisibility(View.VISIBLE);
            ivRoomAnimBg.setVisibility(View.VISIBLE);

            String dir = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
            File file = new File(dir, "skin_header_left_anim_bg.webp");
            ImageLoader.with(mContext).load(file).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivLeftAnimBg);
            file = new File(dir, "skin_header_room_anim_bg.webp");
            ImageLoader.with(mContext).load(file).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivRoomAnimBg);
            file = new File(dir, "skin_header_right_anim_bg.webp");
            ImageLoader.with(mContext).load(file).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivRightAnimBg);

            ivSkinRoomSchoolOpenParam.height = XesDensityUtils.dp2px(98);
        } else {
            ivSkinRoomSchoolOpenParam.height = XesDensityUtils.dp2px(95);
            ivTeacherFenbi.setImageResource(R.drawable.ic_class_room_teacher_fenbi);
            rlBack.setBackgroundColor(Color.parseColor("#F7C87A"));
            changeBackground.setBackgroundColor(Color.parseColor("#ADFFFFFF"));
            vLeftBgChange.setBackgroundColor(Color.parseColor("#ADFFFFFF"));
            vRightBgChange.setBackgroundColor(Color.parseColor("#ADFFFFFF"));

            ivLeftAnimBg.setVisibility(View.GONE);
            ivRightAnimBg.setVisibility(View.GONE);
            ivRoomAnimBg.setVisibility(View.GONE);
        }

        View ivSkinRoomRightSchoolOpens = findViewById(R.id.iv_skin_room_right_school_opens);
        View ivSkinRoomLeftSchoolOpens = findViewById(R.id.iv_skin_room_left_school_opens);
        if (mClassGroupRoomEntity.getIsTermBegin() == 1) {
            ivSkinRoomSchoolOpens.setVisibility(View.VISIBLE);
            ivSkinRoomRightSchoolOpens.setVisibility(View.VISIBLE);
            ivSkinRoomLeftSchoolOpens.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        } else {
            ivSkinRoomSchoolOpens.setVisibility(View.GONE);
            ivSkinRoomRightSchoolOpens.setVisibility(View.GONE);
            ivSkinRoomLeftSchoolOpens.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 填充班级名称
     */
    private void fillClassInfo() {
        // Sets the title and takes planId from the chat info; planId is used later by dialogs and
        // tracking. The chat info also receives the teacher, class and course it needs. The entry
        // mode is copied into the after-course info so the stream timer callback can check it.
        if (mClassGroupRoomEntity != null) {
            ClassGroupRoomEntity.ClassInfoEntity mClassInfoEntity = mClassGroupRoomEntity.getClassInfoEntity();
            if (mClassInfoEntity != null) {
                String className = mClassInfoEntity.getClassName();
                tvTitle.setText(className);
            } else {
                tvTitle.setText("");
            }
            ClassGroupChatInfoEntity chatInfoEntity = mClassGroupRoomEntity.getChatInfo();
            if (chatInfoEntity != null) {
                planId = chatInfoEntity.getPlanId();
                ClassGroupRoomEntity.TeacherInfoEntity infoEntity = mClassGroupRoomEntity.getTeacherInfoEntity();
                if (infoEntity != null) {
                    chatInfoEntity.setTeacherHeadImg(infoEntity.getAvatar());
                    chatInfoEntity.setTeacherName(infoEntity.getName());
                }
                chatInfoEntity.setClassId(classId);
                chatInfoEntity.setCourseInfo(mClassGroupRoomEntity.getCourseInfo());
            }

            ClassGroupRoomEntity.AfterCourseLiveInfoEntity infoEntity = mClassGroupRoomEntity.getAfterCourseLiveInfo();
            if(infoEntity != null){
                infoEntity.setFrom(from);
            }
        }
    }

    /**
     * 处理点赞排行，超级圈（地球）
     */
    private void fillPraiseInfo() {
        // The rank pendant plays the new-message animation when any class entry has an update, and
        // the normal loop otherwise. The flag named isType3 is true for types 2, 3 and SD and
        // picks the autumn earth images.
        if (mClassGroupRoomEntity == null) {
            return;
        }
        final ArrayList<ClassGroupRoomEntity.ClassList> mClassLists = mClassGroupRoomEntity.getClassLists();

        //点赞
        if (mClassLists != null && mClassLists.size() > 0) {
            boolean hasNewMsg = false;
            for (int i = 0; i < mClassLists.size(); i++) {
                ClassGroupRoomEntity.ClassList classList = mClassLists.get(i);
                if (classList.getIsUpdate() == 1) {
                    hasNewMsg = true;
                    break;
                }
            }
            if (hasNewMsg) {
                playRankNewMsg();
            } else {
                playRankNormal();
            }
        }

        boolean isType3 = SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType())
                || SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType())
                || SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType());
        ClassGroupRoomEntity.ClassCircle mClassCircle = mClassGroupRoomEntity.getClassCircle();


        //超级圈
        if (mClassCircle != null && !TextUtils.isEmpty(mClassCircle.getJumpUrl())) {
            if (lavSuperLoop.isAnimating()) {
                lavSuperLoop.cancelAnimation();
            }
            // remindStat 1 selects the reminder animation and its images; either animation then
            // loops without end, replacing the static earth.
            if (1 == mClassCircle.getRemindStat()) {
                //有超级圈已绑定
                lavSuperLoop.setAnimation("class_loop/feeds_remind.json");
                lavSuperLoop.setImageAssetsFolder("class_loop/images");
            } else {
                lavSuperLoop.setAnimation("class_loop/feeds_normal.json");
            }
            lavSuperLoop.setRepeatCount(ValueAnimator.INFINITE);
            lavSuperLoop.playAnimation();
            vSuperLoopMain.setVisibility(View.VISIBLE);
            vStaticEarth.setVisibility(View.GONE);
            ivSuperBelowBg.setImageResource(isType3 ? R.drawable.ic_cg_earth_bg_autumn : R.drawable.ic_cg_earth_bg);
        } else {
            vStaticEarth.setVisibility(View.VISIBLE);
            lavSuperLoop.cancelAnimation();
            lavSuperLoop.clearAnimation();
            vSuperLoopMain.setVisibility(View.GONE);
            vStaticEarth.setImageResource(isType3 ? R.drawable.ic_personal_cg_bg_right_autumn : R.drawable.ic_personal_cg_bg_right);
        }
    }

    /**
     * 播放猫咪动画
     */
    private void playCatAnimation() {
        // Loads the sleep animation from assets and plays it endlessly once the load calls back;
        // the repeat count is set before the composition arrives.
        if (mLvCat.isAnimating()) {
            mLvCat.cancelAnimation();
        }
        mLvCat.setRepeatCount(ValueAnimator.INFINITE);
        LottieCompositionFactory.fromAsset(mContext, "class_cat_sleep/cat_sleep.json").addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                mLvCat.setComposition(result);
                mLvCat.playAnimation();
            }
        });
    }

    /**
     * 点击之后播放猫咪动画
     */
    private void playClickAnimation(String strContent, long showTime) {
        // Shows the bubble and plays the meow animation with repeat count 1, so it plays twice. A
        // listener that removes itself then returns the cat to sleep unless a stand-up is waiting.
        // A click event is recorded on every call, including calls from showFirstTrip.
        showCatDialog(strContent, showTime);
        if (mLvCat.isAnimating()) {
            mLvCat.cancelAnimation();
        }
        mLvCat.setRepeatCount(1);
        LottieCompositionFactory.fromAsset(mContext, "class_cat_say/cat_meow.json").addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                mLvCat.setComposition(result);
                mLvCat.playAnimation();
            }
        });
        mLvCat.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLvCat.removeAnimatorListener(this);
                if(!isCanCatStand()){
                    playCatAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        HashMap<String, String> catBuryMap = new HashMap<>();
        catBuryMap.put("class_id", classId);

        XrsBury.clickBury4id("click_05_125_020", catBuryMap);
    }

    /**
     * 播放排行榜消息
     */
    private void playRankNewMsg() {
        // Plays the new-message animation with repeat count 3, four plays in all, then a listener
        // that removes itself switches to the normal loop.
        lavRank.cancelAnimation();
        lavRank.setImageAssetsFolder("class_rank/images");
        lavRank.setAnimation("class_rank/rank_new.json");
        lavRank.setRepeatCount(3);
        lavRank.playAnimation();
        lavRank.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lavRank.removeAnimatorListener(this);
                playRankNormal();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * The notice counts as showing unless it is closable (isClose 1) and has been closed for this
     * class. For example, isClose 0 always counts as showing.
     */
    private boolean hasTeacherTask() {
        if (mClassGroupRoomEntity == null) {
            return false;
        }
        ClassGroupRoomEntity.TeacherNoticeEntity entityTemp = mClassGroupRoomEntity.getTeacherNotice();
        if (entityTemp == null) {
            return false;
        }
        Map<String, Boolean> teacherNotice = CRVideoMobileUtils.getInstance().getShowTeacherNotice();
        boolean b = teacherNotice != null && teacherNotice.get(classId) != null ? teacherNotice.get(classId) : false;
        boolean hasTeacherTask = !(entityTemp.getIsClose() == 1 && b);
        return hasTeacherTask;
    }

    /**
     * 填充上课状态信息
     */
    private void fillCenterFloatDialog() {
        // Hides the notice at once and decides after 1000 ms. The button style is reset each time
        // because a subscribe may have disabled it. An empty live time gives the name two lines.
        // The close icon appears only for closable notices, and the text icon hides if it fails to
        // load.
        vLiveMain.setVisibility(View.INVISIBLE);
        if (mClassGroupRoomEntity == null) {
            return;
        }

        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                ClassGroupRoomEntity.TeacherNoticeEntity entityTemp = mClassGroupRoomEntity.getTeacherNotice();
                if (entityTemp == null) {
                    return;
                }

                Map<String, Boolean> teacherNotice = CRVideoMobileUtils.getInstance().getShowTeacherNotice();
                boolean b = teacherNotice != null && teacherNotice.get(classId) != null ? teacherNotice.get(classId) : false;
                if (entityTemp.getIsClose() == 1 && b) {
                    vLiveMain.setVisibility(View.INVISIBLE);
                } else {
                    vLiveMain.setVisibility(View.VISIBLE);
                    final boolean isType3 = SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType())
                            || SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType());

                    if (isType3) {
                        vLiveMain.setBackgroundResource(R.drawable.personals_icon_cg_status_bg_shuqi);
                    } else {
                        vLiveMain.setBackgroundResource(R.drawable.personals_icon_cg_status_bg);
                    }

                    tvEnterButton.setText(entityTemp.getButton());
                    tvEnterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.xes_dp_value_13));
                    tvEnterButton.setTextColor(ContextCompat.getColor(ClassGroupRoomActivity.this, R.color.COLOR_FFFFFF));
                    tvEnterButton.setBackgroundResource(R.drawable.shape_corners_14dp_e02727);
                    tvEnterButton.setEnabled(true);

                    tvLiveName.setText(entityTemp.getNoticeText());
                    String liveTime = entityTemp.getLiveTime();
                    if (TextUtils.isEmpty(liveTime)) {
                        tvLiveTime.setVisibility(View.GONE);
                        tvLiveName.setMaxLines(2);
                    } else {
                        tvLiveTime.setVisibility(View.VISIBLE);
                        tvLiveTime.setText(liveTime);
                        tvLiveName.setMaxLines(1);
                    }
                    if (entityTemp.getIsClose() == 1) {
                        ivLiveClose.setVisibility(View.VISIBLE);
                    } else {
                        ivLiveClose.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(entityTemp.getTextIcon())) {
                        ivTeacherNoticeIcon.setVisibility(View.GONE);
                    } else {
                        ivTeacherNoticeIcon.setVisibility(View.VISIBLE);
                        ImageLoader.with(mContext).load(entityTemp.getTextIcon()).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                ivTeacherNoticeIcon.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(ivTeacherNoticeIcon);
                    }
                    Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_class_room_task_qipao);
                    vLiveMain.startAnimation(mAnimation);

                    Map<String, String> teacherTaskMap = new HashMap<>();
                    teacherTaskMap.put("class_id", classId);
                    teacherTaskMap.put("plan_id", planId);
                    teacherTaskMap.put("live_id", String.valueOf(entityTemp.getLiveId()));
                    teacherTaskMap.put("type", String.valueOf(entityTemp.getType()));
                    teacherTaskMap.put("subtype", String.valueOf(entityTemp.getSubType()));
                    XrsBury.showBury4id("show_05_125_010", teacherTaskMap);
                }
            }
        }, 1000);
    }

    /**
     * 添加班级聊天
     */
    private void fillClassGroupChat() {
        // The chat fragment is added once, with commitAllowingStateLoss so a commit after the
        // state has been saved does not throw. Its layout follows the chatOpen flag, or the closed
        // layout when there is no chat info.
        if (mClassGroupRoomEntity == null) {
            return;
        }
        if (classGroupIMFragment == null) {
            classGroupIMFragment = ClassGroupIMFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_class_group_chat_container, classGroupIMFragment);
            transaction.commitAllowingStateLoss();
            classGroupIMFragment.setImFragmentListener(this);
        }
        ClassGroupChatInfoEntity chatInfoEntity = mClassGroupRoomEntity.getChatInfo();
        if (chatInfoEntity != null) {
            classGroupIMFragment.resetLayoutLiveForce(chatInfoEntity.getChatOpen() == 1);
            classGroupIMFragment.setClassChatInfo(chatInfoEntity);
        } else {
            classGroupIMFragment.resetLayoutLiveForce(false);
        }
    }

    /**
     * Only calls the base finish.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (v == mLeftScrollView) {
            mRightScrollView.scrollTo(scrollX, scrollY);
            mCgScrollView.scrollTo(scrollX, scrollY);
        } else if (v == mRightScrollView) {

            mLeftScrollView.scrollTo(scrollX, scrollY);
            mCgScrollView.scrollTo(scrollX, scrollY);
        } else if (v == mCgScrollView) {
            mLeftScrollView.scrollTo(scrollX, scrollY);
            mRightScrollView.scrollTo(scrollX, scrollY);
        }
        if (scrollY > 400) {
            pauseVideo();
        }
    }

    /**
     * Stops the three nebula fade layers; startTopAlphaAnim and onStop both call it.
     */
    private void releaseAnim() {
        if (mBgAlphaAnimCenter != null) {
            mBgAlphaAnimCenter.release();
        }
        if (mBgAlphaAnimLeft != null) {
            mBgAlphaAnimLeft.release();
        }
        if (mBgAlphaAnimRight != null) {
            mBgAlphaAnimRight.release();
        }
    }

    /**
     * Back first closes the guide and restores the ship, then returns a landscape video to
     * portrait, and only then leaves the page.
     */
    @Override
    public void onBackPressed() {
        if (mSpaceGuideView != null && mSpaceGuideView.getVisibility() == View.VISIBLE) {
            mRlAriShin.setVisibility(View.VISIBLE);
            lavAriShin.setVisibility(View.VISIBLE);
            lavAriShin.resumeAnimation();
            mSpaceGuideView.setVisibility(View.GONE);
            mSpaceGuideView.release(true);
            return;
        }
        if (mVideoController != null && mVideoController.getIsLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            boolean isLandscape = false;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = true;
            }
            mVideoController.setIsLandscape(isLandscape);
            if (isLandscape) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            XesLog.d("班级页面自动切换横竖屏异常");
        }
    }

    /**
     * 接收自定义推送消息，更新学生气泡
     */
    @Override
    public void onReceiveCustomMessage(String custonMassage) {
        try {
            if (rvStuBubbleAdapter == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(custonMassage);
            int type = jsonObject.optInt("type");
            if (type != 5) {
                return;
            }
            jsonObject = jsonObject.optJSONObject("data");
            if (jsonObject == null) {
                return;
            }
            jsonObject = jsonObject.optJSONObject("msgData");
            if(jsonObject == null){
                return;
            }
            String stuId = jsonObject.optString("stuId");
            String bubbleTxt = jsonObject.optString("bubbleTxt");
            jsonObject.optString("taskStatus");
            if(TextUtils.isEmpty(stuId)){
                return;
            }
            if(TextUtils.isEmpty(bubbleTxt)){
                return;
            }
            List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> stuPairList = rvStuBubbleAdapter.getPairList();
            if (stuPairList != null && stuPairList.size() > 0) {
                for(int i = 0; i < stuPairList.size(); i++){
                    Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity> pair = stuPairList.get(i);
                    if(pair != null){
                        ClassGroupRoomEntity.StuInfoEntity leftStu = pair.first;
                        ClassGroupRoomEntity.StuInfoEntity rightStu = pair.second;
                        if(leftStu != null && stuId.equals(leftStu.getId())){
                            leftStu.setShowBubble(true);
                            leftStu.setBubbleType(2);
                            leftStu.setBubbleText(bubbleTxt);
                            rvStuBubbleAdapter.notifyItemChanged(i);
                            break;
                        }else if(rightStu != null && stuId.equals(rightStu.getId())){
                            rightStu.setShowBubble(true);
                            rightStu.setBubbleType(2);
                            rightStu.setBubbleText(bubbleTxt);
                            rvStuBubbleAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     *
     * 红包处理逻辑
     */

    @Override
    public void onRedPackageClose(final String planId, final String classId, final String interactionId, boolean isEnd) {
        final ImageView ivRedPackage = findViewById(R.id.iv_class_room_red_package);
        if(isEnd){
            ivRedPackage.setVisibility(View.GONE);
        }else {
            ivRedPackage.setVisibility(View.VISIBLE);
            startRedPackageAnim(ivRedPackage, -1);
            ivRedPackage.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    RedPackageDialog redPackageDialog = new RedPackageDialog(mContext);
                    redPackageDialog.setOnRedPackageListener(new RedPackageDialog.OnRedPackageListener() {
                        @Override
                        public void onShowLottieEnd(boolean isNoRed) {
                            if(isNoRed && ivRedPackage != null){
                                ivRedPackage.setVisibility(View.GONE);
                            }
                        }
                    });
                    redPackageDialog.sendReceiveGold(planId, classId, interactionId);

                    Map<String, String> redPackageMap = new HashMap<>();
                    redPackageMap.put("class_id", classId);
                    redPackageMap.put("plan_id", planId);
                    redPackageMap.put("hb_type", "2");
                    XrsBury.clickBury4id("click_05_125_040", redPackageMap);
                }
            });

            if(coachTeacherController != null){
                coachTeacherController.setICoachStreamEndListener(new ICoachStreamEndListener() {
                    @Override
                    public void onCoachView(int status) {
                        if(ivRedPackage != null){
                            ivRedPackage.clearAnimation();
                            ivRedPackage.setVisibility(View.GONE);
                        }
                    }
                });
            }

            Map<String, String> redPackageMap = new HashMap<>();
            redPackageMap.put("class_id", classId);
            redPackageMap.put("plan_id", planId);
            redPackageMap.put("hb_type", "2");
            XrsBury.showBury4id("show_05_125_040", redPackageMap);//红包展示埋点
        }
    }

    /**
     * The wobble is posted to the view's queue, so its size is read after this call. Rotation
     * swings between ±10 degrees in each 1500 ms cycle, pivoting at the bottom centre raised by 30
     * px. The interpolator scales time by 1.34 and returns 0 from 0.75 on, so the swing fills
     * three quarters of a cycle. For example, t = 0.5 maps to 0.67.
     */
    private void startRedPackageAnim(final View view, final int value){
        if(view == null){
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                view.clearAnimation();
                ObjectAnimator redPackAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 10f, -10f, 10f, -10f, 10f, -10f, 10f, -10f, 0f);
                view.setPivotX(view.getWidth() / 2);
                view.setPivotY(view.getHeight() - 30);
                redPackAnimator.setDuration(1500);
                redPackAnimator.setRepeatCount(value);
                redPackAnimator.setInterpolator(new TimeInterpolator() {
                    @Override
                    public float getInterpolation(float v) {
                        float factor = 1.34f;
                        if (v >= 0.75f) {
                            return 0f;
                        }
                        v *= factor;
                        if (v > 1) {
                            return 1f;
                        } else {
                            return v;
                        }
                    }
                });
                redPackAnimator.start();
            }
        });
    }

    /**
     * 猫咪去站立
     */
    private void playCatStandUpAnimation(final String catText, final long showTime) {
        // Runs once per page instance. The bubble appears after 500 ms, the stand animation plays
        // once and then loops frames 305 to 425, and the per-class preference records that it was
        // shown. After 2500 ms, unless the page has stopped, the cat walks 150dp left and 40dp
        // down over 2500 ms.
        if(isStartStandAnim){
            return;
        }
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCatDialog(catText, showTime);
            }
        }, 500);

        if (mLvCat.isAnimating()) {
            mLvCat.cancelAnimation();
        }
        mLvCat.setRepeatCount(0);

        LottieCompositionFactory.fromAsset(mContext, "class_cat_stand/cat_stand.json").addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                mLvCat.setComposition(result);
                mLvCat.playAnimation();
            }
        });
        mLvCat.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLvCat.removeAnimatorListener(this);
                mLvCat.setRepeatCount(ValueAnimator.INFINITE);
                mLvCat.setMinAndMaxFrame(305, 425);
                mLvCat.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        isStartStandAnim = true;
        ShareDataManager.getInstance().put("isShowedCatRunAnim_" + classId, true, 1);

        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isStop){
                    return;
                }
                startTransitionCat();
            }
        }, 2500);

    }

    private void startTransitionCat() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(rlCat, "translationX", 0f, -XesDensityUtils.dp2px(150));
        animatorX.setDuration(2500);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(rlCat, "translationY", 0f, XesDensityUtils.dp2px(40));
        animatorY.setDuration(2500);
        catTransAnim = new AnimatorSet();
        catTransAnim.play(animatorX).with(animatorY);
        catTransAnim.start();
    }

    /**
     * Returns the cat from its walked position to its origin over 500 ms; it is used by onStop.
     */
    private void startGoBackTransitionCat(){
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(rlCat, "translationX", -XesDensityUtils.dp2px(150), 0f);
        animatorX.setDuration(500);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(rlCat, "translationY", XesDensityUtils.dp2px(40), 0f);
        animatorY.setDuration(500);
        AnimatorSet goBackTransAnim = new AnimatorSet();
        goBackTransAnim.play(animatorX).with(animatorY);
        goBackTransAnim.start();
    }

    /**
     * Reads the per-class preference written by playCatStandUpAnimation and caches it in the
     * field.
     */
    private boolean isCatStandShowed(){
        isShowedCatRunAnim = ShareDataManager.getInstance().getBoolean("isShowedCatRunAnim_" + classId, false, 1);
        return isShowedCatRunAnim;
    }
    /**
     * True only when the growth-towns entry exists and is open.
     */
    private boolean isTownOpen(){
        if(mClassGroupRoomEntity != null){
            ClassGroupRoomEntity.GrowthTowns townsEntity = mClassGroupRoomEntity.getGrowthTowns();
            if(townsEntity != null && townsEntity.getIsOpen() == 1){
                return true;
            }
        }
        return false;
    }
    /**
     * A stand-up is still waiting when the town is open and the stand-up has not yet been shown
     * for this class.
     */
    private boolean isCanCatStand(){
       return isTownOpen() && !isCatStandShowed();
    }



}
