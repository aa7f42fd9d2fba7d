/*
 * Landscape view of a study plan: it inflates one layout, and setPlanListInfo then fills it from a
 * PlanResponse plus the list that the PlanPresenter has already built. That call sets the header
 * (title/tip, banner, teacher avatars, function buttons), a horizontal plan list and two
 * background RecyclerViews, which follow the plan list's scrolling at different speeds. Clicks
 * either go to the host through OnClickPageListener or start pages directly (browser, download
 * pages, study report action). The download button first makes sure the needed attachment projects
 * are on the device, through DownloadHelper and InnerObserver, and only then opens a download
 * page. setPlanListInfo must run before any button is clicked and before refreshPlanListData,
 * because those paths read mPlanListInfo, mPresenter and mPlanAdapter, which it sets.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.LandPlanAdapterV2;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.LandPlanPackageAdapterV2;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.PlanListBgOneAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.BannerBottomInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.OpFunctionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PackageInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanCourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Secondary;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.TeacherInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.ClickEventMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.PlanPresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.PopupOp;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.TeacherListPopupWindow;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.BgDecoration;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.CenterLayoutManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.ui.dataload.DataLoadDialog;
import com.evrirex.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 横屏学习计划列表
 */
public class PlanListLandView extends FrameLayout implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Context given at construction; the download, teacher popup and study report paths cast it to
     * Activity, so the view must be created with an Activity context.
     */
    private Context mContext;
    /**
     * Set by setPlanListInfo; supplies the plan item list shown in rvPlan and the id and name
     * lists passed to the package download page.
     */
    private PlanPresenter mPresenter;
    /**
     * Foreground horizontal plan list; its scroll events drive both background lists.
     */
    private RecyclerView rvPlan;
    /**
     * Decorative layer that moves at 0.4 of the plan list's horizontal scroll.
     */
    private RecyclerView rvBgOne;
    /**
     * Decorative layer that moves at 0.5 of the plan list's horizontal scroll.
     */
    private RecyclerView rvBgTwo;
    private ImageView imgBack;
    // 下载课件布局
    private LinearLayout llDownloadCourse;
    // 隐藏课程布局
    private LinearLayout llHiddenCourse;
    // 学习报告文字
    private TextView tvStudyReport;

    private ImageView mLandBannerBoxIv;

    private TextView mLandBannerBoxTextTv;

    // 下载课件图标
    private ImageView imgDownloadCourse;
    // 隐藏课程图标
    private ImageView imgHiddenCourse;
    // 学习报告图标
    private ImageView imgStudyReport;

    // 下载课件文字
    private TextView tvDownloadCourse;
    // 隐藏课程文字
    private TextView tvHiddenCourse;

    // 课程描述 / 课程包时长
    private TextView tvTip;
    // 课程名称 / 课程包名称
    private TextView tvTitle;

    private ImageView ivMyTeacher;
    private CircleImageView civTeacherOne;
    private CircleImageView civTeacherTwo;
    private CircleImageView civTeacherThree;

    private TextView tvMyTeacher;
    private ImageView ivTeacherDownArrow;

    /**
     * Package or plain adapter, picked in initPlanAdapter; null until setPlanListInfo runs.
     */
    private LandPlanAdapterV2 mPlanAdapter;
    /**
     * Time of the last accepted item click, used by checkFastClick; 0 means no click has been
     * accepted yet.
     */
    private long lastClickTimeMills = 0;

    /**
     * Host callback; every use checks it for null, so clicks it would handle are ignored until it
     * is set.
     */
    private OnClickPageListener onClickPageListener;

    /**
     * Latest response; setPlanListInfo sets it and refreshPlanListData replaces it, and all click
     * handlers read it at click time.
     */
    private PlanResponse mPlanListInfo;
    private LinearLayoutManager rvBgOneLinearLayoutManager;
    private LinearLayoutManager rvBgTwoLinearLayoutManager;
    /**
     * Created anew on every initPlanAdapter call and used for the initial positioning and the
     * delayed smooth scroll.
     */
    private CenterLayoutManager planListLinearLayoutManager;
    /**
     * Raw course type string, forwarded to the study report action and to analytics.
     */
    private String courseType;
    /**
     * True only when the course type is exactly "2"; it picks the recorded-course download page
     * over the live ones.
     */
    private boolean isRecord;
    /**
     * Subject id; it selects the background drawables and goes into analytics events.
     */
    private String subjectId;

    /**
     * Forwarded unchanged in the study report action parameters.
     */
    private String referPage;

    public PlanListLandView(Context context) {
        this(context, null);
    }

    public PlanListLandView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanListLandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors end here; it only inflates and wires listeners, and no data is
     * shown until setPlanListInfo is called.
     */
    public PlanListLandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView(context);
        initListener();
    }

    /**
     * Binds every child view from the inflated layout; the ids must exist in it or later calls on
     * these fields fail.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.study_center_land_plan_list, this);
        rvPlan = findViewById(R.id.rv_plan);
        rvBgOne = findViewById(R.id.rv_bg_one);
        rvBgTwo = findViewById(R.id.rv_bg_two);
        imgBack = findViewById(R.id.imgBack);
        llDownloadCourse = findViewById(R.id.llDownloadCourse);
        llHiddenCourse = findViewById(R.id.llHiddenCourse);
        tvStudyReport = findViewById(R.id.tvStudyReport);
        imgDownloadCourse = findViewById(R.id.imgDownloadCourse);
        imgHiddenCourse = findViewById(R.id.imgHiddenCourse);
        imgStudyReport = findViewById(R.id.imgStudyReport);
        tvDownloadCourse = findViewById(R.id.tvDownloadCourse);
        tvHiddenCourse = findViewById(R.id.tvHiddenCourse);

        tvTip = findViewById(R.id.tvTip);
        tvTitle = findViewById(R.id.tvTitle);
        ivMyTeacher = findViewById(R.id.iv_my_teacher);
        civTeacherOne = findViewById(R.id.civ_teacher_one);
        civTeacherTwo = findViewById(R.id.civ_teacher_two);
        civTeacherThree = findViewById(R.id.civ_teacher_three);
        tvMyTeacher = findViewById(R.id.tv_my_teacher);
        ivTeacherDownArrow = findViewById(R.id.iv_teacher_down_arrow);

        mLandBannerBoxIv = findViewById(R.id.iv_land_box);
        mLandBannerBoxTextTv = findViewById(R.id.tv_land_btn);
        // 背景层不响应触摸，只跟随列表滚动
        rvBgOne.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the user cannot drag a background layer
                // on its own; the layers move only through scrollBy in the plan list's scroll
                // listener.
                return true;
            }
        });
        rvBgTwo.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Builds a fresh adapter and CenterLayoutManager on each call, so a repeated setPlanListInfo
     * replaces both; item clicks come back to onItemClick on this view.
     */
    private void initPlanAdapter(Context context, boolean isPackage) {
        if (isPackage) {
            mPlanAdapter = new LandPlanPackageAdapterV2(null);
        } else {
            mPlanAdapter = new LandPlanAdapterV2(null);
        }
        planListLinearLayoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        rvPlan.setLayoutManager(planListLinearLayoutManager);
        rvPlan.setAdapter(mPlanAdapter);
        mPlanAdapter.setOnItemClickListener(this);
    }

    /**
     * Wires all click listeners once at construction; handlers read fields at click time, so they
     * see whatever the last setPlanListInfo or refreshPlanListData stored.
     */
    private void initListener() {
        // Back uses OnUnDoubleClickListener to filter repeated taps and only forwards to the
        // host's onClose.
        imgBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (onClickPageListener != null) {
                    onClickPageListener.onClose();
                }
            }
        });

        // The label icon and all three avatars open the same teacher popup.
        ivMyTeacher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTeacherListWindow();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        civTeacherOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTeacherListWindow();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        civTeacherTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTeacherListWindow();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        civTeacherThree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTeacherListWindow();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Download button: finds the function with code 22; if it is enabled, it first ensures the
        // attachments are present and then picks a download page from package mode, the
        // presenter's course id count and isRecord.
        llDownloadCourse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<OpFunctionEntity> functions = mPlanListInfo.getFunctions();
                // Stays -1 when no code 22 entry exists; the loop keeps the index of the last
                // match when several entries share the code.
                int downFunctionHave = -1;

                for (int i = 0; i < functions.size(); i++) {
                    if (functions.get(i).getCode() == 22) {
                        downFunctionHave = i;
                    }
                }
                // With no matching function the click only records the view click for tracking.
                if (downFunctionHave >= 0) {
                    OpFunctionEntity entity = functions.get(downFunctionHave);
                    // Enabled entries go through showDownloadDialog, whose callback runs once
                    // attachments are ready; disabled entries show the server message, or nothing
                    // when it is empty.
                    if (entity.isStatusEnable()) {
                        showDownloadDialog(new PopupOp.CallBack() {
                            @Override
                            public void onFinishRouter() {
                                PackageInfo packageInfo = mPlanListInfo.getPackageInfo();
                                // Package mode with more than one package list entry takes the
                                // package branch; otherwise the single-course branch below is
                                // used.
                                if (packageInfo != null && packageInfo.getIsShow() == 1 && packageInfo.getList().size() > 1) {
                                    // With exactly one student-course id, even a package opens the
                                    // recorded-course download page for the current course.
                                    if (mPresenter.getvStuCourseIDList().size() == 1) {
                                        // Arts goes through Integer.parseInt with "0" as the
                                        // fallback for an empty string; a non-numeric value throws
                                        // NumberFormatException here.
                                        OtherModuleEnter.openDownLoadCourseActivityRecord((Activity) (mContext), mPlanListInfo.getCourseInfo().getCourseName(),
                                                mPlanListInfo.getCourseInfo().getCurCourseId(),
                                                Integer.parseInt(!TextUtils.isEmpty(mPlanListInfo.getCourseInfo().getArts()) ? mPlanListInfo.getCourseInfo().getArts() : "0"),
                                                mPlanListInfo.getCourseInfo().getStuCouId(), null);
                                        // This early return skips the BuryUtil click at the end of
                                        // the callback, so this route records no download click
                                        // event.
                                        return;
                                    } else {
                                        if (isRecord) {
                                            OtherModuleEnter.openDownLoadCourseActivityRecord((Activity) (mContext), mPlanListInfo.getCourseInfo().getCourseName(),
                                                    mPlanListInfo.getCourseInfo().getCurCourseId(),
                                                    Integer.parseInt(!TextUtils.isEmpty(mPlanListInfo.getCourseInfo().getArts()) ? mPlanListInfo.getCourseInfo().getArts() : "0"),
                                                    mPlanListInfo.getCourseInfo().getStuCouId(), null);

                                        } else {
                                            // Live package download receives the package, type,
                                            // name, id, play type and student-course lists held by
                                            // the presenter.
                                            OtherModuleEnter.intentToDownLoadLivePackageActivityLive((Activity) (mContext),
                                                    mPresenter.getPackageNameList(),
                                                    mPresenter.getCourseTypeList(),
                                                    mPresenter.getvCourseNameList(),
                                                    mPresenter.getCourserIdList(),
                                                    mPresenter.getLivePlayTypeList(),
                                                    mPresenter.getvStuCourseIDList(), null);
                                        }
                                    }
                                } else {
                                    // Outside package mode, recorded courses open the recorded
                                    // download page and live courses open the playback download
                                    // page, always with the fixed value 1.
                                    if (isRecord) {
                                        OtherModuleEnter.openDownLoadCourseActivityRecord((Activity) (mContext), mPlanListInfo.getCourseInfo().getCourseName(),
                                                mPlanListInfo.getCourseInfo().getCurCourseId(),
                                                Integer.parseInt(!TextUtils.isEmpty(mPlanListInfo.getCourseInfo().getArts()) ? mPlanListInfo.getCourseInfo().getArts() : "0"),
                                                mPlanListInfo.getCourseInfo().getStuCouId(), null);

                                    } else {
                                        OtherModuleEnter.intentToDownLoadLivePlayBackActivityLive((Activity) (mContext),
                                                mPlanListInfo.getCourseInfo().getCourseName(),
                                                mPlanListInfo.getCourseInfo().getCurCourseId(), 1,
                                                mPlanListInfo.getCourseInfo().getStuCouId(), null);
                                    }
                                }
                                // Recorded after the page is started, on every route except the
                                // single-id package route that returned above.
                                BuryUtil.click(R.string.click_03_90_005, "", subjectId,
                                        mPlanListInfo.getCourseInfo().getCurCourseId(), "", "");
                            }
                        });
                    } else {
                        String msg = entity.getMsg();
                        if (!TextUtils.isEmpty(msg)) {
                            XesToastUtils.showToast(msg);
                        }
                    }
                }
                // Runs for every outcome, including when no code 22 function exists.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        llHiddenCourse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickPageListener != null) {
                    onClickPageListener.onHiddenCourse();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvStudyReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goStudyReport();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        imgStudyReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goStudyReport();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Scroll listener that keeps the two background layers in parallax with the plan list.
        rvPlan.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Each background scrolls a fraction of dx, cast to int; for dx=100 bgOne moves 40 and
            // bgTwo 50, while for dx=2 they move 0 and 1, so small steps are lost more often on
            // bgOne.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 背景层按不同速率跟随滚动，形成视差效果
                rvBgOne.scrollBy((int) (dx * 0.4f), 0);
                rvBgTwo.scrollBy((int) (dx * 0.5f), 0);
            }
        });

    }

    /**
     * Bridges DownloadHelper callbacks to the progress dialog and the deferred route callback; the
     * callback is cleared after use, so one observer routes at most once.
     */
    private class InnerObserver implements DownloadHelper.Observer {

        /**
         * Dialog shown by showDownloadDialog; removeDialog nulls it, so later progress updates are
         * skipped.
         */
        private DataLoadDialog loadDialog;

        /**
         * Route to run after a successful download; set to null on success and on a failure that
         * is not suppressed.
         */
        private PopupOp.CallBack callBack;

        public InnerObserver(DataLoadDialog loadDialog, PopupOp.CallBack callBack) {
            super();
            this.loadDialog = loadDialog;
            this.callBack = callBack;
        }

        @Override
        public void onPercent(int percent, long received, long filesize) {
            if (loadDialog != null) {
                // Math.max keeps the label at 1% or more, so a report of 0 shows "1%".
                loadDialog.progress("更新资料 " + Math.max(percent, 1) + "%");
            }
        }

        @Override
        public void onSuccess() {
            // The dialog is removed before routing so the new page does not open under it.
            removeDialog();
            if (callBack != null) {
                callBack.onFinishRouter();
                callBack = null;
            }
            // clientId and projects are outer fields written by the latest showDownloadDialog, so
            // the log always refers to the most recent request.
            DownloadLogger.appAttach_success(clientId, projects);
        }

        @Override
        public void onFailure() {
            removeDialog();
            XesToastUtils.showToast("更新资料失败 请重试");
            // The failure toast is always shown; the rest is compared against lastRequest on the
            // same animation clock.
            long current = AnimationUtils.currentAnimationTimeMillis();
            // A failure within 500 ms of the request returns early; for example, a request at
            // 10000 and a failure at 10300 give 300, which skips clearing the callback and the
            // failure log.
            if (current - lastRequest < 500) {
                return;
            }
            if (callBack != null) {
                callBack = null;
            }
            DownloadLogger.appAttach_failure(clientId, projects);
        }

        /**
         * Cancelling can throw if the window is already gone, so errors are caught and the dialog
         * is dropped either way.
         */
        public void removeDialog() {
            try {
                if (loadDialog != null) {
                    loadDialog.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadDialog = null;
        }

    }

    /**
     * Id returned by DownloadHelper for the current request; written in showDownloadDialog and
     * read by InnerObserver for logging.
     */
    private String clientId;
    private String[] projects;
    /**
     * Animation-clock time of the last download request; 0 before any request.
     */
    private long lastRequest = 0;

    /**
     * Main binding entry, run on the UI thread after the presenter has built its plan list: it
     * stores inputs, fills banner, study report and function rows, builds the backgrounds, sets
     * title and tip, teachers and button visibility, creates the adapter and finally positions the
     * lists at currentPosition, where -1 means no positioning.
     */
    public void setPlanListInfo(PlanPresenter presenter, PlanResponse planResponse, String mCourseType, String mSubjectId, String mReferPage, int currentPosition) {


        mPresenter = presenter;
        mPlanListInfo = planResponse;
        courseType = mCourseType;
        // Only the exact string "2" counts as recorded; null or other values mean live.
        isRecord = "2".equals(mCourseType);
        subjectId = mSubjectId;
        referPage = mReferPage;
        
        // With no banner object the banner image and text keep the visibility set in the layout.
        BannerBottomInfo bannerInfo = planResponse.getBanner();
        if (bannerInfo != null) {
            String url = bannerInfo.getSmallLowFullLinkTwoIcon();
            String text = bannerInfo.getTitle();
            String link = bannerInfo.getLink();
            if (TextUtils.isEmpty(url)) {
                mLandBannerBoxIv.setVisibility(View.GONE);
            } else {
                mLandBannerBoxIv.setVisibility(View.VISIBLE);
                // The banner image is always loaded as a GIF through Glide.
                Glide.with(getContext()).asGif().load(url).into(mLandBannerBoxIv);
                if (!TextUtils.isEmpty(link)) {
                    // A click handler is attached only when a link exists; without one the image
                    // is shown but has no listener set here.
                    mLandBannerBoxIv.setOnClickListener(new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View view) {
                            Uri uri = Uri.parse(link);
                            // Links whose scheme matches an entry of AppSchemeInfo.SCHEME_WHITE go
                            // to JumpBll; any other link, including one without a scheme, opens in
                            // the browser module.
                            for (String start : AppSchemeInfo.SCHEME_WHITE) {
                                if (start.equals(uri.getScheme())) {
                                    JumpBll.getInstance(getContext()).startMoudle(uri);
                                    return;
                                }
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("url", link);
                            EvriRexRouter.startModule(getContext(), "/module/Browser", bundle);
                        }
                    });
                }
            }
            if (TextUtils.isEmpty(text)) {
                mLandBannerBoxTextTv.setVisibility(View.GONE);
            } else {
                mLandBannerBoxTextTv.setVisibility(View.VISIBLE);
                mLandBannerBoxTextTv.setText(text);
            }
        }

        // Only the first secondary entry is used, and only when its code is "46"; otherwise the
        // layout's own icon and text stay.
        List<Secondary> secondary = planResponse.getSecondary();

        if (secondary != null && secondary.size() > 0) {
            if (secondary.get(0).getCode().equals("46")) {
                ImageLoader.with(ContextUtil.getContext()).placeHolder(R.drawable.shape_circle_color_e7e8eb).error(R.drawable.shape_circle_color_e7e8eb)
                        .load(secondary.get(0).getSmallLowFullLinkTwoIcon()).into(imgStudyReport);
                tvStudyReport.setText(secondary.get(0).getName());
            }
        }

        // Code 22 fills the download row and code 53 fills the hidden-course row; other codes are
        // ignored, and a later duplicate overwrites an earlier one.
        List<OpFunctionEntity> functions = planResponse.getFunctions();
        if (functions != null && functions.size() > 0) {
            for (int i = 0; i < functions.size(); i++) {
                if (functions.get(i).getCode() == 22) {
                    ImageLoader.with(ContextUtil.getContext()).placeHolder(R.drawable.shape_circle_color_e7e8eb).error(R.drawable.shape_circle_color_e7e8eb)
                            .load(functions.get(i).getSmallLowFullLinkTwoIcon()).into(imgDownloadCourse);
                    tvDownloadCourse.setText(functions.get(i).getName());

                } else if (functions.get(i).getCode() == 53) {
                    ImageLoader.with(ContextUtil.getContext()).placeHolder(R.drawable.shape_circle_color_e7e8eb).error(R.drawable.shape_circle_color_e7e8eb)
                            .load(functions.get(i).getSmallLowFullLinkTwoIcon()).into(imgHiddenCourse);
                    tvHiddenCourse.setText(functions.get(i).getName());
                }
            }
        }

        // Background drawables by subject: "1" uses the Chinese set, "2" or "89" the math set, "3"
        // the English set, and anything else, null included, falls back to the Chinese set.
        rvBgOneLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        rvBgOne.setLayoutManager(rvBgOneLinearLayoutManager);
        if (TextUtils.equals(String.valueOf(1), subjectId)) {
            BgDecoration bgDecoration = new BgDecoration(mContext, R.drawable.icon_plan_list_chinese_background_one);
            rvBgOne.addItemDecoration(bgDecoration);
        } else if (TextUtils.equals(String.valueOf(2), subjectId) || TextUtils.equals("89", subjectId)) {
            BgDecoration bgDecoration = new BgDecoration(mContext, R.drawable.icon_plan_list_math_background_one);
            rvBgOne.addItemDecoration(bgDecoration);
        } else if (TextUtils.equals(String.valueOf(3), subjectId)) {
            BgDecoration bgDecoration = new BgDecoration(mContext, R.drawable.icon_plan_list_english_background_one);
            rvBgOne.addItemDecoration(bgDecoration);
        } else {
            BgDecoration bgDecoration = new BgDecoration(mContext, R.drawable.icon_plan_list_chinese_background_one);
            rvBgOne.addItemDecoration(bgDecoration);
        }

        // Background adapters are sized to the plan item count, so the layers span as many items
        // as the plan list they follow.
        PlanListBgOneAdapter bgOneAdapter = new PlanListBgOneAdapter(presenter.getPlanData().size());
        rvBgOne.setAdapter(bgOneAdapter);
        rvBgTwoLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        rvBgTwo.setLayoutManager(rvBgTwoLinearLayoutManager);
        if (TextUtils.equals(String.valueOf(1), subjectId)) {
            BgDecoration bgDecoration = new BgDecoration(mContext, R.drawable.icon_plan_list_chinese_background_two);
            rvBgTwo.addItemDecoration(bgDecoration);
        } else if (TextUtils.equals(String.valueOf(2), subjectId) || TextUtils.equals("89", subjectId)) {
            BgDecoration bgDecoration = new BgDecoration(mContext, R.drawable.icon_plan_list_math_background_two);
            rvBgTwo.addItemDecoration(bgDecoration);
        } else if (TextUtils.equals(String.valueOf(3), subjectId)) {
            BgDecoration bgDecoration = new BgDecoration(mContext, R.drawable.icon_plan_list_english_background_two);
            rvBgTwo.addItemDecoration(bgDecoration);
        } else {
            BgDecoration bgDecoration = new BgDecoration(mContext, R.drawable.icon_plan_list_chinese_background_two);
            rvBgTwo.addItemDecoration(bgDecoration);
        }
        PlanListBgOneAdapter bgTwoAdapter = new PlanListBgOneAdapter(presenter.getPlanData().size());
        rvBgTwo.setAdapter(bgTwoAdapter);
        PackageInfo packageInfo = planResponse.getPackageInfo();
        PlanCourseInfo planCourseInfo = planResponse.getCourseInfo();

        // Title: in package mode the package name, hidden when empty; otherwise the course name,
        // which also shows the tip; with neither, both title and tip are hidden.
        if (packageInfo != null && packageInfo.getIsShow() == 1) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(packageInfo.getName());
            if (TextUtils.isEmpty(packageInfo.getName())) {
                tvTitle.setVisibility(View.GONE);
            }
        } else if (planCourseInfo != null && !TextUtils.isEmpty(planCourseInfo.getCourseName())) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.VISIBLE);
            tvTitle.setText(planCourseInfo.getCourseName());
        } else {
            tvTitle.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
        }

        // Tip text is set separately and can override the visibility set above; for example, a
        // course with a name but no description shows the tip there and hides it here.
        if (packageInfo != null && packageInfo.getIsShow() == 1) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(packageInfo.getShowDuration());
            if (TextUtils.isEmpty(packageInfo.getShowDuration())) {
                tvTip.setVisibility(View.GONE);
            }
        } else if (planCourseInfo != null && !TextUtils.isEmpty(planCourseInfo.getCourseDescription())) {

            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(planCourseInfo.getCourseDescription());
        } else {
            tvTip.setVisibility(View.GONE);
        }

        // Teacher row visibility and images depend only on mPlanListInfo.getTeachers().
        showTeacherInfo();
        // INVISIBLE keeps the space of the download and hidden-course rows so the header layout
        // does not shift; otherwise the rows keep the layout's visibility.
        if (planCourseInfo == null || XesEmptyUtils.isEmpty(planResponse.getFunctions())) {
            llDownloadCourse.setVisibility(INVISIBLE);
            llHiddenCourse.setVisibility(INVISIBLE);
        }


        // The study report icon and text are removed entirely when there are no secondary entries.
        if (XesEmptyUtils.isEmpty(planResponse.getSecondary())) {
            tvStudyReport.setVisibility(GONE);
            imgStudyReport.setVisibility(GONE);
        }

        // Item types are written onto the presenter's list before the same list goes to the
        // adapter; package mode uses the package adapter and package typing.
        if (packageInfo != null && packageInfo.getIsShow() == 1) {
            initPlanAdapter(mContext, true);
            setPackageItemTypes(presenter.getPlanData());
            mPlanAdapter.setNewData(presenter.getPlanData());
        } else {
            initPlanAdapter(mContext, false);
            setItemTypes(presenter.getPlanData());
            mPlanAdapter.setNewData(presenter.getPlanData());
        }

        // Initial jump: when the target is among the last four items, the list stacks from the end
        // and shows the last item; for size 10, position 7 gives 3 ≤ 4 and jumps to index 9, while
        // position 5 gives 5 and jumps straight to index 5.
        if (planListLinearLayoutManager != null && currentPosition != -1) {
            if (presenter.getPlanData().size() - currentPosition <= 4) {
                planListLinearLayoutManager.setStackFromEnd(true);
                planListLinearLayoutManager.scrollToPositionWithOffset(presenter.getPlanData().size() - 1, 0);
                // Background layers are only positioned when there are more than three items.
                if (presenter.getPlanData().size() > 3) {
                    rvBgOneLinearLayoutManager.setStackFromEnd(true);
                    rvBgOneLinearLayoutManager.scrollToPositionWithOffset(presenter.getPlanData().size() - 1, 0);
                    rvBgTwoLinearLayoutManager.setStackFromEnd(true);
                    rvBgTwoLinearLayoutManager.scrollToPositionWithOffset(presenter.getPlanData().size() - 1, 0);
                }
            } else {
                planListLinearLayoutManager.scrollToPositionWithOffset(currentPosition, 0);
                if (presenter.getPlanData().size() > 3) {
                    rvBgOneLinearLayoutManager.scrollToPositionWithOffset(currentPosition, 0);
                    rvBgTwoLinearLayoutManager.scrollToPositionWithOffset(currentPosition, 0);
                }
            }
        }
        // After 100 ms the plan list and bgTwo smooth-scroll to currentPosition; bgOne is not
        // targeted directly but still moves through the parallax listener while rvPlan scrolls.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (planListLinearLayoutManager != null && currentPosition != -1) {
                    planListLinearLayoutManager.smoothScrollToPosition(rvPlan, new RecyclerView.State(), currentPosition);
                }
                if (rvBgTwoLinearLayoutManager != null && currentPosition != -1) {
                    rvBgTwoLinearLayoutManager.smoothScrollToPosition(rvBgTwo, new RecyclerView.State(), currentPosition);
                }

            }
        }, 100);

    }

    /**
     * Replaces any earlier listener; null is allowed and turns off forwarding.
     */
    public void setOnClickPageListener(OnClickPageListener pageListener) {
        onClickPageListener = pageListener;
    }

    /**
     * Forwards a tapped plan item to the host, throttled by checkFastClick.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (checkFastClick()) {
            return;
        }
        PlanDetailInfo lectureInfo = mPlanAdapter.getItem(position);
        // Type 7 items are the course entries marked by setPackageItemTypes in package mode; taps
        // on them are ignored.
        if (lectureInfo == null || lectureInfo.getItemType() == 7) {
            return;
        }
        if (onClickPageListener != null) {
            onClickPageListener.onItemClick(lectureInfo);
        }
    }

    /**
     * Builds a new popup on each call from the current teacher list and shows it over the
     * Activity's decor view.
     */
    private void showTeacherListWindow() {
        int[] location2 = new int[2];
        civTeacherOne.getLocationInWindow(location2);
        int x = location2[0];
        // x comes from the first avatar's position in the window and y from its bottom edge inside
        // its parent minus 3 px; the first avatar is used as the anchor even when it is INVISIBLE.
        int y = civTeacherOne.getBottom() - 3;
        TeacherListPopupWindow popupWindow = new TeacherListPopupWindow(mContext, mPlanListInfo.getTeachers());
        popupWindow.setTeacherClickListener(new TeacherListPopupWindow.TeacherClickListener() {
            @Override
            public void onClick(int position) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // The tap is tracked with the teacher's type and content before any navigation.
                String type = mPlanListInfo.getTeachers().get(position).getType();
                BuryUtil.click(R.string.click_03_90_001, type,
                        mPlanListInfo.getTeachers().get(position).getContent());
                // Types "1" and "5" open the detail page and do nothing when it has no URL; other
                // types open it or show a toast saying the teacher has no home page.
                if ("1".equals(type) || "5".equals(type)) {
                    if (TextUtils.isEmpty(mPlanListInfo.getTeachers().get(position).getDetailUrl())) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mPlanListInfo.getTeachers().get(position).getDetailUrl());
                    EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                } else {
                    if (!TextUtils.isEmpty(mPlanListInfo.getTeachers().get(position).getDetailUrl())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mPlanListInfo.getTeachers().get(position).getDetailUrl());
                        EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                    } else {
                        XesToastUtils.showToast("该老师暂无主页信息");
                    }
                }
            }
        });
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Returns true for a click within 800 ms of the last accepted one; the first click always
     * passes because the stored time is 0.
     */
    private boolean checkFastClick() {
        if (lastClickTimeMills != 0 && (System.currentTimeMillis() - lastClickTimeMills) <= 800) {
            return true;
        }
        // Only accepted clicks update the timestamp, so the window counts from the last accepted
        // click: accepted at 1000, blocked at 1700, accepted again at 1850.
        lastClickTimeMills = System.currentTimeMillis();
        return false;
    }

    /**
     * Replaces the response, has the presenter parse it again, retypes the items and gives them to
     * the existing adapter; header views, backgrounds and the adapter class stay as
     * setPlanListInfo left them.
     */
    public void refreshPlanListData(PlanResponse planResponse) {
        mPlanListInfo = planResponse;
        // Parsing must come first so getPlanData returns the list built from the new response.
        mPresenter.parsePackageResponse(planResponse);
        PackageInfo packageInfo = mPlanListInfo.getPackageInfo();
        if (packageInfo != null && packageInfo.getIsShow() == 1) {
            if (mPlanAdapter != null) {
                setPackageItemTypes(mPresenter.getPlanData());
            }
        } else {
            if (mPlanAdapter != null) {
                setItemTypes(mPresenter.getPlanData());
            }
        }

        mPlanAdapter.setNewData(mPresenter.getPlanData());
    }

    /**
     * 設置Item类型
     *
     * @param planDetailInfoList
     */
    private void setPackageItemTypes(List<PlanDetailInfo> planDetailInfoList) {
        // Package-mode typing: entries carrying course info become 7; otherwise type "13" becomes
        // 1, "12" becomes 2, "10" becomes 3 with a reformatted description, "17" becomes 5, and
        // null or any other value becomes 0.
        for (int i = 0; i < planDetailInfoList.size(); i++) {
            PlanDetailInfo planDetailInfo = planDetailInfoList.get(i);
            if (planDetailInfo.getCourseInfo() != null) {
                planDetailInfo.setItemType(7);
            } else if (planDetailInfo.getType() == null) {
                planDetailInfo.setItemType(0);
            } else if (planDetailInfo.getType().equals("13")) {
                planDetailInfo.setItemType(1);
            } else if (planDetailInfo.getType().equals("12")) {
                planDetailInfo.setItemType(2);
            } else if (planDetailInfo.getType().equals("10")) {
                planDetailInfo.setItemType(3);
                planDetailInfo.setAppraisePlanDescription(changContent(planDetailInfo.getPlanDescription()));
            } else if (planDetailInfo.getType().equals("17")) {
                planDetailInfo.setItemType(5);
            } else {
                planDetailInfo.setItemType(0);
            }
        }
    }

    /**
     * 設置Item类型
     *
     * @param planDetailInfoList
     */
    private void setItemTypes(List<PlanDetailInfo> planDetailInfoList) {
        // Same mapping as the package variant minus the course-info check, so type 7 is never
        // assigned here.
        for (int i = 0; i < planDetailInfoList.size(); i++) {
            PlanDetailInfo planDetailInfo = planDetailInfoList.get(i);
            if (planDetailInfo.getType() == null) {
                planDetailInfo.setItemType(0);
            } else if (planDetailInfo.getType().equals("13")) {
                planDetailInfo.setItemType(1);
            } else if (planDetailInfo.getType().equals("12")) {
                planDetailInfo.setItemType(2);
            } else if (planDetailInfo.getType().equals("10")) {
                planDetailInfo.setItemType(3);
                planDetailInfo.setAppraisePlanDescription(changContent(planDetailInfo.getPlanDescription()));
            } else if (planDetailInfo.getType().equals("17")) {
                planDetailInfo.setItemType(5);
            } else {
                planDetailInfo.setItemType(0);
            }
        }
    }

    /**
     * Estimates the horizontal scroll offset by assuming every item is 208dp wide: the first
     * visible index times that width, minus the child's left edge.
     */
    public int getScollXDistance(CenterLayoutManager layoutManager) {
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibaleChildView = layoutManager.findViewByPosition(position);
        // Example at density 3: 208dp is 624 px, so index 2 with left -100 gives 1248 + 100 = 1348
        // px.
        return position * XesDensityUtils.dp2px(208) - firstVisibaleChildView.getLeft();
    }

    /**
     * Posted to the main handler because it creates a dialog; it checks three attachment projects
     * and only downloads those not yet ready.
     */
    private void showDownloadDialog(final PopupOp.CallBack callBack) {
        AppMainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> list = new ArrayList<String>();
                list.add("livebusiness");
                list.add("livevideo");
                list.add("groupclass");
                // Iterating backwards lets remove(i) run without shifting the indexes still to be
                // checked.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (DownloadFiler.isAttachReady(list.get(i))) {
                        list.remove(i);
                    }
                }
                int size = list.size();
                // When all three are ready, the route runs at once with no dialog and no download.
                if (size <= 0) {
                    callBack.onFinishRouter();
                    return;
                }
                // The array is sized to the remaining projects; toArray fills it and the field
                // keeps it for the observer's logs.
                projects = new String[size];
                projects = list.toArray(projects);
                DataLoadDialog loadDialog = new DataLoadDialog(mContext, true);
                loadDialog.setCanceledOnTouchOutside(true);
                loadDialog.show();
                loadDialog.progress("更新资料");
                InnerObserver observer = new InnerObserver(loadDialog, callBack);
                // The observer holds the dialog and the route; the returned client id is kept for
                // logging.
                clientId = DownloadHelper.getInstance(mContext).downloadNow(projects, observer);
                DownloadLogger.appAttach_download(clientId, projects);
                // Recorded after the request starts, as the reference for the observer's 500 ms
                // failure check.
                lastRequest = AnimationUtils.currentAnimationTimeMillis();
            }
        });
    }

    /**
     * 跳转学习报告
     */
    private void goStudyReport() {
        // Opens the study report from the first secondary entry; with none, it returns before
        // anything else.
        List<Secondary> secondaryList = mPlanListInfo.getSecondary();
        if (XesEmptyUtils.isEmpty(secondaryList)) {
            return;
        }
        Secondary secondary = secondaryList.get(0);
        String code = secondary.getCode();
        final String dataInfo = secondary.getDataInfo();
        List<PlanDetailInfo> planDetailInfoList = mPresenter.getPlanData();
        PlanDetailInfo planDetailInfo = null;
        // Class, subject and grade come from the second plan item when there are at least two,
        // else from the only one, else they are left empty.
        if (planDetailInfoList != null && planDetailInfoList.size() > 1) {
            if (planDetailInfoList != null && planDetailInfoList.size() > 1) {
                planDetailInfo = planDetailInfoList.get(1);
            }
        } else {
            if (planDetailInfoList != null && planDetailInfoList.size() > 0) {
                planDetailInfo = planDetailInfoList.get(0);
            }
        }

        PackageInfo packageInfo = mPlanListInfo.getPackageInfo();
        PlanCourseInfo planCourseInfo = mPlanListInfo.getCourseInfo();

        String mStuCouId = "";
        // In package mode the student-course id comes from the package; otherwise it comes from
        // the course info.
        if (packageInfo != null && packageInfo.getIsShow() == 1) {
            mStuCouId = packageInfo.getStuCouId();
        } else {
            mStuCouId = planCourseInfo.getStuCouId();
        }

        // When displayClickByCode returns true, the code and data are taken as handled there and
        // the action below is skipped.
        boolean displayClick = ClickEventMgr.displayClickByCode(((Activity) mContext), code, dataInfo);
        // Otherwise the parameters are serialized with Gson and passed to the first secondary
        // entry's action.
        if (!displayClick) {
            JsonParamAction jsonParamAction = new JsonParamAction();
            jsonParamAction.setCourseId(planCourseInfo.getCurCourseId());
            jsonParamAction.setStuCouId(mStuCouId);
            jsonParamAction.setOutline(planCourseInfo.getOutline());
            jsonParamAction.setCourseName(planCourseInfo.getCourseName());
            jsonParamAction.setClassId(planDetailInfo != null ? planDetailInfo.getClassId() : "");
            jsonParamAction.setPlanName(planCourseInfo.getCourseName());
            jsonParamAction.setCode(code);
            jsonParamAction.setCourseType(courseType);
            jsonParamAction.setSubjectId(planDetailInfo != null ? planDetailInfo.getSubjectId() : "");
            jsonParamAction.setGradeId(planDetailInfo != null ? planDetailInfo.getGradeId() : "");
            jsonParamAction.setReferPage(referPage);
            MoudleActionMgr.start(mPlanListInfo.getSecondary().get(0).getAction(), (Activity) mContext, GsonUtil.getGson().toJson(jsonParamAction));
        }
        // Analytics run in a try block whose errors are ignored, so a failure there cannot break
        // the navigation that already ran.
        try {
            BuryUtil.click(R.string.click_03_90_002, planDetailInfo != null ? planDetailInfo.getGradeId() : "", planDetailInfo != null ? planDetailInfo.getSubjectId() : "",
                    planCourseInfo.getCurCourseId(), "", "", "", 0,
                    code, "3", mPlanListInfo.getSecondary().get(0).getName(), "", courseType);
        } catch (Exception e) {
        }

    }

    /**
     * Fills the avatars from the right: three or more teachers fill all three slots, showing only
     * the first three; two use slots two and three; one uses slot three; an empty or null list
     * hides the whole row.
     */
    private void showTeacherInfo() {
        PlanCourseInfo planCourseInfo = mPlanListInfo.getCourseInfo();
        if (mPlanListInfo.getTeachers() != null) {
            ivMyTeacher.setVisibility(View.VISIBLE);
            civTeacherOne.setVisibility(View.VISIBLE);
            civTeacherTwo.setVisibility(View.VISIBLE);
            civTeacherThree.setVisibility(View.VISIBLE);
            tvMyTeacher.setVisibility(View.VISIBLE);
            ivTeacherDownArrow.setVisibility(View.VISIBLE);
            // The show event is logged whenever the teacher list is non-null, even an empty one,
            // with an empty course id when course info is absent.
            String curCourseId = planCourseInfo == null ? "" : planCourseInfo.getCurCourseId();
            BuryUtil.show(R.string.show_03_90_001, curCourseId, subjectId, "");
            if (mPlanListInfo.getTeachers().size() >= 3) {
                ImageLoader.with(ContextUtil.getContext()).load(mPlanListInfo.getTeachers().get(0).getImgUrl())
                        .placeHolder(R.drawable.ic_default_head_square).error(R.drawable.ic_default_head_square).into(civTeacherOne);
                ImageLoader.with(ContextUtil.getContext()).load(mPlanListInfo.getTeachers().get(1).getImgUrl())
                        .placeHolder(R.drawable.ic_default_head_square).error(R.drawable.ic_default_head_square).into(civTeacherTwo);
                ImageLoader.with(ContextUtil.getContext()).load(mPlanListInfo.getTeachers().get(2).getImgUrl())
                        .placeHolder(R.drawable.ic_default_head_square).error(R.drawable.ic_default_head_square).into(civTeacherThree);
            } else if (mPlanListInfo.getTeachers().size() == 2) {
                // INVISIBLE keeps the unused left slots' space so the filled avatars stay at the
                // right.
                civTeacherOne.setVisibility(View.INVISIBLE);
                ImageLoader.with(ContextUtil.getContext()).load(mPlanListInfo.getTeachers().get(0).getImgUrl())
                        .placeHolder(R.drawable.ic_default_head_square).error(R.drawable.ic_default_head_square).into(civTeacherTwo);
                ImageLoader.with(ContextUtil.getContext()).load(mPlanListInfo.getTeachers().get(1).getImgUrl())
                        .placeHolder(R.drawable.ic_default_head_square).error(R.drawable.ic_default_head_square).into(civTeacherThree);
            } else if (mPlanListInfo.getTeachers().size() == 1) {
                civTeacherOne.setVisibility(View.INVISIBLE);
                civTeacherTwo.setVisibility(View.INVISIBLE);
                ImageLoader.with(ContextUtil.getContext()).load(mPlanListInfo.getTeachers().get(0).getImgUrl())
                        .placeHolder(R.drawable.ic_default_head_square).error(R.drawable.ic_default_head_square).into(civTeacherThree);
            } else if (mPlanListInfo.getTeachers().size() == 0) {
                ivMyTeacher.setVisibility(View.GONE);
                civTeacherOne.setVisibility(View.GONE);
                civTeacherTwo.setVisibility(View.GONE);
                civTeacherThree.setVisibility(View.GONE);
                tvMyTeacher.setVisibility(View.GONE);
                ivTeacherDownArrow.setVisibility(View.GONE);
            }
        } else {
            ivMyTeacher.setVisibility(View.GONE);
            civTeacherOne.setVisibility(View.GONE);
            civTeacherTwo.setVisibility(View.GONE);
            civTeacherThree.setVisibility(View.GONE);
            tvMyTeacher.setVisibility(View.GONE);
            ivTeacherDownArrow.setVisibility(View.GONE);
        }

    }

    /**
     * Counts dashes and, when there are exactly three, inserts a space after the second one; for
     * "a-b-c-d" the cut is at index 4, giving "a-b- c-d".
     */
    public String changContent(String content) {
        // countStr adds to the shared counter field, so it must be reset before each count.
        counter = 0;
        int slashCount = countStr(content, "-");
        String newContent = content;
        // Strings with any other dash count are returned unchanged.
        if (slashCount == 3) {
            int endIndex = newContent.indexOf("-", newContent.indexOf("-") + 1) + 1;
            String preStr = newContent.substring(0, endIndex);
            String endStr = newContent.substring(endIndex, newContent.length());
            newContent = preStr + " " + endStr;
        }
        XesLog.i("newContent:" + newContent);
        return newContent;
    }

    /**
     * Running total shared by countStr's recursive calls.
     */
    private int counter;

    /**
     * Counts str2 in str1 by recursing on the rest after each match; for "x-y-z" the counter goes
     * to 1, then 2, and "z" ends the chain, so the call returns 2, always as counter plus its
     * value before the call.
     */
    public int countStr(String str1, String str2) {
        if (str1.indexOf(str2) == -1) {
            return 0;
        }
        // Each match adds one, then the recursion continues after the matched text so matches do
        // not overlap.
        if (str1.indexOf(str2) != -1) {
            counter++;
            countStr(str1.substring(str1.indexOf(str2) + str2.length()), str2);
            return counter;
        }
        return 0;
    }

    /**
     * Host callbacks: onClose comes from the back button, onHiddenCourse from the hidden-course
     * row and onItemClick from plan items other than type 7.
     */
    public interface OnClickPageListener {

        /**
         * 关闭页面
         */
        void onClose();

        /**
         * 隐藏课程
         */
        void onHiddenCourse();

        void onItemClick(PlanDetailInfo planDetailInfo);
    }
}
