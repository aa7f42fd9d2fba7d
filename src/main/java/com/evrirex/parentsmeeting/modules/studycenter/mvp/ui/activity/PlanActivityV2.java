/*
 * Displays one course's study plan. The intent supplies the course identifiers, and the presenter
 * loads the plan and the encouragement list. Its callbacks either build a full-screen landscape
 * view or fill a portrait list with header views, an options popup and a banner. Each request that
 * finishes, fails or is skipped posts MSG_NET_COUNT to MyHandler, and once netCount reaches
 * AllNetCount the encouragement box and study plan entry are positioned. Item clicks open detail
 * pages for a result, and returning from them reloads the plan. The STUDYCENTER channel marks a
 * reload on code 1000 and receives code 1004 after the course is hidden.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.logerhelper.matrix.MemoryManager;
import com.evrirex.common.msg.IMsgCallBack;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.common.pad.PadAdaptionGlobalConfig;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanListV2Binding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.PlanAdapterV2;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.PlanPackageAdapterV2;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseItemInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.GeneralPageConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.OpFunctionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanCourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Prompt;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.QuestionnaireDetailsEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Secondary;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.PopMenuListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.SimpleGeneralPageClickCallBack;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.PlanPresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.MVPBaseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.EncourageDialog;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.PopupOp;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.StudyTaskItem;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.PlanListLandView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.PlanStudyMaterialsView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.PlanTeacherInfoView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.parentsmeeting.modules.studycenter.widget.HeaderBehavior;
import com.evrirex.parentsmeeting.modules.studycenter.widget.WrapperLinearLayoutManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.api.ScrollBoundaryDecider;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新计划列表
 */
public class PlanActivityV2 extends MVPBaseActivity<PlanContract.ViewCallBack, PlanPresenter> implements PlanContract.ViewCallBack, OnRefreshListener, StudyTaskItem.OnTaskClickListener, BaseQuickAdapter.OnItemClickListener, IMsgCallBack {

    private ActivityStudyCenterPlanListV2Binding mBinding;
    private PlanAdapterV2 mPlanAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * 单个任务点击
     **/
    private boolean mSingleRefresh;
    /**
     * 单个任务点击的下标
     **/
    private int mSingleTaskPosition;
    /**
     * Course identifiers read by parseBundle. A value can be null when the extras lack the key, or
     * empty when it comes from a JSON extra that lacks it.
     */
    private String courseType;
    private String courseId;
    private String stuCouId;
    private String subjectId;
    private String couStatus;
    /**
     * Options popup. It stays null until initRightTopPop finds both course info and functions, so
     * a tap on the group button does nothing before that.
     */
    private PopupOp mPopupOp;
    private ConfirmAlertDialog confirmAlertDialog;
    /**
     * True from startLoading until stopLoading or webError clears it. Both of those change the
     * general page only while it is set, so an error never replaces content that is already
     * showing.
     */
    private boolean mLoading;
    /**
     * True until the first successful load has set up the header, popup and scroll behaviour.
     * After that, plan results only refresh the list or the landscape view.
     */
    private boolean isEnter = true;
    /**
     * Error page config, created once and reused. A later error without a message keeps the last
     * tip text.
     */
    GeneralPageConfig errorConfig;
    /**
     * Request code for plan detail pages; their result triggers a plan reload in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Message posted to MyHandler each time the plan or encouragement request finishes, fails or
     * is skipped.
     */
    private static final int MSG_NET_COUNT = 100;
    private Handler mHandler;
    private boolean isOutRefresh = false;
    /**
     * Reports received since the last onPause, compared with AllNetCount. Example: after
     * refreshData the plan and encouragement requests each post one, so the second report brings
     * it to 2 and updateStudyPlan runs. Any further report while it stays at or above the
     * threshold runs it again.
     */
    private int netCount = 0;
    /**
     * Number of reports to wait for: 2 for the first pair of requests. onResume lowers it to 1
     * when only the plan is reloaded, and it stays at 1 afterwards.
     */
    private int AllNetCount = 2;
    /**
     * Created on the first tap on the encouragement entry and reused on later taps.
     */
    private EncourageDialog mEncourageDialog;
    private PlanStudyMaterialsView planStudyMaterialsView;
    private PlanTeacherInfoView planTeacherInfoView;
    private PlanListLandView landView;
    /**
     * Latest response given to the study materials view. Questionnaire results add or remove the
     * survey entry in its secondary list and reload the view with it.
     */
    private PlanResponse mResponse;
    /**
     * Set when a plan response asks for the landscape layout; onActivityResult then skips
     * refetching questionnaire details.
     */
    private boolean isSmallLowFullLinkTwo = false;
    private static final int REQUEST_RESEARCH_ENTRANCE = 2;//调研入口
    /**
     * Questionnaire number last applied. It starts at -1 so the first result always passes the
     * repeat check, and a later result with the same number is ignored.
     */
    private int lastNumber = -1;

    /**
     * Time of the last click accepted by checkFastClick; 0 means no click has been accepted yet.
     */
    private long lastClickTimeMills = 0;

    /**
     * Opens the plan page with the given extras and without the clear-top flag.
     */
    public static void start(Activity mActivity, Bundle bundle) {
        start(mActivity, bundle, false);
    }

    public static void start(Activity mActivity, Bundle bundle, boolean isClearTop) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // If an instance of this page is already in the task, the activities above it are closed
        // instead of another page being stacked on top.
        if (isClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.setClass(mActivity, PlanActivityV2.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesBusinessUtils.setSteep(this, true);
        // The binding must exist before initViews, initClicks and initOthers touch its views.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_study_center_plan_list_v2);
        // Created before initOthers starts the requests, because their callbacks post
        // MSG_NET_COUNT through it.
        mHandler = new MyHandler(this);
        initViews();
        initClicks();
        initOthers();
        checkMemory();
        // Subscribes to the STUDYCENTER channel so onCallBack receives refresh notices; onDestroy
        // unsubscribes.
        MsgCenterManager.getInstance().registerSubscriber("STUDYCENTER", this);
    }

    /**
     * Warns with a toast when free storage is low. Index 1 of the returned array is divided by
     * 1024 twice before the check against 500. For example, 419,430,400 gives 400 and shows the
     * toast, while 1,073,741,824 gives 1,024 and does not.
     */
    private void checkMemory() {
        long[] sdCardMemory = MemoryManager.getSDCardMemory();
        long l = sdCardMemory[1] / 1024 / 1024;
        XesLog.e("可用内存" + sdCardMemory[1] + "总内存" + sdCardMemory[0]);
        if (l < 500) {
            XesToastUtils.showToast("当前手机可用内存不足，为了更好体验建议你清理手机内存");
        }
    }

    private void initClicks() {
        mBinding.rvPlan.setNestedScrollingEnabled(true);
        mBinding.pullRefresh.setOnRefreshListener(this);
        // Content cannot be touched while the refresh layout is loading or refreshing.
        mBinding.pullRefresh.setDisableContentWhenLoading(true);
        mBinding.pullRefresh.setDisableContentWhenRefresh(true);
        // 不允许上拉加载和下拉刷新
        mBinding.pullRefresh.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canLoadMore(View view) {
                return false;
            }

            @Override
            public boolean canRefresh(View view) {
                return false;
            }
        });

