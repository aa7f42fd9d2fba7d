/*
 * Shows one study plan's detail screen: it reads plan identifiers from the launching intent, asks
 * PlanDetailPresenter for the plan, and rebuilds three sections (classroom tasks, a three-column
 * exercise grid and an "other tasks" list) each time onPlanDetailSuccess delivers data. Tapping a
 * task packs plan and task fields into a JsonParamAction JSON string and hands it to
 * MoudleActionMgr or MetadataDetailActivity. Flags set on those taps are read in onRestart and
 * onResume to pick how the plan is reloaded after returning. A loading overlay driven by
 * mDataLoadEntity and mLoading covers the first request and offers a retry on failure.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.business.GrowthSystemBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanDetailBinding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.TaskOtherAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanDetailContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.decoration.ItemDecoration;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.QuestionnaireDetailsEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTaskInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Tasks;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.BasePresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.PlanDetailPresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.MVPBaseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyTaskCardEncourageView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyTaskItemView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.OtherMoudleUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;
import com.evrirex.parentsmeeting.share.business.biglive.entity.NoticePreLoadLiveVideoEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:学习中心-计划单详情
 **/
public class PlanDetailActivity extends MVPBaseActivity
        implements PlanDetailContract.ViewCallBack, OnRefreshListener {
    
    /**
     * Assigned in createPresenter; initOthers calls it directly, so it must be set before
     * initOthers first runs.
     */
    private PlanDetailPresenter mPlanPresenter;
    private String planId;//计划单id
    /**
     * Holds the "stuCouId" value read in initOthers and is passed on as the student-course id.
     */
    private String stuCould;
    /**
     * Plan name from the intent; when non-empty, setPlanName shows it in place of the server's
     * plan name.
     */
    private String planName;
    /**
     * Title from the intent; initCourseInfo prefers it over the server's planDetailTitle.
     */
    private String planTitle;
    /**
     * The "code" value from the intent; sent with the detail request and bury events, and a value
     * of "9" selects the growth toast type in onRestart.
     */
    private String courseType;
    
    private ActivityStudyCenterPlanDetailBinding mBinding;
    private GrowthSystemBll growthSystemBll;
    
    private int ICON_WIDTH = XesDensityUtils.dp2px(14);
    
    /**
     * Set when this screen launches a task; onRestart consumes it to refresh through an EventBus
     * message instead of deferring to onResume.
     */
    private boolean mSingleRefresh;
    private DataLoadEntity mDataLoadEntity;
    /**
     * True only between startLoading and the first stopLoading or webError, so the overlay changes
     * state once per load; later pull-to-refresh results leave the overlay alone.
     */
    private boolean mLoading;
    /**
     * Set when a task with code "2" is launched, so onRestart shows a growth-system toast once on
     * return.
     */
    private boolean mRequestToast = false;
    /**
     * Set in onRestart when no task was launched from here, so the next onResume reloads the plan
     * once and clears it.
     */
    private boolean mBack2Front;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesBusinessUtils.setSteep(this,true);
        growthSystemBll = new GrowthSystemBll(this);
        // The guide views are looked up before initOthers so that later data callbacks can use
        // them.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_study_center_plan_detail);
        llGuide = findViewById(R.id.ll_card_new_guide_study);
        iKnow = findViewById(R.id.iv_card_new_guide_study);
        initOthers(getIntent());
        initClicks();
    }
    
    private void initClicks() {
        // Pull-to-refresh only reloads: load-more is off, and content ignores touches while a load
        // or refresh runs, so taps cannot hit stale task views.
        mBinding.pullRefresh.setOnRefreshListener(this);
        mBinding.pullRefresh.setEnableLoadMore(false);
        mBinding.pullRefresh.setDisableContentWhenLoading(true);
    	mBinding.pullRefresh.setDisableContentWhenRefresh(true);
        //初始化课程练习GridView
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ContextUtil.getContext(), 3);
        mBinding.rvPlandetialCourseExerciseContent.setLayoutManager(gridLayoutManager);
        mBinding.rvPlandetialCourseExerciseContent.setNestedScrollingEnabled(false);
        mBinding.rvPlandetialCourseExerciseContent.addItemDecoration(new ItemDecoration(3));
        
        RxViewUtils.clicks(mBinding.rlBack, new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // Goes through the overridden finish, so the caller always gets RESULT_OK and the
                // slide-out animation.
                finish();
            }
        });
        
    }
    
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance re-reads its extras and reloads, so one screen can switch to a
        // different plan.
        initOthers(intent);
    }
    
    private void initOthers(Intent intent) {
        // A JSON extra takes precedence; when it is empty the five values come from separate
        // extras, which stay null if absent, while optString gives "" for missing JSON keys.
        String json = intent.getStringExtra("extrakey_jsonparam");
        if (TextUtils.isEmpty(json)) {
            stuCould = intent.getStringExtra("stuCouId");
            planId = intent.getStringExtra("planId");
            courseType = intent.getStringExtra("code");
            planName = intent.getStringExtra("planName");
            planTitle = intent.getStringExtra("planDetailTitle");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                stuCould = jsonObject.optString("stuCouId");
                planId = jsonObject.optString("planId");
                courseType = jsonObject.optString("code");
                planName = jsonObject.optString("planName");
                planTitle = jsonObject.optString("planDetailTitle");
            } catch (JSONException e) {
                // On malformed JSON the fields keep whatever they held before: null on first
                // creation, or the previous plan's values on a new intent.
                e.printStackTrace();
            }
            
        }
        if (!TextUtils.isEmpty(planTitle)) {
            mBinding.tvTask.setText(planTitle);
        }
        
        // The last argument is always an empty string here; the result arrives through
        // onPlanDetailSuccess or onPlanDetailFailure.
        mPlanPresenter.getPlanDetail(stuCould, planId, courseType,"");
        // The overlay entity is recreated per intent so each new plan starts from a fresh loading
        // state.
        mDataLoadEntity = new DataLoadEntity(mBinding.rlLoading.getId(), 1);
        mDataLoadEntity.setOverrideBackgroundColor();
        mDataLoadEntity.setShowLoadingBackground(false);
        startLoading();
        // initOthers also runs from onNewIntent, so the registered check stops a second EventBus
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBusUtil.register(this);
        }
    }
    
    @Override
    protected BasePresenter createPresenter() {
        // Keeps a typed reference so the activity can call plan-specific presenter methods that
        // BasePresenter may not expose.
        mPlanPresenter = new PlanDetailPresenter((PlanDetailContract.ViewCallBack) this);
        return mPlanPresenter;
    }
    
    @Override
    public void onPlanDetailSuccess(final PlanDetailInfo planDetailInfo) {
        // Loading and refresh indicators end before views are built, so they stop even when the
        // tasks object is null.
        stopLoading();
        finishPullRefresh();
        //设置标题
        initCourseInfo(planDetailInfo);
        Tasks tasks = planDetailInfo.getTasks();
        if (tasks == null) {
            // With no tasks, the sections and the card guide keep their previous state.
            return;
        }
        //处理课堂任务页面逻辑
        initLiveInfo(tasks.getLiveTask());
        //处理课程练习逻辑
        initExerciseInfo(tasks.getAfterTask());
        //处理其他任务
        initOthersInfo(tasks.getOtherTask());
        initCardNewGuideLogic(planDetailInfo);
    }
    
    /**
     * Overlay guide shown over plan cards; assigned in onCreate.
     */
    private View llGuide;
    private View iKnow;
    
    /**
     * Shows the guide only when specialTask is "1" and the stored flag is still true (default
     * true). Touching the overlay anywhere or tapping iKnow hides it and stores false, so it
     * appears at most until first dismissed. The touch listener returns true, so the overlay
     * swallows touches meant for content below it.
     */
    private void initCardNewGuideLogic(PlanDetailInfo planDetailInfo) {
        if ("1".equals(planDetailInfo.getSpecialTask())) {
            llGuide.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    llGuide.setVisibility(View.GONE);
                    ShareDataManager.getInstance().put("key_is_show_card_new_guide", false, 2);
                    return true;
                }
            });
            boolean isShow = ShareDataManager.getInstance().getBoolean("key_is_show_card_new_guide", true, 2);
            llGuide.setVisibility(isShow ? View.VISIBLE : View.GONE);
            iKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llGuide.setVisibility(View.GONE);
                    ShareDataManager.getInstance().put("key_is_show_card_new_guide", false, 2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            llGuide.setVisibility(View.GONE);
        }
    }
    
    
    @Override
    public void finish() {
        // The result is set before super.finish so the caller always receives RESULT_OK, whichever
        // path closes the screen.
        setResult(RESULT_OK);
        super.finish();
        // Called right after finish so the exit uses only the slide-out-right animation, with no
        // enter animation for the screen revealed.
        overridePendingTransition(0, R.anim.anim_activity_out_right);
    }
    
    /**
     * @methodName: initLiveInfo
     * @description: 初始化课堂任务页面信息
     * @param: [com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTaskInfo]
     * @return: void
     **/
    private void initLiveInfo(StudyTaskInfo studyTaskInfo) {
        // A null info or list hides the whole classroom section; an empty list shows the section
        // with only its title.
        if (studyTaskInfo == null || studyTaskInfo.getList() == null) {
            mBinding.rlPlandetialLiveTaskLayout.setVisibility(View.GONE);
            return;
        }
        mBinding.rlPlandetialLiveTaskLayout.setVisibility(View.VISIBLE);
        // Falls back to the default heading text when the server gives no title.
        mBinding.tvPlandetialLiveTaskTitle.setText(TextUtils.isEmpty(studyTaskInfo.getTitle()) ? "课堂任务" : studyTaskInfo.getTitle());
        List<StudyTask> liveList = studyTaskInfo.getList();
        // First pass collects every non-card task; each item view receives this list along with
        // its own index.
        final List<StudyTask> nonCardList = new ArrayList<>();
        // Old children are removed so a refresh replaces the rows instead of adding to them.
        mBinding.llPlandetialLiveTask.removeAllViews();
        for (int i = 0; i < liveList.size(); i++) {
            if (!StudyCenterConfig.CARD_SUBJECT.equals(liveList.get(i).getCode())) {
                nonCardList.add(liveList.get(i));
            }
        }
        // One preload request is built over the whole list and sent once after the loop.
        NoticePreLoadLiveVideoEntity noticePreLoadLiveVideoEntity = new NoticePreLoadLiveVideoEntity();
        for (int i = 0; i < liveList.size(); i++) {
            final StudyTask studyTask = liveList.get(i);
            // A task is preloaded only if it is a live type and either the plan is a new version
            // or its live room type is 1, 5 or 6. For example, with planVersion "0" and room type
            // 2 the task is skipped.
            if (StudyTaskItemView.isLiveType(mPlanPresenter.getPlanData(), studyTask)
                    && (isPlanVersion() || isLiveRoomType(studyTask))) {
                // Plan type "3" uses lecture preloads (rstatus "1" live, "2" playback) keyed by
                // plan id alone; other types use course preloads (rstatus "2" live, "4" or "5"
                // playback) keyed by plan id and student-course id. Other rstatus values add
                // nothing.
                if ("3".equals(mPlanPresenter.getPlanData().getType())) {
                    if ("1".equals(studyTask.getRstatus())) {
                        noticePreLoadLiveVideoEntity.addLecture(mPlanPresenter.getPlanData().getPlanId());
                    } else if ("2".equals(studyTask.getRstatus())) {
                        noticePreLoadLiveVideoEntity.addlectureliveback(mPlanPresenter.getPlanData().getPlanId());
                    }
                } else {
                    if ("2".equals(studyTask.getRstatus())) {
                        noticePreLoadLiveVideoEntity.addLiveCourse(mPlanPresenter.getPlanData().getPlanId(),
                                mPlanPresenter.getPlanData().getStuCouId());
                    } else if ("4".equals(studyTask.getRstatus()) || "5".equals(studyTask.getRstatus())) {
                        noticePreLoadLiveVideoEntity.addLivebackcourse(mPlanPresenter.getPlanData().getPlanId(),
                                mPlanPresenter.getPlanData().getStuCouId());
                    }
                }
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
    
            // Card tasks get the encourage card view and their own show event with the task status
            // as "type"; all other tasks get a clickable StudyTaskItemView.
            if (StudyCenterConfig.CARD_SUBJECT.equals(studyTask.getCode())) {
                StudyTaskCardEncourageView studyTaskCardEncourageView = new StudyTaskCardEncourageView(PlanDetailActivity.this);
                PlanDetailInfo mPlanData = mPlanPresenter.getPlanData();
                studyTaskCardEncourageView.initViewData(mPlanData, studyTask);
                mBinding.llPlandetialLiveTask.addView(studyTaskCardEncourageView, layoutParams);
    
                Map<String, String> mStringMap = new HashMap<>();
                mStringMap.put("class_id", mPlanData.getClassId());
                mStringMap.put("course_id", mPlanData.getCourseId());
                mStringMap.put("grade_id", mPlanData.getGradeId());
                mStringMap.put("plan_id", mPlanData.getPlanId());
                mStringMap.put("subject_id", mPlanData.getSubjectId());
                mStringMap.put("type", studyTask.getStatus());
                XrsBury.showBury4id("show_03_140_003", mStringMap);
            } else {
                StudyTaskItemView taskItem = new StudyTaskItemView(PlanDetailActivity.this);
                //加载数据
                final PlanDetailInfo mPlanData = mPlanPresenter.getPlanData();
                // The click rebuilds the plan JSON from the presenter's plan data when tapped,
                // then adds this task's fields in startModule.
                taskItem.initViewData(mPlanData, studyTask, i, nonCardList, new StudyTaskItemView.OnClickListener() {
                    @Override
                    public void onClick() {
                        startModule(setJsonParams(mPlanData), studyTask);
                    }
                });
                mBinding.llPlandetialLiveTask.addView(taskItem, layoutParams);
                BuryUtil.show(R.string.show_03_91_001, mPlanData.getCourseId(),
                        mPlanData.getSubjectId(), mPlanData.getGradeId(), studyTask.getButtonText());
            }
        }
        //拉起预加载直播视频的service
        
        OtherMoudleUtil.startLiveVideoService(noticePreLoadLiveVideoEntity);
    }
    
    /**
     * 是否是新版计划单
     *
     * @return
     */
    private boolean isPlanVersion() {
        // True for any version other than empty or "0"; for example, "2" returns true.
        return (!TextUtils.isEmpty(mPlanPresenter.getPlanData().getPlanVersion()) && !"0".equals(mPlanPresenter.getPlanData().getPlanVersion()));
    }
    
    /**
     * 直播间类型是否为1、5或6
     * @param studyTask StudyTask
     * @return
     */
    private boolean isLiveRoomType(StudyTask studyTask) {
        // Assumes getAction() is non-null for every task checked here.
        return studyTask.getAction().getLiveRoomType() == 1 || studyTask.getAction().getLiveRoomType() == 5
                || studyTask.getAction().getLiveRoomType() == 6;
    }
    
    
    /**
     * 处理课程练习信息
     *
     * @param studyTaskInfo
     */
    private void initExerciseInfo(final StudyTaskInfo studyTaskInfo) {
        // A null info or list hides the exercise section; each refresh assigns a new adapter
        // instance.
        if (studyTaskInfo == null || studyTaskInfo.getList() == null) {
            mBinding.rlPlandetialCourseExercise.setVisibility(View.GONE);
            return;
        }
        mBinding.rlPlandetialCourseExercise.setVisibility(View.VISIBLE);
        mBinding.rlPlandetialCourseExerciseTitle
                .setText(TextUtils.isEmpty(studyTaskInfo.getTitle()) ? "课程练习" : studyTaskInfo.getTitle());
        final PlanDetailInfo planData = mPlanPresenter.getPlanData();
        //GridView加载数据
        TaskOtherAdapter taskOtherAdapter = new TaskOtherAdapter(studyTaskInfo.getList(), new TaskOtherAdapter.IBury() {
            @Override
            public void buryShow(String name) {
                // The adapter calls this per item shown, so show events follow what is actually
                // displayed.
                BuryUtil.show(R.string.show_03_91_002,
                        planData.getCourseId(), planData.getSubjectId(), planData.getGradeId(), name);
            }
        });
        
        mBinding.rvPlandetialCourseExerciseContent.setAdapter(taskOtherAdapter);
        taskOtherAdapter.notifyDataSetChanged();
        
        taskOtherAdapter.setOnItemClickListener(new TaskOtherAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The position is checked against the current list to ignore stale or out-of-range
                // indexes before launching.
                if (position >= 0 && position < studyTaskInfo.getList().size()) {
                    StudyTask studyTask = studyTaskInfo.getList().get(position);
                    startModule(setJsonParams(planData), studyTask);
                }
            }
        });
    }
    
    /**
     * 处理其他任务信息
     *
     * @param studyTaskInfo
     */
    private void initOthersInfo(List<StudyTask> studyTaskInfo) {
        // Null or empty lists hide the section; otherwise it is cleared and rebuilt.
        if (studyTaskInfo == null || studyTaskInfo.isEmpty()) {
            mBinding.llPlandetialCourseOthers.setVisibility(View.GONE);
            return;
        }
        mBinding.llPlandetialCourseOthers.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = LayoutInflater.from(PlanDetailActivity.this);
        //清空已有View
        mBinding.llPlandetialCourseOthers.removeAllViews();
        addOtherView(studyTaskInfo, layoutInflater);
    }
    
    /*
     * @methodName: addOtherView
     * @description: 添加其他任务的View
     */
    private void addOtherView(List<StudyTask> studyTaskList, LayoutInflater layoutInflater) {
        // Rows after the first get a 25dp top margin, so n rows have n-1 gaps.
        for (int i = 0; i < studyTaskList.size(); i++) {
            final StudyTask studyTask = studyTaskList.get(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                layoutParams.topMargin = XesDensityUtils.dp2px(25);
            }
            final RelativeLayout itemLayout = (RelativeLayout) layoutInflater.inflate(
                    R.layout.view_others_task_item, null);
            // Inflated with a null parent and given explicit params so the row fills the width and
            // wraps its height.
            mBinding.llPlandetialCourseOthers.addView(itemLayout, layoutParams);
            //添加数据&样式
            TextView leftTextView = (TextView) itemLayout.findViewById(R.id.tv_others_task_item_title);
            TextView rightTextView = (TextView) itemLayout.findViewById(R.id.tv_others_task_item_right);
            leftTextView.setText(studyTask.getName());
            rightTextView.setText(studyTask.getStatusName());
            final PlanDetailInfo planData = mPlanPresenter.getPlanData();
            BuryUtil.show(R.string.show_03_91_008, studyTask.getCode(), planData.getCourseId(), planData.getSubjectId(), studyTask.getName());
            //添加点击事件
            switch (studyTask.getStatus()) {
                case "1"://点击只显示tips
                    // Clicks are throttled to the first one per 1000 ms so rapid taps do not
                    // repeat the toast.
                    RxView.clicks(itemLayout)
                            .throttleFirst(1000, TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    if (!TextUtils.isEmpty(studyTask.getTips())) {
                                        XesToastUtils.showToast(studyTask.getTips());
                                    }
                                }
                            });
                    RxViewUtils.clicks(itemLayout, 1000, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (!TextUtils.isEmpty(studyTask.getTips())) {
                                XesToastUtils.showToast(studyTask.getTips());
                            }
                        }
                    });
                    initViewByStatus(rightTextView, R.drawable.xiangqing_card_more_icon_disable,
                            R.color.studycenter_color_dadde3);
                    break;
                case "4"://显示toast提示
                    RxViewUtils.clicks(itemLayout, 1000, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (!TextUtils.isEmpty(studyTask.getToastMsg())) {
                                XesToastUtils.showToast(studyTask.getToastMsg());
                            }
                        }
                    });
                    initViewByStatus(rightTextView, R.drawable.xiangqing_card_more_icon_disable,
                            R.color.studycenter_color_dadde3);
                    break;
                // Any status other than "1" and "4", including an empty one, is treated as
                // enterable.
                default://其余状态可点击进入
                    RxViewUtils.clicks(itemLayout, 1000, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) {
                            mSingleRefresh = true;
                            setClickListener(studyTask);
                        }
                    });
                    initViewByStatus(rightTextView, R.drawable.xiangqing_card_more_icon,
                            R.color.studycenter_color_858c96);
                    break;
            }
        }
    }
    
    /**
     * Builds launch parameters from plan data plus the task code and courseType. planName is given
     * the course name, and planName2 joins planNum and planName with no separator, e.g. "3" and
     * "Fractions" become "3Fractions".
     */
    private void setClickListener(final StudyTask studyTask) {
        JsonParamAction jsonParamAction;
        final PlanDetailInfo planData = mPlanPresenter.getPlanData();
        jsonParamAction = new JsonParamAction();
        jsonParamAction.setCourseId(planData.getCourseId());
        jsonParamAction.setStuCouId(planData.getStuCouId());
        jsonParamAction.setType(planData.getType());
        jsonParamAction.setOutline(planData.getOutline());
        jsonParamAction.setCourseName(planData.getCourseName());
        jsonParamAction.setPlanName(planData.getCourseName());
        jsonParamAction.setPlanName2(planData.getPlanNum() + planData.getPlanName());
        jsonParamAction.setCode(studyTask.getCode());
        jsonParamAction.setCourseType(courseType);
        jsonParamAction.setPlanId(planData.getPlanId());
        jsonParamAction.setGradeId(planData.getGradeId());
        jsonParamAction.setSubjectId(planData.getSubjectId());
        jsonParamAction.setReferPage(referPage);
        // The "classpoint" target opens the metadata screen with the intent's planId and stuCould
        // and the task's note type. Every other target goes to MoudleActionMgr with the serialized
        // params. getAction().getTarget() must be non-null.
        if (studyTask.getAction().getTarget().equals("classpoint")) {
            MetadataDetailActivity.start(PlanDetailActivity.this, planId, stuCould, studyTask.getNoteType());
            jsonParamAction.setCourseType(studyTask.getNoteType());
        } else {
            MoudleActionMgr.start(studyTask.getAction(), this, GsonUtil.getGson().toJson(jsonParamAction));
        }
        // The click event goes out after the launch call in both branches, with an empty string
        // where startModule passes rstatus.
        BuryUtil.click(R.string.click_03_91_002,
                jsonParamAction.getGradeId(),
                jsonParamAction.getSubjectId(),
                jsonParamAction.getCourseId(),
                jsonParamAction.getClassId(),
                jsonParamAction.getPlanId(),
                "", 0,
                jsonParamAction.getCode(),
                "5",
                studyTask.getName(),
                jsonParamAction.getStatus(),
                courseType, "",
                studyTask.getButtonText());
    }
    
    /*
     * @methodName: initViewByStatus
     * @description: 其他任务项根据状态来设置右侧图标
     */
    private void initViewByStatus(TextView rightTextView, int drawableRes, int colorRes) {
        //设置右侧图标
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
        // Uses Resources.getColor(int), which takes no theme argument.
        rightTextView.setTextColor(getResources().getColor(colorRes));
    }
    
    /**
     * 设置标题名称
     * @param planDetailInfo PlanDetailInfo
     */
    private void initCourseInfo(PlanDetailInfo planDetailInfo) {
        // Intent title wins; the server title is used only if the intent gave none; with neither,
        // the current text is kept.
        if (!TextUtils.isEmpty(planTitle)) {
            mBinding.tvTask.setText(planTitle);
        } else if (!TextUtils.isEmpty(planDetailInfo.getPlanDetailTitle())) {
            mBinding.tvTask.setText(planDetailInfo.getPlanDetailTitle());
        }
        setPlanName(planDetailInfo);
        // The date row hides only when both day and teacher name are empty.
        if (TextUtils.isEmpty(planDetailInfo.getDay()) && TextUtils.isEmpty(planDetailInfo.getTeacherName())) {
            mBinding.llPlandetailDate.setVisibility(View.GONE);
        } else {
            mBinding.llPlandetailDate.setVisibility(View.VISIBLE);
        }
        //日期
        mBinding.tvPlandetailTip.setVisibility(TextUtils.isEmpty(planDetailInfo.getDay()) ? View.GONE : View.VISIBLE);
        mBinding.tvPlandetailTip.setText(planDetailInfo.getDay());
        //老师名称
        if (!TextUtils.isEmpty(planDetailInfo.getTeacherName())) {
            // The dot drawable separates teacher from date, so it appears only when a day is also
            // shown.
            mBinding.tvPlandetailTeacherName.setCompoundDrawablesWithIntrinsicBounds(TextUtils.isEmpty(planDetailInfo.getDay()) ? 0 : R.drawable.shape_point, 0, 0, 0);
            mBinding.tvPlandetailTeacherName.setVisibility(View.VISIBLE);
            mBinding.tvPlandetailTeacherName.setText(planDetailInfo.getTeacherName());
        } else {
            mBinding.tvPlandetailTeacherName.setVisibility(View.GONE);
        }
    }
    
    private void setPlanName(PlanDetailInfo planDetailInfo) {
        // Intent name wins; otherwise the server name, prefixed by planNum and a space when
        // present, e.g. "3" and "Fractions" give "3 Fractions". With neither, the title view is
        // hidden.
        if (!TextUtils.isEmpty(planName)) {
            mBinding.tvPlandetailTitle.setVisibility(View.VISIBLE);
            mBinding.tvPlandetailTitle.setText(planName);
        } else if (!TextUtils.isEmpty(planDetailInfo.getPlanName())) {
            mBinding.tvPlandetailTitle.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(planDetailInfo.getPlanNum())) {
                mBinding.tvPlandetailTitle.setText(planDetailInfo.getPlanName());
            } else {
                mBinding.tvPlandetailTitle.setText(String.format("%s %s", planDetailInfo.getPlanNum(),
                        planDetailInfo.getPlanName()));
            }
        } else {
            mBinding.tvPlandetailTitle.setVisibility(View.GONE);
        }
    }
    
    /**
     * 组装参数
     *
     * @param planDetailInfo
     * @return
     */
    private String setJsonParams(PlanDetailInfo planDetailInfo) {
        // Serializes only plan-level fields; startModule parses this string back and adds task
        // fields, so each click works on its own copy.
        Gson gson = GsonUtil.getGson();
        JsonParamAction jsonParamAction = new JsonParamAction();
        jsonParamAction.setPlanId(planDetailInfo.getPlanId());
        jsonParamAction.setPlanNum(planDetailInfo.getPlanNum());
        jsonParamAction.setPlanName(planDetailInfo.getPlanName());
        jsonParamAction.setCourseId(planDetailInfo.getCourseId());
        jsonParamAction.setStuCouId(planDetailInfo.getStuCouId());
        jsonParamAction.setOriginPlanId(planDetailInfo.getOriginPlanId());
        jsonParamAction.setOutline(planDetailInfo.getOutline());
        jsonParamAction.setCatalog(planDetailInfo.getCatalog());
        jsonParamAction.setClassId(planDetailInfo.getClassId());
        jsonParamAction.setTermId(planDetailInfo.getTermId());
        jsonParamAction.setSourceType(planDetailInfo.getSourceType());
        jsonParamAction.setStime(planDetailInfo.getStime());
        jsonParamAction.setTeacherId(planDetailInfo.getTeacherId());
        jsonParamAction.setCourseName(planDetailInfo.getCourseName());
        jsonParamAction.setGradeId(planDetailInfo.getGradeId());
        jsonParamAction.setSubjectId(planDetailInfo.getSubjectId());
        jsonParamAction.setPlanVersion(planDetailInfo.getPlanVersion());
        jsonParamAction.setType(planDetailInfo.getType());
        jsonParamAction.setRecommendId(planDetailInfo.getRecommendId());
        jsonParamAction.setPlanType(planDetailInfo.getPlanType());
        String json = gson.toJson(jsonParamAction);
        return json;
    }
    
    /**
     * @methodName: startModule
     * @description: 拉起对应模块
     */
    private void startModule(String jsonParams, StudyTask studyTask) {
        // Marks that the user is leaving for a task so onRestart refreshes through the event path
        // on return.
        mSingleRefresh = true;
        // Only code "2" requests the growth toast on return; getCode() must be non-null.
        if (studyTask.getCode().equals("2")) {
            mRequestToast = true;
        }
        // Gson gives a fresh object per click, so task fields from one tap never leak into
        // another.
        JsonParamAction jsonParamAction = GsonUtil.getGson().fromJson(jsonParams, JsonParamAction.class);
        jsonParamAction.setStatus(studyTask.getStatus());
        jsonParamAction.setRstatus(studyTask.getRstatus());
        jsonParamAction.setDataInfo(studyTask.getDataInfo());
        jsonParamAction.setMid(studyTask.getMid());
        jsonParamAction.setCode(studyTask.getCode());
        jsonParamAction.setPattern(studyTask.getPattern());
        jsonParamAction.setName(studyTask.getName());
        BuryUtil.click(R.string.click_03_91_002,
                jsonParamAction.getGradeId(),
                jsonParamAction.getSubjectId(),
                jsonParamAction.getCourseId(),
                jsonParamAction.getClassId(),
                jsonParamAction.getPlanId(),
                "", 0,
                jsonParamAction.getCode(),
                "5",
                studyTask.getName(),
                jsonParamAction.getStatus(),
                courseType,
                jsonParamAction.getRstatus(),
                studyTask.getButtonText());
        // The same enriched JSON that fed the click event is what the target module receives.
        MoudleActionMgr.start(studyTask.getAction(), this, GsonUtil.getGson().toJson(jsonParamAction));
    }
    
    private void finishPullRefresh() {
        mBinding.pullRefresh.finishRefresh();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
        // 1003 is the code onRestart posts after a task launch; since this activity is registered,
        // it reloads the plan itself.
        if (msg.what == 1003) {
            mPlanPresenter.refreshPlanDetail();
        }
    }
    
    @Override
    public void onPlanDetailFailure(String error) {
        // Shows the error overlay only when the initial load is still pending; a failed
        // pull-to-refresh just ends the refresh indicator.
        webError(error);
        finishPullRefresh();
    }
    
    
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh reloads without starting the overlay, so stopLoading later does nothing
        // while mLoading is false.
        mPlanPresenter.refreshPlanDetail();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        //处理从后台到前台刷新页面
        if (mBack2Front) {
            //刷新页面
            mPlanPresenter.refreshPlanDetail();
            mBack2Front = false;
        }
        // Page view timing starts here and ends in onPause, so each visible period is counted.
        BuryUtil.pageStartBury(R.string.study_pv_133);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs before onResume: shows toast type "9" when courseType is "9", otherwise "8", and
        // only once per task launch.
        if (mRequestToast) {
            if (growthSystemBll != null) {
                String customType = "9".equals(courseType) ? "9" : "8" ;
                growthSystemBll.toast(customType);
            }
            mRequestToast = false;
        }
        // After a task launch the refresh goes through a posted EventBus message, which reaches
        // onEvent here and any other subscriber to code 1003. Clearing mBack2Front stops onResume
        // from reloading again.
        if (mSingleRefresh) {
            Message msg = Message.obtain();
            msg.what = 1003;
            EventBus.getDefault().post(msg);
            sendMsgRefreshData();
            mSingleRefresh = false;
            mBack2Front = false;
        } else {
            // Returning without a task launch defers the reload to onResume.
            mBack2Front = true;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        BuryUtil.pageEndBury(R.string.study_pv_133);
    }
    
    @Override
    public void startLoading() {
        if (mDataLoadEntity != null) {
            mLoading = true;
            // Only acts after initOthers has created mDataLoadEntity; it sets mLoading so one
            // later success or error can change the overlay.
            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading, mDataLoadEntity.beginLoading());
        }
    }
    
    @Override
    public void stopLoading() {
        if (mDataLoadEntity != null && mLoading) {
            mLoading = false;
            // Runs at most once per startLoading, since mLoading is cleared first.
            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading, mDataLoadEntity.webDataSuccess());
        }
    }
    
    @Override
    public void webError(String msg) {
        if (mDataLoadEntity != null && mLoading) {
            mLoading = false;
            // The retry shows the loading overlay again before reloading, so mLoading is true and
            // the next success or error can change the overlay.
            mDataLoadEntity.setRunableRefresh(new Runnable() {
                @Override
                public void run() {
                    startLoading();
                    mPlanPresenter.refreshPlanDetail();
                }
            });
            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading, mDataLoadEntity.webDataError(msg));
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the single registration done in initOthers.
        EventBusUtil.unregister(this);
    }
    
    private void sendMsgRefreshData() {
        Message msg = Message.obtain();
        msg.what = 1000;
    }

    @Override
    public void onQuestionnaireDetailsSuccess(QuestionnaireDetailsEntity response) {

    }

    @Override
    public void onQuestionnaireDetailsFailure(String error) {

    }

    @Override
    public void onEncourageSuccess(List<EncourageBean> response) {

    }

    @Override
    public void onEncourageFail(String error) {

    }
}