        // Options button. It needs presenter data with course info, so taps before the first
        // successful plan load are ignored.
        RxViewUtils.clicks(mBinding.rlGroup, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (mPresenter != null && mPresenter.getData() != null && mPresenter.getData().getCourseInfo() != null) {
                    PlanCourseInfo courseInfo = mPresenter.getData().getCourseInfo();
                    BuryUtil.click(R.string.click_03_90_004, UserBll.getInstance().getMyUserInfoEntity().getGradeCode(), "", courseInfo.getCurCourseId(), courseInfo.getClassId(), "");
                    showPopOp(courseInfo);
                }
            }

            // Toggles the popup: a tap while it is showing dismisses it. On devices the pad rules
            // accept, it drops down shifted 120dp to the left of the button. The show event is
            // logged only when the popup opens.
            private void showPopOp(PlanCourseInfo courseInfo) {
                if (mPopupOp != null) {
                    if (mPopupOp.isShowing()) {
                        mPopupOp.dismiss();
                    } else {
                        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(PlanActivityV2.this)) {
                            mPopupOp.showAsDropDown(mBinding.rlGroup, -XesDensityUtils.dp2px(120), 0);
                        } else {
                            mPopupOp.showAsDropDown(mBinding.rlGroup);
                        }
                        BuryUtil.show(R.string.show_03_90_004, courseType, courseInfo.getCurCourseId(), subjectId, couStatus);
                    }
                }

            }
        });

        RxViewUtils.clicks(mBinding.rlBack, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                finish();
            }
        });

        // Encouragement entry. The dialog is built on the first tap with the presenter's current
        // encouragement data and then kept. Its refresh callback reloads the list through
        // loadEncourageList, and its update callback redraws the entry.
        RxViewUtils.clicks(mBinding.encourageConLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (mPresenter == null) {
                    return;
                }
                if (mEncourageDialog == null) {
                    mEncourageDialog = EncourageDialog.newInstance(1, null, (ArrayList<EncourageBean>) mPresenter.getEncourageData(), UserBll.getInstance().getMyUserInfoEntity().getStuId(),
                            stuCouId, courseId, courseType)
                            .setOnToPlanDetailListener(bean -> {
                        // Opening a plan from the dialog uses REQUEST_CODE, so coming back reloads
                        // the plan.
                        Bundle bundle = new Bundle();
                        bundle.putString("stuCouId", stuCouId);
                        bundle.putString("planId", bean.getPlanId());
                        bundle.putString("courseId", courseId);
                        bundle.putString("code", courseType);
                        EvriRexRouter.startModuleForResult(PlanActivityV2.this, "/studycenter/PlanDetailActivity/xrsmodule", null, REQUEST_CODE, bundle);
                    }).setOnRefreshListener(() -> {
                        // The reload ends in onEncourageSuccess, which pushes the new list into
                        // the attached dialog.
                        loadEncourageList();
                    }).setOnUpdateDataListener(list -> {
                        updateEncourageEnterUI(list);
                    });
                    // Registered once, when the dialog is created, and not for child fragments.
                    // When the dialog detaches, its voice stops and outside-touch cancel is turned
                    // back on.
                    getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentDetached(FragmentManager fm, Fragment f) {
                            if (f == mEncourageDialog) {
                                mEncourageDialog.stopVoice();
                                mEncourageDialog.setIsCanceledOnTouchOutside(true);
                            }
                        }
                    }, false);
                }
                // Skipped while the dialog is already attached, so fast repeated taps do not add
                // the same fragment twice.
                if (!mEncourageDialog.isAdded()) {
                    mEncourageDialog.show(getSupportFragmentManager(), "encourageDialog");
                }
            }
        });

        RxViewUtils.clicks(mBinding.imgClose, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // Hides the entry only for now. A later updateStudyPlan or a dialog update can
                // show it again through updateEncourageEnterUI.
                mBinding.encourageLayout.setVisibility(View.GONE);
            }
        });

        RxViewUtils.clicks(mBinding.studyPlanConLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Needs a presenter config with a non-empty jump URL; otherwise the tap does
                // nothing and nothing is logged.
                if (mPresenter != null && mPresenter.getStudyPlanEntryConfig() != null
                        && !TextUtils.isEmpty(mPresenter.getStudyPlanEntryConfig().getJumpUrl())) {
                    StartPath.start(PlanActivityV2.this, mPresenter.getStudyPlanEntryConfig().getJumpUrl());
                    Map<String, String> map = new HashMap<>();
                    map.put("courseId", courseId);
                    BuryUtil.click4("click_studyplan_01_01", map);
                }
            }
        });
    }

    private void initViews() {
        // On API 21 and above, a null outline provider stops the first view from casting an
        // elevation shadow, while the parent gets a rectangular outline taken from its bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBinding.rbl.setOutlineProvider(null);
            mBinding.rlParent.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
        initGeneralViewListener();
    }


    private void initGeneralViewListener() {
        // Retry on the error page shows the loading state again and repeats both requests.
        mBinding.viewStudyCenterGeneral.setGeneralPageClickCallback(new SimpleGeneralPageClickCallBack() {
            @Override
            public void onErrorRetryClick() {
                startLoading(true);
                refreshData();
            }
        });
    }

    /**
     * Without extras no identifiers are parsed and no request is made, so the page keeps its
     * initial layout.
     */
    private void initOthers() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        parseBundle(bundle);
        // The presenter gets the course type before the first request is issued.
        mPresenter.setCourseType(courseType);
        refreshData();
        // Shown after the requests start; onPlanSuccess ends it through stopLoading, and
        // onPlanFailure ends it through webError.
        startLoading(false);
        // Load more and nested scroll are turned off, in line with the boundary decider that
        // blocks both pull gestures.
        mBinding.pullRefresh.setEnableLoadMore(false);
        mBinding.pullRefresh.setEnableNestedScroll(false);
    }

    @Override
    protected int getRootLoadingId() {
        return R.id.rl_parent;
    }

    /**
     * Starts the plan and encouragement requests. Each one reports once through MSG_NET_COUNT,
     * which is why AllNetCount starts at 2.
     */
    private void refreshData() {
        if (mPresenter == null) {
            return;
        }
        mPresenter.getPlanInfo(stuCouId, courseId, courseType);
        loadEncourageList();
    }

    /**
     * Requests the encouragement list for the current student. When courseId is empty or there is
     * no presenter, no request is made, but MSG_NET_COUNT is still posted so the report count can
     * reach AllNetCount.
     */
    private void loadEncourageList() {
        if (TextUtils.isEmpty(courseId)) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_NET_COUNT);
            }
            return;
        }
        if (mPresenter == null) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_NET_COUNT);
            }
            return;
        }
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        mPresenter.getEncourageList(stuId, stuCouId, courseId, courseType);
    }

    /**
     * Reads identifiers in three layers. Plain extras come first. The extrakey_jsonparam JSON then
     * replaces all five values, and optString gives an empty string for a missing key. Finally
     * extrakey_ext_jsonparam replaces courseId only. Example: extras courseId "a", JSON courseId
     * "b" and ext JSON courseId "c" end with "c".
     */
    private void parseBundle(Bundle bundle) {
        courseType = bundle.getString("code");
        stuCouId = bundle.getString("stuCouId");
        subjectId = bundle.getString("subjectId");
        couStatus = bundle.getString("couStatus");
        courseId = bundle.getString("courseId");
        String jsonStr = getIntent().getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                courseType = json.optString("code");
                stuCouId = json.optString("stuCouId");
                subjectId = json.optString("subjectId");
                couStatus = json.optString("couStatus");
                courseId = json.optString("courseId");
            } catch (Exception exception) {
                exception.printStackTrace();
                finish();
            }
        }
        String jsonParam = getIntent().getStringExtra("extrakey_ext_jsonparam");
        if (!TextUtils.isEmpty(jsonParam)) {
            try {
                JSONObject json = new JSONObject(jsonParam);
                courseId = json.optString("courseId");
            } catch (Exception exception) {
                exception.printStackTrace();
                finish();
            }
        }
    }

    /**
     * Builds the adapter and layout manager once; later responses reuse them and only replace the
     * data. When the response shows a package, the adapter gets the item count of each course
     * group: two groups with 3 and 5 items give [3, 5]. Otherwise the plain adapter is used.
     */
    private void initAdapter(PlanResponse response) {
        if (mPlanAdapter != null) {
            return;
        }
        if (response.getPackageInfo()!=null&&response.getPackageInfo().getIsShow() == 1) {
            ArrayList<CourseItemInfo> cList = response.getPackageInfo().getList();
            ArrayList<Integer> count = new ArrayList<>();
            for (CourseItemInfo courseItemInfo : cList) {
                count.add(courseItemInfo.getList().size());
            }
            mPlanAdapter = new PlanPackageAdapterV2(count, null);
        } else {
            mPlanAdapter = new PlanAdapterV2(null);
        }
        mLayoutManager = new WrapperLinearLayoutManager(this);
        mBinding.rvPlan.setLayoutManager(mLayoutManager);
        mBinding.rvPlan.setAdapter(mPlanAdapter);
        // The activity handles both task clicks, through onTaskClick, and whole-item clicks,
        // through onItemClick.
        mPlanAdapter.setOnTaskClickListener(this);
        mPlanAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onPullNoMore() {
    }

    @Override
    public void onPlanSuccess(final PlanResponse response) {
        try {
            //查询课程计划详情成功后，停止加载
            stopLoading();
            if (response != null && response.getIsSmallLowFullLinkTwo() == 1) {
                isSmallLowFullLinkTwo = true;
                if (isEnter || landView == null) {
                    //此参数用于区分是否是首次进入，首次进入展示全屏
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    landView = new PlanListLandView(this);
                    mBinding.detailLandRoot.addView(landView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    mBinding.llRoot.setVisibility(View.GONE);
                    mBinding.detailLandRoot.setVisibility(View.VISIBLE);
                    //手机，或非横屏模式的平板，设置成横屏
                    if (!DeviceUtils.isTablet(this) || (DeviceUtils.isTablet(this) && !PadAdaptionGlobalConfig.isLandscapeMode())) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    // Tablets also get the adaption helper's full-screen mode.
                    if (DeviceUtils.isTablet(this)) {
                        WindowAdaptionUtil.setFullScreen(this, true);
                    }
                } else {
                    landView.refreshPlanListData(response);
                    return;
                }
                // Only the build path reaches this line; the refresh path has already returned.
                landView.setPlanListInfo(mPresenter, response, courseType, response.getCourseInfo().getSubjectId(), referPage, mPresenter.getScrollPosition());
                landView.setOnClickPageListener(new PlanListLandView.OnClickPageListener() {
                    @Override
                    public void onClose() {
                        finish();
                    }

                    @Override
                    public void onHiddenCourse() {
                        // Finds the hide-course function by code 53. When several match, the last
                        // one wins; with no match the tap does nothing.
                        List<OpFunctionEntity> functions = response.getFunctions();
                        int index = -1;
                        for (int m = 0; m < functions.size(); m++) {
                            if (functions.get(m).getCode() == 53) {
                                index = m;
                            }
                        }
                        if (index >= 0) {
                            OpFunctionEntity opFunctionEntity = functions.get(index);
                            // An enabled function asks for confirmation in a 308dp-wide dialog. A
                            // disabled one only shows its message, if it has one.
                            if (opFunctionEntity.isStatusEnable()) {
                                BuryUtil.click(R.string.click_03_90_010, response.getCourseInfo().getCurCourseId(), subjectId);
                                showConfirmDialog(true);
                            } else {
                                String msg = opFunctionEntity.getMsg();
                                if (!TextUtils.isEmpty(msg)) {
                                    XesToastUtils.showToast(msg);
                                }
                            }
                        }
                    }

                    @Override
                    public void onItemClick(PlanDetailInfo planDetailInfo) {
                        // Follows the same click flow as onItemClick below, but also passes
                        // firstPlanId and the landscape flag in the extras.
                        if (checkFastClick()) {
                            return;
                        }
                        if (planDetailInfo.getItemType() == 7) {
                            //不可操作
                            return;
                        }
                        BuryUtil.click(R.string.click_03_90_008, planDetailInfo.getGradeId(), planDetailInfo.getSubjectId(), planDetailInfo.getCourseId());
                        Bundle bundle = new Bundle();
                        bundle.putString("stuCouId", planDetailInfo.getStuCouId());
                        bundle.putString("planId", planDetailInfo.getPlanId());
                        bundle.putString("code", planDetailInfo.getType());
                        bundle.putString("planDetailTitle", planDetailInfo.getPlanDetailTitle());
                        bundle.putString("counselorid", mPresenter.getData().getCourseInfo().getCounselorId());
                        String name = getPlanName(planDetailInfo);
                        bundle.putString("planName", name);
                        bundle.putString("firstPlanId", planDetailInfo.getFirstPlanId());
                        bundle.putString("isSmallLowFullLinkTwo", String.valueOf(response.getIsSmallLowFullLinkTwo()));
                        Prompt prompt = planDetailInfo.getPrompt();
                        // A prompt of type "6" means the item does not open; only its toast tip is
                        // shown, when present.
                        if (prompt != null && "6".equals(prompt.getType())) {
                            String toastTip = prompt.getToastTip();
                            if (!TextUtils.isEmpty(toastTip)) {
                                XesToastUtils.showToast(toastTip);
                            }
                            return;
                        }
                        String targetName = "/studycenter/PlanDetailActivity/xrsmodule";
                        if (TextUtils.equals(targetName, "/studycenter/PlanDetailActivity/xrsmodule")) {
                            bundle.putString("courseId", courseId);
                        }
                        // Type "12" opens the pre-class page and passes the current course id
                        // instead of the page's courseId.
                        if ("12".equals(planDetailInfo.getType())) {
                            targetName = "/studycenter/PreClassPlan/xrsmodule";
                            bundle.putString("courseId", mPresenter.getData().getCourseInfo().getCurCourseId());
                            BuryUtil.click(R.string.click_03_90_009, planDetailInfo.getCourseId());
                        } else if ("13".equals(planDetailInfo.getType()) && prompt != null) {
                            //跳转到step-report
                            if (!TextUtils.isEmpty(prompt.getToast())) {
                                //通知前端展示toast,不跳转
                                XesToastUtils.showToast(prompt.getToast());
                                return;
                            }
                            //通知跳转h5
                            Uri uri = Uri.parse(prompt.getScheme());
                            // The scheme's "d" query parameter is decoded and parsed as JSON, and
                            // the url in its "p" object opens in the browser module. A JSON error
                            // or a missing url is dropped and no page opens.
                            String scheme = uri.getQueryParameter("d");
                            String jsonScheme = Uri.decode(scheme);
                            try {
                                JSONObject object = new JSONObject(jsonScheme);
                                JSONObject pObject = object.optJSONObject("p");
                                if (pObject != null) {
                                    String url = pObject.getString("url");
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putString("url", url);
                                    EvriRexRouter.startModule(mContext, "/module/Browser", bundle1);
                                }
                            } catch (JSONException e) {
                            }
                            return;
                        } else if ("17".equals(planDetailInfo.getType()) && prompt != null) {
                            //跳转到step-report
                            if (!TextUtils.isEmpty(prompt.getToast())) {
                                //通知前端展示toast,不跳转
                                XesToastUtils.showToast(prompt.getToast());
                                return;
                            }
                            //通知跳转h5
                            Uri uri = Uri.parse(prompt.getScheme());
                            String scheme = uri.getQueryParameter("d");
                            String jsonScheme = Uri.decode(scheme);
                            try {
                                JSONObject object = new JSONObject(jsonScheme);
                                JSONObject pObject = object.optJSONObject("p");
                                if (pObject != null) {
                                    String url = pObject.getString("url");
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putString("url", url);
                                    EvriRexRouter.startModule(mContext, "/module/Browser", bundle1);
                                }
                            } catch (JSONException e) {
                                return;
                            }
                            // For type "17", the step-report event is logged only after the JSON
                            // has parsed; a parse failure returns before it.
                            Map<String, String> metas = new HashMap<>();
                            metas.put("subjectId", planDetailInfo.getSubjectId());
                            metas.put("gradeId", planDetailInfo.getGradeId());
                            BuryUtil.click4("click_learnCenter_stepReport", metas);
                            return;
                        }
                        // Any other type opens the plan detail for REQUEST_CODE and slides it in
                        // from the right.
                        EvriRexRouter.startModuleForResult(PlanActivityV2.this, targetName, null, REQUEST_CODE, bundle);
                        overridePendingTransition(R.anim.anim_activity_in_right, 0);
                    }
                });
                // Marks the first entry as done, so later landscape results take the refresh path.
                isEnter = false;
                return;
            }
            // Portrait path: ends any refresh, then fills the list with the presenter's plan data.
            finishPullRefresh();
            initAdapter(response);
            mPlanAdapter.setNewData(mPresenter.getPlanData());
            int size = mPresenter.getPlanData().size();
            // Header views, popup and scroll behaviour are set up only while isEnter is true.
            // initAppBarBehaviour clears it only when a saved scroll position exists.
            if (isEnter) {
                initAppBar(response);
                initRightTopPop(response, response.getCourseInfo(), response.getFunctions());
                initAppBarBehaviour(size);
            }
            // Course type "2" or an empty list gets no timeline background; any other list shows
            // it.
            if (TextUtils.equals(courseType, "2") || size < 1) {
                mBinding.rvPlan.setBackground(null);
            } else {
                mBinding.rvPlan.setBackground(UIUtil.getDrawable(R.drawable.shape_task_bg_timeline));
            }
            // Reports the plan request toward AllNetCount. The landscape path returns before this
            // line and does not report.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_NET_COUNT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the list to the presenter's saved scroll position and installs HeaderBehavior with it.
     * When four or fewer items follow that position, the list stacks from the end and jumps to the
     * last item. Otherwise the course info header scrolls away with the list and the list jumps to
     * the position. Example with 10 items: position 7 leaves 3 and jumps to item 9, and position 2
     * leaves 8 and jumps to item 2. With -1 nothing moves.
     */
    private void initAppBarBehaviour(int size) {
        int scrollPosition = mPresenter.getScrollPosition();
        if (-1 != scrollPosition) {
            if (size - scrollPosition <= 4) {
                mLayoutManager.setStackFromEnd(true);
                mLayoutManager.scrollToPositionWithOffset(size - 1, 0);
            } else {
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mBinding.llPlanCourseinfo.getLayoutParams();
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                mBinding.llPlanCourseinfo.setLayoutParams(params);
                mLayoutManager.scrollToPositionWithOffset(scrollPosition, 0);
            }
            if (scrollPosition != 0) {
                mBinding.rbl.setExpanded(true, false);
            }
            isEnter = false;
        }
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mBinding.rbl.getLayoutParams();
        lp.setBehavior(new HeaderBehavior(scrollPosition));
        mBinding.rbl.setLayoutParams(lp);
    }

    private void finishPullRefresh() {
        mBinding.pullRefresh.finishRefresh();
    }

    /**
     * Builds the options popup, or hides its button when course info is missing or the function
     * list is empty. In package mode the popup targets the package's stuCouId and courseId. An
     * empty arts value becomes 0; a non-numeric one throws, onPlanSuccess catches it, and the
     * popup stays unset.
     */
    private void initRightTopPop(PlanResponse response, PlanCourseInfo info, List<OpFunctionEntity> opData) {
        if (info == null || XesEmptyUtils.isEmpty(opData)) {
            mBinding.rlGroup.setVisibility(View.GONE);
            return;
        }
        mBinding.rlGroup.setVisibility(View.VISIBLE);
        String curStuCouId = info.getStuCouId();
        String curCourseId = info.getCurCourseId();
        if (response.getPackageInfo()!=null&& response.getPackageInfo().getIsShow() == 1) {
            curStuCouId = response.getPackageInfo().getStuCouId();
            curCourseId = response.getPackageInfo().getCourseId();
        }
        mPopupOp = new PopupOp(PlanActivityV2.this, info.getCourseName(), curCourseId, curStuCouId,
                subjectId,
                Integer.parseInt(TextUtils.isEmpty(info.getArts()) ? "0" : info.getArts()), courseType, 1);
        if (response.getPackageInfo()!=null&& response.getPackageInfo().getIsShow() == 1) {
            mPopupOp.setPackageMode(true, mPresenter);
        }
        //点击后弹出隐藏课程二次确认弹框
        mPopupOp.setPopMenuListener(new PopMenuListener() {
            @Override
            public void onMenuClick(int position, OpFunctionEntity opFuncEntity) {
                // Any menu item leads to the hide confirmation at the default width.
                showConfirmDialog(false);
            }
        });
        mPopupOp.setData(opData);
    }

    /**
     * Shows the hide-course confirmation. The dialog is built once, so the width chosen by
     * isChangeWidth applies only on the call that creates it. The confirm listener is set again on
     * every call. Confirming logs the click, shows the loading state and sends the hide request,
     * whose result arrives in onHideSuccess or onHideFailure.
     */
    private void showConfirmDialog(boolean isChangeWidth) {
        if (confirmAlertDialog == null) {
            confirmAlertDialog = new ConfirmAlertDialog(this, getApplication(), false, 2);
            if (isChangeWidth) {
                confirmAlertDialog.setDialogWidth(XesDensityUtils.dp2px(308));
            }
            confirmAlertDialog.setCancelShowText(getString(R.string.cancelBtn));
            confirmAlertDialog.setVerifyShowText(getString(R.string.confirm));
            confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmAlertDialog.cancelDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            confirmAlertDialog.initInfo(getString(R.string.dialog_confirm_hide_course_title), getString(R.string.dialog_hide_course_desc), 2);
        }

        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryUtil.click(R.string.click_03_90_011, courseId, subjectId);
                confirmAlertDialog.cancelDialog();
                startLoading(true);
                mPresenter.hideCourseRequest("1", courseType, stuCouId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        TextView tvMessage = confirmAlertDialog.getMessageWidget();
        // Centring the message waits for a layout pass, and the listener then removes itself, so
        // it runs once per call.
        tvMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvMessage.setGravity(Gravity.CENTER);
                tvMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        confirmAlertDialog.showDialog();
    }

    /**
     * Builds the header parts from the response; a null response leaves them as they are.
     */
    private void initAppBar(final PlanResponse response) {
        if (response == null) {
            return;
        }
        showStudyMaterialView(response);
        showTeacherInfoView(response);
        showBanner(response);
    }

    /**
     * Shows the banner only when the response has one with isShow 1, and hides it otherwise. The
     * link is read at tap time. A scheme listed in AppSchemeInfo.SCHEME_WHITE goes to JumpBll, any
     * other link opens in the browser module, and an empty link opens nothing.
     */
    private void showBanner(PlanResponse response) {
        if (response != null && response.getBanner() != null && response.getBanner().getIsShow() == 1) {
            mBinding.rlBannerRoot.setVisibility(View.VISIBLE);
            mBinding.tvBannerBtn.setText(response.getBanner().getButtonText());
            mBinding.tvBannerTitle.setText(response.getBanner().getTitle());
            mBinding.tvBannerSubtitle.setText(response.getBanner().getSubTitle());
            mBinding.tvBannerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = response.getBanner().getLink();
                    if (response.getBanner() != null && !TextUtils.isEmpty(link)) {
                        Uri uri = Uri.parse(link);
                        // 白名单内的scheme走路由跳转，否则通过webview打开
                        boolean isScheme = false;
                        for (String scheme : AppSchemeInfo.SCHEME_WHITE) {
                            if (scheme.equals(uri.getScheme())) {
                                isScheme = true;
                                break;
                            }
                        }
                        if (isScheme) {
                            JumpBll.getInstance(mContext).startMoudle(uri);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", link);
                            EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            mBinding.rlBannerRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Created once with the page's binding and reused; each call reloads it with the response.
     */
    private void showTeacherInfoView(PlanResponse response) {
        if (planTeacherInfoView == null) {
            planTeacherInfoView = new PlanTeacherInfoView(this, mBinding, referPage);
            planTeacherInfoView.setSubjectId(subjectId);
        }
        planTeacherInfoView.load(response);
    }

    /**
     * Created lazily in the same way. The response is kept in mResponse so questionnaire results
     * can add the survey entry to it, and the questionnaire request starts here.
     */
    private void showStudyMaterialView(PlanResponse response) {
        if (planStudyMaterialsView == null) {
            planStudyMaterialsView = new PlanStudyMaterialsView(this, mBinding, referPage);
            planStudyMaterialsView.setCourseType(courseType);
        }
        planStudyMaterialsView.load(response);
        mResponse = response;
        //获取调研入口数量
        getQuestionnaireDetails();
    }


    /**
     * Does nothing: a pull refresh never starts, because canRefresh always returns false.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
    }

    /**
     * Result of getPlanSingle after a task click. The adapter is reloaded with the presenter's
     * data, unless the adapter was never built.
     */
    @Override
    public void onSingleRefresh() {
        if (mPlanAdapter == null || mPresenter.getPlanData() == null) {
            return;
        }
        mPlanAdapter.setNewData(mPresenter.getPlanData());
    }

    /**
     * Shows the error page (only while loading), ends any refresh and still reports the plan
     * request, so the count can complete.
     */
    @Override
    public void onPlanFailure(String msg) {
        webError(msg);
        finishPullRefresh();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_NET_COUNT);
        }
    }

    /**
     * Pushes the new list into the dialog only while it is attached, then reports the
     * encouragement request.
     */
    @Override
    public void onEncourageSuccess(List<EncourageBean> list) {
        if (mEncourageDialog != null && mEncourageDialog.isAdded()) {
            mEncourageDialog.notifyDataSetChanged(list);
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_NET_COUNT);
        }
    }

    /**
     * Hides the entry for a null or empty list. Otherwise it shows the entry, using the opened-box
     * look when any item has status 2.
     */
    private void updateEncourageEnterUI(List<EncourageBean> encourageList) {
        if (encourageList == null || encourageList.isEmpty()) {
            mBinding.encourageLayout.setVisibility(View.GONE);
            return;
        }
        boolean isHasBox = false;
        for (int i = 0; i < encourageList.size(); i++) {
            EncourageBean encourageBean = encourageList.get(i);
            if (encourageBean != null && encourageBean.getStatus() == 2) {
                isHasBox = true;
                break;
            }
        }
        updateEncourageUI(isHasBox);
        mBinding.encourageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the close button's constraints relative to the encouragement image. With a box, the
     * button is pinned inside the image's top-end corner with an 8dp end margin. Without one, it
     * is also tied to the image's top and end edges from the opposite side, which centres it on
     * that corner.
     */
    private void updateEncourageUI(boolean isHasBox) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mBinding.encourageConLayout);
        constraintSet.clear(R.id.imgClose);
        constraintSet.connect(R.id.imgClose, ConstraintSet.TOP, R.id.imgEncourage, ConstraintSet.TOP);
        constraintSet.connect(R.id.imgClose, ConstraintSet.END, R.id.imgEncourage, ConstraintSet.END, isHasBox ? (int) getResources().getDimension(R.dimen.study_center_dp_8) : 0);
        if (!isHasBox) {
            constraintSet.connect(R.id.imgClose, ConstraintSet.BOTTOM, R.id.imgEncourage, ConstraintSet.TOP);
            constraintSet.connect(R.id.imgClose, ConstraintSet.START, R.id.imgEncourage, ConstraintSet.END);
        }
        constraintSet.applyTo(mBinding.encourageConLayout);
        if (mBinding.imgClose.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBinding.imgClose.getLayoutParams();
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        }
        if (isHasBox) {
            mBinding.imgEncourage.setImageResource(R.drawable.studycenter_open_box_enter);
        } else {
            mBinding.imgEncourage.setImageResource(R.drawable.studycenter_box_enter);
        }
    }

    /**
     * A failed list hides the entry but still reports toward AllNetCount.
     */
    @Override
    public void onEncourageFail(String msg) {
        mBinding.encourageLayout.setVisibility(View.GONE);
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_NET_COUNT);
        }
    }

    /**
     * Announces the hidden course to other subscribers, then closes the page.
     */
    @Override
    public void onHideSuccess() {
        stopLoading();
        postMsg();
        finish();
    }

    /**
     * Posts code 1004 with this page's stuCouId on the STUDYCENTER channel.
     */
    private void postMsg() {
        Message message = Message.obtain();
        message.what = 1004;
        message.obj = stuCouId;
        MsgCenterManager.getInstance().postMsg("STUDYCENTER", message);
    }

    @Override
    public void onHideFailure(String msg) {
        stopLoading();
        XesToastUtils.showToast("隐藏失败，请重试");
    }

    /**
     * Runs pending reloads. A task click marked earlier reloads only that task. A refresh notice
     * reloads the whole plan and sets AllNetCount to 1, because only the plan request will report.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mSingleRefresh) {
            mPresenter.getPlanSingle(mSingleTaskPosition);
            mSingleRefresh = false;
        }
        if (isOutRefresh) {
            AllNetCount = 1;
            mPresenter.refreshPlanInfo();
            isOutRefresh = false;
        }
        BuryUtil.pageStartBury(R.string.study_pv_132);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the report count, so the next set of requests counts from zero.
        netCount = 0;
        BuryUtil.pageEndBury(R.string.study_pv_132);
    }

    /**
     * Every close slides the page out to the right.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_activity_out_right);
    }

    /**
     * Only records the task; the reload happens in onResume after coming back from it.
     */
    @Override
    public void onTaskClick(int position) {
        mSingleRefresh = true;
        mSingleTaskPosition = position;
    }


    public void startLoading(boolean isHideAllContent) {
        mLoading = true;
        mBinding.viewStudyCenterGeneral.showView(6);
        mBinding.rvPlan.setBackground(null);
    }

    /**
     * Hides the general view only if loading was shown, and always restores the timeline
     * background.
     */
    @Override
    public void stopLoading() {
        if (mLoading) {
            mLoading = false;
            mBinding.viewStudyCenterGeneral.hideView();
        }
        mBinding.rvPlan.setBackground(UIUtil.getDrawable(R.drawable.shape_task_bg_timeline));
    }

    /**
     * Shows the error state only while loading; an error after content is showing leaves the
     * content in place.
     */
    @Override
    public void webError(String message) {
        if (mLoading) {
            mLoading = false;
            mBinding.viewStudyCenterGeneral.showView(2, initGeneralPageConfig(message));
        }
    }

    private GeneralPageConfig initGeneralPageConfig(String message) {
        if (errorConfig == null) {
            errorConfig = new GeneralPageConfig();
        }
        if (!TextUtils.isEmpty(message)) {
            errorConfig.setTipText(message);
        }
        return errorConfig;
    }

    /**
     * Drops pending messages so MyHandler does not run after destruction, and unsubscribes from
     * the channel.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        netCount = 0;
        MsgCenterManager.getInstance().unregisterSubscriber("STUDYCENTER", this);
    }

    /**
     * Counts completion reports on the main thread. It holds the activity only weakly, so a
     * pending message does not keep a finished page in memory, and it does nothing once the
     * activity has been collected.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<PlanActivityV2> mWeakReference;

        public MyHandler(PlanActivityV2 activity) {
            super(Looper.getMainLooper());
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_NET_COUNT) {
                if (mWeakReference != null) {
                    PlanActivityV2 activity = mWeakReference.get();
                    if (activity != null) {
                        activity.netCount++;
                        // Example with AllNetCount 2: the first report makes netCount 1 and
                        // nothing happens; the second makes it 2 and runs updateStudyPlan.
                        if (activity.netCount >= activity.AllNetCount) {
                            activity.updateStudyPlan();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected PlanPresenter createPresenter() {
        return new PlanPresenter(this);
    }

    /**
     * Joins the plan number and name with a space. "3" and "Fractions" give "3 Fractions", an
     * empty number gives "Fractions", and an empty name leaves "3 ".
     */
    private String getPlanName(PlanDetailInfo info) {
        String name = TextUtils.isEmpty(info.getPlanNum()) ? "" : info.getPlanNum() + " ";
        name = TextUtils.isEmpty(info.getPlanName()) ? name : name + info.getPlanName();
        return name;
    }

    /**
     * Coming back from a plan detail or the survey reloads the plan. Questionnaire details are
     * refetched only in the portrait layout.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE || requestCode == REQUEST_RESEARCH_ENTRANCE) {
            mPresenter.refreshPlanInfo();
            if (!isSmallLowFullLinkTwo) {
                getQuestionnaireDetails();
            }
        }
    }

    /**
     * Opens the clicked plan item. Fast repeats and items of type 7 are ignored, and a prompt of
     * type "6" only shows its tip. Type "12" goes to the pre-class page. Types "13" and "17" with
     * a prompt show a toast or open the URL from the prompt scheme. Everything else opens the plan
     * detail for REQUEST_CODE.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (checkFastClick()) {
            return;
        }
        PlanDetailInfo info = mPlanAdapter.getItem(position);
        if (info == null) {
            return;
        }
        if (info.getItemType() == 7) {
            //不可操作
            return;
        }
        BuryUtil.click(R.string.click_03_90_008, info.getGradeId(), info.getSubjectId(), info.getCourseId());
        Bundle bundle = new Bundle();
        bundle.putString("stuCouId", info.getStuCouId());
        bundle.putString("planId", info.getPlanId());
        bundle.putString("code", info.getType());
        bundle.putString("planDetailTitle", info.getPlanDetailTitle());
        bundle.putString("counselorid", mPresenter.getData().getCourseInfo().getCounselorId());
        String name = getPlanName(info);
        bundle.putString("planName", name);
        Prompt prompt = info.getPrompt();
        if (prompt != null && "6".equals(prompt.getType())) {
            String toastTip = prompt.getToastTip();
            if (!TextUtils.isEmpty(toastTip)) {
                XesToastUtils.showToast(toastTip);
            }
            return;
        }
        String targetName = "/studycenter/PlanDetailActivity/xrsmodule";
        if (TextUtils.equals(targetName, "/studycenter/PlanDetailActivity/xrsmodule")) {
            bundle.putString("courseId", courseId);
        }
        if ("12".equals(info.getType())) {
            targetName = "/studycenter/PreClassPlan/xrsmodule";
            bundle.putString("courseId", mPresenter.getData().getCourseInfo().getCurCourseId());
            BuryUtil.click(R.string.click_03_90_009, info.getCourseId());
        } else if ("13".equals(info.getType()) && prompt != null) {
            //跳转到step-report
            if (!TextUtils.isEmpty(prompt.getToast())) {
                //通知前端展示toast,不跳转
                XesToastUtils.showToast(prompt.getToast());
                return;
            }
            //通知跳转h5
            Uri uri = Uri.parse(prompt.getScheme());
            // Same parse as in the landscape listener: the decoded "d" value must be JSON whose
            // "p" object holds url, and on any JSON error nothing opens.
            String scheme = uri.getQueryParameter("d");
            String jsonScheme = Uri.decode(scheme);
            try {
                JSONObject object = new JSONObject(jsonScheme);
                JSONObject pObject = object.optJSONObject("p");
                if (pObject != null) {
                    String url = pObject.getString("url");
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("url", url);
                    EvriRexRouter.startModule(mContext, "/module/Browser", bundle1);
                }
            } catch (JSONException e) {
            }
            return;
        } else if ("17".equals(info.getType()) && prompt != null) {
            //跳转到step-report
            if (!TextUtils.isEmpty(prompt.getToast())) {
                //通知前端展示toast,不跳转
                XesToastUtils.showToast(prompt.getToast());
                return;
            }
            //通知跳转h5
            Uri uri = Uri.parse(prompt.getScheme());
            String scheme = uri.getQueryParameter("d");
            String jsonScheme = Uri.decode(scheme);
            try {
                JSONObject object = new JSONObject(jsonScheme);
                JSONObject pObject = object.optJSONObject("p");
                if (pObject != null) {
                    String url = pObject.getString("url");
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("url", url);
                    EvriRexRouter.startModule(mContext, "/module/Browser", bundle1);
                }
            } catch (JSONException e) {
                return;
            }
            // The step-report event is logged only when parsing succeeded.
            Map<String, String> metas = new HashMap<>();
            metas.put("subjectId", info.getSubjectId());
            metas.put("gradeId", info.getGradeId());
            BuryUtil.click4("click_learnCenter_stepReport", metas);
            return;
        }
        EvriRexRouter.startModuleForResult(PlanActivityV2.this, targetName, null, REQUEST_CODE, bundle);
        overridePendingTransition(R.anim.anim_activity_in_right, 0);
    }

    /**
     * Rejects a click within 800 ms of the last accepted one. Rejected clicks do not move the
     * timestamp: after a click accepted at 1000 ms, clicks at 1500 and 1800 are rejected and one
     * at 1900 is accepted.
     */
    private boolean checkFastClick() {
        if (lastClickTimeMills != 0 && (System.currentTimeMillis() - lastClickTimeMills) <= 800) {
            return true;
        }
        lastClickTimeMills = System.currentTimeMillis();
        return false;
    }

    @Override
    public void onCallBack(String who, Message message) {
        // Only code 1000 is handled; other codes on the channel are ignored.
        if (message.what == 1000) {
            isOutRefresh = true; //收到刷新通知，回到页面时在onResume中重新请求
        }
    }

    /**
     * Places the study plan entry and the encouragement box once the reports are in. With a study
     * plan config and encouragement data, the box sits 70dp down with the plan entry below it: at
     * 70 + 92 = 162dp if the box has not been measured yet (height 0), otherwise at 70dp plus its
     * height plus 12dp. Without encouragement data the plan entry moves up to 130dp. Without a
     * config, the box sits at 130dp and the plan entry is hidden.
     */
    private void updateStudyPlan() {
        try {
            if (mPresenter == null) {
                return;
            }
            FrameLayout.LayoutParams encourageParams = (FrameLayout.LayoutParams) mBinding.encourageConLayout.getLayoutParams();
            if (mPresenter.getStudyPlanEntryConfig() != null) {
                FrameLayout.LayoutParams studyPlanParams = (FrameLayout.LayoutParams) mBinding.studyPlanConLayout.getLayoutParams();
                //有鼓励箱数据
                if (mPresenter.getEncourageData() != null && mPresenter.getEncourageData().size() > 0) {
                    int top = XesDensityUtils.dp2px(70);
                    encourageParams.topMargin = top;
                    mBinding.encourageConLayout.setLayoutParams(encourageParams);
                    updateEncourageEnterUI(mPresenter.getEncourageData());
                    int height = mBinding.encourageConLayout.getHeight();
                    if (height == 0) {
                        studyPlanParams.topMargin = top + XesDensityUtils.dp2px(92);
                    } else {
                        studyPlanParams.topMargin = top + height + XesDensityUtils.dp2px(12);
                    }
                } else {
                    mBinding.encourageLayout.setVisibility(View.GONE);
                    studyPlanParams.topMargin = XesDensityUtils.dp2px(130);
                }
                mBinding.studyPlanConLayout.setLayoutParams(studyPlanParams);
                //展示学习计划入口
                mBinding.studyPlanLayout.setVisibility(View.VISIBLE);
            } else {
                //没有学习计划
                if (mPresenter.getEncourageData() != null) {
                    encourageParams.topMargin = XesDensityUtils.dp2px(130);
                    mBinding.encourageConLayout.setLayoutParams(encourageParams);
                    updateEncourageEnterUI(mPresenter.getEncourageData());
                }
                //隐藏学习计划入口
                mBinding.studyPlanLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取调研入口信息
    private void getQuestionnaireDetails() {
        if (mPresenter == null) {
            return;
        }
        // Sends the user's role as a string and an empty second argument; results arrive in
        // onQuestionnaireDetailsSuccess.
        String role = String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getRole());
        mPresenter.getQuestionnaireDetails(stuCouId, "", courseId, role);
    }

    /**
     * Adds or removes the satisfaction survey entry in mResponse's secondary list. A result with
     * isShow 1, a positive number and at least one detail adds or updates the entry, using the
     * first detail's URL; isShow 0 removes it. Either path stops early when the number equals
     * lastNumber, so repeated results do not reload the view.
     */
    @Override
    public void onQuestionnaireDetailsSuccess(QuestionnaireDetailsEntity response) {
        try {
            if (mResponse != null && response != null && response.getNumber() > 0
                    && response.getIsShow() == 1 && response.getDetails() != null && response.getDetails().size() > 0) {
                if (lastNumber == response.getNumber()) {
                    return;
                }
                lastNumber = response.getNumber();
                // addResearchEntrance returns the object it was given, so mResponse itself now
                // holds the entry.
                PlanResponse response1 = addResearchEntrance(mResponse, response.getNumber(), response.getDetails().get(0).getUrl());
                if (planStudyMaterialsView != null) {
                    planStudyMaterialsView.setGoForFeedbackListener(new PlanStudyMaterialsView.GoForFeedbackListener() {
                        @Override
                        public void onGoForFeedback(String url) {
                            jumpResearchEntrance(url);
                        }
                    });
                    planStudyMaterialsView.load(response1);
                }
            }

            //删除数据
            if (mResponse != null && response != null && response.getIsShow() == 0) {
                if (lastNumber == response.getNumber()) {
                    return;
                }
                lastNumber = response.getNumber();
                if (planStudyMaterialsView != null) {
                    boolean isTure = false;
                    int position = -1;
                    // The last entry whose name matches the survey string is removed; with no
                    // match, the view is reloaded unchanged.
                    for (int i = 0; i < mResponse.getSecondary().size(); i++) {
                        if (mResponse.getSecondary().get(i).getName().equals(mContext.getString(R.string.satisfaction_survey))) {
                            isTure = true;
                            position = i;
                        }
                    }
                    if (isTure && position >= 0) {
                        mResponse.getSecondary().remove(position);
                    }
                    planStudyMaterialsView.load(mResponse);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are ignored, and the materials view keeps its current entries.
     */
    @Override
    public void onQuestionnaireDetailsFailure(String errorMsg) {

    }

    /**
     * Marks the survey entry in the response's secondary list. An entry already carrying the
     * survey name (the last match) is edited in place; otherwise a new one is appended. An empty
     * list returns the response untouched, so no entry is added. Every path returns the same
     * response object.
     */
    private PlanResponse addResearchEntrance(PlanResponse response, int number, String url) {
        try {
            if (response != null) {
                List<Secondary> list = response.getSecondary();
                if (!XesEmptyUtils.isNotEmpty(list)) {
                    return response;
                }
                boolean isTure = false;
                int position = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getName().equals(mContext.getString(R.string.satisfaction_survey))) {
                        isTure = true;
                        position = i;
                    }
                }

                if (isTure) {
                    Secondary secondary = list.get(position);
                    secondary.setName(mContext.getString(R.string.satisfaction_survey));
                    secondary.setResearchEntrance(true);
                    secondary.setNumber(number);
                    secondary.setResearchEntranceUrl(url);
                    return response;
                } else {
                    Secondary secondary2 = new Secondary();
                    secondary2.setName(mContext.getString(R.string.satisfaction_survey));
                    secondary2.setResearchEntrance(true);
                    secondary2.setNumber(number);
                    secondary2.setResearchEntranceUrl(url);
                    list.add(secondary2);
                    response.setSecondary(list);
                    return response;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private void jumpResearchEntrance(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            final Bundle bundle = new Bundle();
            bundle.putString("url", url);
            // Opened with REQUEST_RESEARCH_ENTRANCE, so coming back reloads the plan and the
            // survey count.
            EvriRexRouter.startModuleForResult(this, "/module/Browser", REQUEST_RESEARCH_ENTRANCE, bundle);
            addKibana();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //kibana 统计
    private void addKibana() {
        try {
            // Logs the questionnaire click with the course id; any failure is only printed.
            Map<String, String> params = new HashMap<>();
            params.put("courseId", courseId);
            UmsAgentManager.systemLog(mContext, "click_questionnaire", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
