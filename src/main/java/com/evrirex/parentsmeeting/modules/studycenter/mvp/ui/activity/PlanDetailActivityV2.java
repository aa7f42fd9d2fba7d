/*
 * Shows one study plan's detail page: the plan title and date, classroom and exercise tasks, other
 * tasks, a reward-box entry and a one-time guide mask. Intent data is parsed into fields, the
 * presenter is asked for the plan and reward list, and its callbacks (onPlanDetailSuccess,
 * onEncourageSuccess, onQuestionnaireDetailsSuccess and their failures) fill the views. A plan
 * flagged as small-low full link is drawn instead by a landscape PlanDetailLandView that replaces
 * the portrait layout. Lifecycle callbacks share flags (mSingleRefresh, mBack2Front,
 * mRequestToast, isFreshEncourageList, isEnterClassRoom) that decide what to reload, toast or
 * prompt when the user comes back from a launched task.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.GrowthSystemBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.common.pad.PadAdaptionGlobalConfig;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanDetailV2Binding;
import com.evrirex.parentsmeeting.modules.studycenter.dialog.ResearchEntranceDialog;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.JsonParamConverter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanDetailContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.QuestionnaireDetailsEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Tasks;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.PlanDetailPresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.MVPBaseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.EncourageDialog;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.OtherTaskView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.OnTaskClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.PlanDetailLandView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view callback, so every network result arrives through the on...Success
 * and on...Failure methods below; it also receives pull-to-refresh events through onRefresh.
 */
public class PlanDetailActivityV2 extends MVPBaseActivity<PlanDetailContract.ViewCallBack, PlanDetailPresenter>
        implements PlanDetailContract.ViewCallBack, OnRefreshListener{

    //新手引导mask
    private View iKnow;
    /**
     * Guide mask layer; it is shown only for plans whose specialTask is "1" and only until it is
     * dismissed once, because the dismissal is stored in ShareDataManager.
     */
    private View llGuide;
    /**
     * 免费领取宝箱
     */
    private EncourageDialog mEncourageDialog;
    /**
     * Data-binding root for the portrait layout; it is created in onCreate before initOthers runs,
     * because initOthers and every later callback write into its views.
     */
    private ActivityStudyCenterPlanDetailV2Binding mBinding;
    private GrowthSystemBll growthSystemBll;
    /**
     * Request values taken from the intent by parseIntent; on onNewIntent they are overwritten,
     * and any value that the chosen branch does not read keeps what it had before.
     */
    private String stuCould, planId, courseType, planName, planTitle,courseId,firstPlanId;
    /**
     * Raw intent flag; the value "1" stops reward-box loading and, for a plan not shown in
     * landscape, schedules a delayed return to portrait.
     */
    private String isSmallLowFullLinkTwo;
    private ConfirmAlertDialog confirmAlertDialog;
    /**
     * 奖励开启标志： true-->重启有否弹出吐司 ;  false-->不重启弹吐司
     */
    private boolean mRequestToast = false;
    /**
     * Set in onRestart when the return did not come from a task click; onResume then refreshes
     * once more and clears it.
     */
    private boolean mBack2Front;
    /**
     * Set whenever a task is opened; on the next onRestart it makes the page post refresh message
     * 1000 to the study center and skip the onResume refresh.
     */
    private boolean mSingleRefresh;
    /**
     * Set in onPause, so that the next onResume reloads the reward list and onEncourageSuccess
     * checks for a box that this plan has unlocked; it is cleared on either encourage result.
     */
    private boolean isFreshEncourageList;

    /**
     * 数据加载
     */
    private DataLoadEntity mDataLoadEntity;
    /**
     * 数据加载
     */
    private boolean mLoading;

    /**
     * 小低配置+全链路
     */
    private int isSmallLowFullLink;


    /**
     * Created lazily and then reused; each questionnaire result refills it through initInfo.
     */
    private ResearchEntranceDialog researchEntranceDialog;

    /**
     * 标记是否已设置屏幕方向
     * */
    private boolean isSetRequestedOrientation = false;
    /**
     * 是否是分段测评
     */
    private boolean isExamEvaluation=false;
    /**
     * 是否进入了课堂
     */
    private boolean isEnterClassRoom=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initOthers, since initOthers writes the title into
        // mBinding.tvTask and then starts the loading view in mBinding.rlLoading.
        XesBusinessUtils.setSteep(this, true);
        growthSystemBll = new GrowthSystemBll(this);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_study_center_plan_detail_v2);
        llGuide = findViewById(R.id.ll_card_new_guide_study);
        iKnow = findViewById(R.id.iv_card_new_guide_study);
        initOthers(getIntent());
        initClicks();
    }

    @Override
    public void setPadOrientationIfNeed() {
        // The condition reduces to "tablet and in landscape mode", so the base orientation
        // handling runs only in that case; phones and portrait tablets keep what
        // onPlanDetailSuccess requested.
        if(DeviceUtils.isTablet(PlanDetailActivityV2.this)&&(
        !DeviceUtils.isTablet(PlanDetailActivityV2.this)||PadAdaptionGlobalConfig.isLandscapeMode())){
            super.setPadOrientationIfNeed();
        }
    }

    private void initClicks() {
        // Load-more is disabled and content is frozen while refreshing, so the list cannot scroll
        // during a pull-to-refresh; the refresh is ended by finishPullRefresh.
        mBinding.pullRefresh.setOnRefreshListener(this);
        mBinding.pullRefresh.setEnableLoadMore(false);//禁用加载
        mBinding.pullRefresh.setDisableContentWhenLoading(true);//是否在加载的时候禁止列表的滚动
        mBinding.pullRefresh.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的滚动
        RxViewUtils.clicks(mBinding.rlBlack, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        RxViewUtils.clicks(mBinding.encourageConLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showBoxDialog();
            }
        });

        RxViewUtils.clicks(mBinding.imgClose, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Closing only hides the reward entry for this screen; the next onEncourageSuccess
                // or updateEncourageEnterUI call with a non-empty list makes it visible again.
                mBinding.encourageLayout.setVisibility(View.GONE);
            }
        });
    }


    private void showBoxDialog() {
        // No presenter means no reward data to hand to the dialog, so nothing is shown.
        if (mPresenter == null) {
            return;
        }
        // The dialog is built once and reused until it is dismissed. The dismiss listener nulls
        // it, so the next open gets a fresh dialog with the presenter's current reward data. The
        // listener is attached right after show, once the fragment has created its dialog.
        if (mEncourageDialog == null) {
            // Reward data comes from the presenter's last encourage result, and the student id
            // comes from UserBll. Picking a box's plan opens that plan's detail page for a result
            // with request code 0, passing the stuCouId, code and courseId of this page. Refresh
            // requests from the dialog reload the list, and data updates redraw the entry icon.
            mEncourageDialog = EncourageDialog.newInstance(2,planId, (ArrayList<EncourageBean>) mPresenter.getEncourageData(), UserBll.getInstance().getMyUserInfoEntity().getStuId(), stuCould, courseId,courseType)
            .setOnToPlanDetailListener(bean -> {
                Bundle bundle = new Bundle();
                bundle.putString("stuCouId", stuCould);
                bundle.putString("planId", bean.getPlanId());
                bundle.putString("code", courseType);
                bundle.putString("courseId", courseId);
                EvriRexRouter.startModuleForResult(PlanDetailActivityV2.this, "/studycenter/PlanDetailActivity/xrsmodule", null, 0, bundle);
            })
            .setOnRefreshListener(() -> loadEncourageList())
            .setOnUpdateDataListener(encourageBeanList -> updateEncourageEnterUI(encourageBeanList));
        }
        // The isAdded guard stops a second show while the fragment is already attached, for
        // example after two quick taps.
        if (!mEncourageDialog.isAdded()) {
            mEncourageDialog.show(getSupportFragmentManager(), "encourageDetailDialog");
            getSupportFragmentManager().executePendingTransactions();
            if (mEncourageDialog.getDialog() != null) {
                // Setting this listener replaces the one the dialog fragment installed on its own
                // dialog, so the fragment's onDismiss has to be forwarded by hand here to keep its
                // dismiss handling.
                mEncourageDialog.getDialog().setOnDismissListener(di -> {
                    mEncourageDialog.stopVoice();
                    mEncourageDialog.setIsCanceledOnTouchOutside(true);
                    mEncourageDialog.onDismiss(di);
                    mEncourageDialog = null;
                });
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance reparses the new intent and reloads everything, including a fresh
        // loading entity.
        initOthers(intent);
    }

    private void initOthers(Intent intent) {
        parseIntent(intent);
        if (!TextUtils.isEmpty(planTitle)) {
            mBinding.tvTask.setText(planTitle);
        }
        // The plan request is sent before the loading entity exists; startLoading below then shows
        // the loading state in rlLoading.
        loadData();
        initDataLoad();
        startLoading();
    }

    private void parseIntent(Intent intent) {
        // Two intent formats are accepted: a single JSON string under extrakey_jsonparam, or
        // separate extras.
        String jsonParam = intent.getStringExtra("extrakey_jsonparam");
        if (TextUtils.isEmpty(jsonParam)) {
            stuCould = intent.getStringExtra("stuCouId");
            planId = intent.getStringExtra("planId");
            courseType = intent.getStringExtra("code");
            planName = intent.getStringExtra("planName");
            planTitle = intent.getStringExtra("planDetailTitle");
            courseId = intent.getStringExtra("courseId");
            firstPlanId = intent.getStringExtra("firstPlanId");
            isSmallLowFullLinkTwo = intent.getStringExtra("isSmallLowFullLinkTwo");
            boolean liveTag=intent.getBooleanExtra("liveTag",false);
            // A liveTag extra marks the visit as coming from class, so the next onResume asks for
            // the questionnaire.
            if(liveTag){
                isEnterClassRoom=true;
            }
        } else {
            try {
                // In the JSON branch courseId is still read from a plain extra, and firstPlanId
                // and isSmallLowFullLinkTwo are not touched; optString returns "" for a missing
                // key. Malformed JSON is only printed, and the fields keep their earlier values.
                JSONObject jsonObject = new JSONObject(jsonParam);
                stuCould = jsonObject.optString("stuCouId");
                planId = jsonObject.optString("planId");
                courseType = jsonObject.optString("code");
                planName = jsonObject.optString("planName");
                planTitle = jsonObject.optString("planDetailTitle");
                courseId = intent.getStringExtra("courseId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadData() {
        // firstPlanId may be null when it was not passed; it is forwarded as is.
        mPresenter.getPlanDetail(stuCould, planId, courseType,firstPlanId);
        //小低全链路不加载宝箱
        if((TextUtils.isEmpty(isSmallLowFullLinkTwo))||(!TextUtils.isEmpty(isSmallLowFullLinkTwo)&&!isSmallLowFullLinkTwo.equals("1"))){
            loadEncourageList();
        }
    }

    private void loadEncourageList() {
        // The reward request needs a course id; without one the entry stays in its current state.
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        if (mPresenter == null) {
            return;
        }
        mPresenter.getEncourageList(UserBll.getInstance().getMyUserInfoEntity().getStuId(), stuCould, courseId,courseType);
    }

    private void initDataLoad() {
        // The loading view is bound to rlLoading by id, and its own background drawing is turned
        // off.
        mDataLoadEntity = new DataLoadEntity(mBinding.rlLoading.getId(), 1);
        mDataLoadEntity.setOverrideBackgroundColor();
        mDataLoadEntity.setShowLoadingBackground(false);
    }

    @Override
    protected PlanDetailPresenter createPresenter() {
        return new PlanDetailPresenter(this);
    }

    @Override
    public void onPlanDetailSuccess(PlanDetailInfo planDetailInfo) {
        // The exam-evaluation flag and the small-low value are stored first, because
        // showResearchEntranceDialog reads both later, even when planDetailInfo is null.
        isExamEvaluation(planDetailInfo);//是否考前测评
        isSmallLowFullLink = planDetailInfo != null ? planDetailInfo.getIsSmallLowFullLink() : 0;
        stopLoading();
        //小低全链路使用横屏详情页
        if (planDetailInfo != null && (planDetailInfo.getIsSmallLowFullLink() == 1 || ("10".equals(planDetailInfo.getType()) && planDetailInfo.getIsSmallLowFullLinkTwo() == 1))) {
            //设置全屏flag
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The plan detail can arrive several times through refresh, so old landscape views are
            // removed first.
            mBinding.detailLandRoot.removeAllViews();//清除之前的view   否则叠加了
            PlanDetailLandView landDetailView = new PlanDetailLandView(this);
            mBinding.detailLandRoot.addView(landDetailView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mBinding.llPlanDetailRoot.setVisibility(View.GONE);
            mBinding.detailLandRoot.setVisibility(View.VISIBLE);
            //修改方向
            //如果不是平板；或者(是平板并且当前页面为非横屏)
            if(!DeviceUtils.isTablet(PlanDetailActivityV2.this)
                    ||(DeviceUtils.isTablet(PlanDetailActivityV2.this)&&!PadAdaptionGlobalConfig.isLandscapeMode())){
                // isSetRequestedOrientation makes this a one-time request, and the same flag also
                // blocks the delayed portrait request below.
                if(!isSetRequestedOrientation) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                isSetRequestedOrientation=true;
            }
            // Tablets also get the platform full-screen adaptation on top of the window flag.
            if(DeviceUtils.isTablet(PlanDetailActivityV2.this)){
                WindowAdaptionUtil.setFullScreen(this, true);
            }
            landDetailView.setPlanDetailInfo(planDetailInfo);
            landDetailView.setOnClosePageListener(this::finish);
            landDetailView.setOnOtherTaskItemClickListener((task) -> {
                // Statuses "1" and "4" are ignored here, as in initOthersInfo; any other status
                // marks a single refresh and opens the task.
                switch (task.getStatus()) {
                    case "1":
                    case "4":
                        //空操作
                        break;
                    default:
                        mSingleRefresh= true;
                        setClickListener(task);
                        break;
                }
            });

            landDetailView.setOnTaskItemClickListener((task) -> {
                //将plan中一些属性加入到跳转的json中
                startModule(setJsonParams(mPresenter.getPlanData()), task);
            });

            landDetailView.setFragmentManager(getSupportFragmentManager());

            landDetailView.init();
            // The landscape view handles its own tasks, so the portrait setup below is skipped.
            return;
        }
        if(!DeviceUtils.isTablet(PlanDetailActivityV2.this)
                ||(DeviceUtils.isTablet(PlanDetailActivityV2.this)&&!PadAdaptionGlobalConfig.isLandscapeMode())){
            // If the page was opened with the small-low flag "1" but this plan is not shown in
            // landscape, portrait is requested after 500 ms, and only when no orientation request
            // was made before.
            if(!TextUtils.isEmpty(isSmallLowFullLinkTwo)&&isSmallLowFullLinkTwo.equals("1")){
                //延迟恢复竖屏
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isSetRequestedOrientation) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        isSetRequestedOrientation=true;
                    }
                },500);
            }
        }
        // The pull refresh is ended only on this portrait path and in onPlanDetailFailure.
        finishPullRefresh();
        initCourseInfo(planDetailInfo);

        Tasks tasks = planDetailInfo.getTasks();
        // Without tasks, only the header is filled; the task sections and the guide mask are left
        // as they were.
        if (tasks == null) {
            return;
        }

        initClassRoomTaskView(planDetailInfo);

        initExerciseInfo(planDetailInfo);

        initOthersInfo(tasks.getOtherTask());
        initCardNewGuideLogic(planDetailInfo);
    }

    private void initClassRoomTaskView(PlanDetailInfo planDetailInfo) {
        // The classroom and exercise views both open tasks through startModule, with the same JSON
        // built from the current plan data.
        mBinding.classroomTaskView.setPlanDetailInfo(planDetailInfo);
        mBinding.classroomTaskView.setOnTaskClickListener(new OnTaskClickListener() {
            @Override
            public void onTaskItemClick(StudyTask studyTask) {
                startModule(setJsonParams(mPresenter.getPlanData()), studyTask);
            }
        });
        mBinding.classroomTaskView.init();
    }

    private void initExerciseInfo(PlanDetailInfo planDetailInfo) {
        mBinding.classroomExerciseView.setPlanDetailInfo(planDetailInfo);
        mBinding.classroomExerciseView.setOnTaskClickListener(new OnTaskClickListener() {
            @Override
            public void onTaskItemClick(StudyTask studyTask) {
                startModule(setJsonParams(mPresenter.getPlanData()), studyTask);
            }
        });
        mBinding.classroomExerciseView.init();
    }

    private void initCardNewGuideLogic(PlanDetailInfo planDetailInfo){
        String specialTask = planDetailInfo.getSpecialTask();
        // Only special-task plans can show the guide mask; any other plan hides it.
        if ("1".equals(specialTask)){
            // A touch anywhere on the mask hides it and stores false, and returning true consumes
            // the touch.
            llGuide.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    llGuide.setVisibility(View.GONE);
                    ShareDataManager.getInstance().put("key_is_show_card_new_guide",false,2);
                    return true;
                }
            });
            // The stored flag defaults to true, so a user who has never dismissed the mask sees
            // it.
            boolean shouldShowMask = ShareDataManager.getInstance().getBoolean("key_is_show_card_new_guide", true,2);
            llGuide.setVisibility(shouldShowMask?View.VISIBLE:View.GONE);
            iKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llGuide.setVisibility(View.GONE);
                    ShareDataManager.getInstance().put("key_is_show_card_new_guide",false,2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }else{
            llGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // -1 is Activity.RESULT_OK, so any caller that used startActivityForResult always gets OK,
        // whatever way the page closes.
        setResult(-1);
        super.finish();
        // Only an exit animation is given, and 0 means the entering screen gets none.
        overridePendingTransition(0, R.anim.anim_activity_out_right);
    }

    private void initOthersInfo(List<StudyTask> otherTasks) {
        // The other-task view gets the presenter's plan before its task list, so items can read
        // plan fields as they are bound.
        mBinding.otherTaskView.setPlanData(mPresenter.getPlanData());
        mBinding.otherTaskView.setData(otherTasks);
        mBinding.otherTaskView.setOnOtherTaskItemClickListener(new OtherTaskView.OnOtherTaskItemClickListener() {
            @Override
            public void onTaskItemClick(View view, StudyTask studyTask) {
                // Statuses "1" and "4" do nothing when tapped; every other status opens the task
                // through setClickListener.
                switch (studyTask.getStatus()) {
                    case "1":
                    case "4":
                        //空操作
                        break;
                    default:
                        mSingleRefresh= true;
                        setClickListener(studyTask);
                        break;
                }
            }
        });
    }

    private void setClickListener(StudyTask studyTask) {
        // Builds the routing payload from the presenter's plan data and not from the intent
        // fields; only courseType and referPage come from this page.
        PlanDetailInfo planData = mPresenter.getPlanData();
        JsonParamAction action = new JsonParamAction();
        action.setCourseId(planData.getCourseId());
        action.setStuCouId(planData.getStuCouId());
        action.setType(planData.getType());
        action.setOutline(planData.getOutline());
        action.setCourseName(planData.getCourseName());
        // planName is filled with the course name, and planName2 joins planNum and planName with
        // no separator; for example, "3" and "Fractions" give "3Fractions".
        action.setPlanName(planData.getCourseName());
        action.setPlanName2(planData.getPlanNum() + planData.getPlanName());
        action.setPlanName3(getPlanName(planData));
        action.setCode(studyTask.getCode());
        action.setCourseType(courseType);
        action.setPlanId(planData.getPlanId());
        action.setGradeId(planData.getGradeId());
        action.setSubjectId(planData.getSubjectId());
        action.setReferPage(referPage);
        // "classpoint" targets open MetadataDetailActivity directly; the noteType override on the
        // action is set after that start, so it reaches only the click log below.
        if ("classpoint".equals(studyTask.getAction().getTarget())) {

            MetadataDetailActivity.start(this, planId, stuCould, studyTask.getNoteType());
            action.setCourseType(studyTask.getNoteType());
        } else {
            MoudleActionMgr.start(studyTask.getAction(), this, GsonUtil.toJson(action));
        }
        // 点击其他学习任务统计
        BuryUtil.click(R.string.click_03_91_002, action.getGradeId(), action.getSubjectId(), action.getCourseId(), action.getClassId(),
                studyTask.isInVisit() ? action.getSubPlanId() : action.getPlanId(), "", "0", action.getCode(),
                "5", studyTask.getName(), action.getStatus(), courseType, "",
                studyTask.getButtonText());
        // Live-playback point tasks also send a system log that carries the course id and plan id.
        if (studyTask.getAction().getTarget().contains("studycenter/livebackpoint")) {
            Map<String, String> lessonData = new HashMap<>();
            lessonData.put("courseid", planData.getCourseId());
            lessonData.put("liveid", planData.getPlanId());
            UmsAgentManager.systemLog(this, "markpoint_afterclass_entrance", lessonData);
        }
    }

    private String getPlanName(PlanDetailInfo planDetailInfo) {
        // The intent's planName takes precedence; otherwise planNum and planName are joined with a
        // space, for example "3" and "Fractions" give "3 Fractions", and an empty result is "".
        if (!TextUtils.isEmpty(planName)) {
            return planName;
        }
        if (!TextUtils.isEmpty(planDetailInfo.getPlanName())) {
            if (TextUtils.isEmpty(planDetailInfo.getPlanNum())) {
                return planDetailInfo.getPlanName();
            } else {
                return String.format("%s %s", planDetailInfo.getPlanNum(), planDetailInfo.getPlanName());
            }
        }
        return "";
    }

    private void initCourseInfo(PlanDetailInfo planDetailInfo) {
        // The intent title takes precedence over the server title; if both are empty, the text set
        // earlier stays.
        if (!TextUtils.isEmpty(planTitle)) {
            mBinding.tvTask.setText(planTitle);
        } else if (!TextUtils.isEmpty(planDetailInfo.getPlanDetailTitle())) {
            mBinding.tvTask.setText(planDetailInfo.getPlanDetailTitle());
        }
        setPlanName(planDetailInfo);


        // The date row is hidden only when both the day and the teacher name are empty.
        if (TextUtils.isEmpty(planDetailInfo.getDay()) && TextUtils.isEmpty(planDetailInfo.getTeacherName())) {
            mBinding.llPlandetailDate.setVisibility(View.GONE);
        } else {
            mBinding.llPlandetailDate.setVisibility(View.VISIBLE);
        }

        mBinding.tvPlandetailTip.setVisibility(TextUtils.isEmpty(planDetailInfo.getDay()) ? View.GONE : View.VISIBLE);
        mBinding.tvPlandetailTip.setText(planDetailInfo.getDay());
        if (!TextUtils.isEmpty(planDetailInfo.getTeacherName())) {
            // The shape_point drawable appears at the teacher name's start only when a day text is
            // shown next to it.
            mBinding.tvPlandetailTeacherName.setCompoundDrawablesWithIntrinsicBounds(TextUtils.isEmpty(planDetailInfo.getDay()) ? 0 : R.drawable.shape_point, 0, 0, 0);
            mBinding.tvPlandetailTeacherName.setVisibility(View.VISIBLE);
            mBinding.tvPlandetailTeacherName.setText(planDetailInfo.getTeacherName());
        } else {
            mBinding.tvPlandetailTeacherName.setVisibility(View.GONE);
        }
    }

    private void setPlanName(PlanDetailInfo planDetailInfo) {
        // The same precedence as getPlanName, applied to the visible title, which is hidden when
        // no name is available.
        if (!TextUtils.isEmpty(planName)) {
            mBinding.tvPlandetailTitle.setVisibility(View.VISIBLE);
            mBinding.tvPlandetailTitle.setText(planName);
        } else if (!TextUtils.isEmpty(planDetailInfo.getPlanName())) {
            mBinding.tvPlandetailTitle.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(planDetailInfo.getPlanNum())) {
                mBinding.tvPlandetailTitle.setText(planDetailInfo.getPlanName());
            } else {
                mBinding.tvPlandetailTitle.setText(String.format("%s %s", planDetailInfo.getPlanNum(), planDetailInfo.getPlanName()));
            }
        } else {
            mBinding.tvPlandetailTitle.setVisibility(View.GONE);
        }
    }

    private String setJsonParams(PlanDetailInfo planDetailInfo) {
        // JsonParamConverter maps the plan into the jump-parameter shape, and Gson turns it into
        // the string that startModule parses back.
        return GsonUtil.toJson(JsonParamConverter
                .convertToJsonParamForPlanDetail(planDetailInfo));
    }

    private void startModule(String param, StudyTask task) {
        // Any task open marks a single refresh, so onRestart posts the refresh message in place of
        // setting mBack2Front.
        mSingleRefresh= true;
        // Tasks with code "2" arm both the growth toast in onRestart and the questionnaire check
        // in onResume.
        if ("2".equals(task.getCode())) {
            //有否弹出过奖励的吐司   如果true是可以弹出奖励，如果false是已经弹出
            mRequestToast = true;
            isEnterClassRoom = true;
        }
        // The plan JSON is parsed back into an action so that task-specific fields can be added;
        // if parsing returns null, nothing is opened, although the flags above are already set.
        JsonParamAction action = GsonUtil.fromJson(param, JsonParamAction.class);
        if (action == null) {
            return;
        }

        action.setStatus(task.getStatus());
        action.setRstatus(task.getRstatus());
        action.setDataInfo(task.getDataInfo());
        action.setMid(task.getMid());
        action.setCode(task.getCode());
        action.setPattern(task.getPattern());
        action.setName(task.getName());
        // 点击课堂任务统计
        BuryUtil.click(R.string.click_03_91_002, action.getGradeId(), action.getSubjectId(), action.getCourseId(), action.getClassId(),
                task.isInVisit() ? action.getSubPlanId() : action.getPlanId(), "", "0", action.getCode(),
                "5", task.getName(), action.getStatus(), courseType, action.getRstatus(),
                task.getButtonText());
        // The task's own action decides the destination, and the enriched JSON travels with it.
        MoudleActionMgr.start(task.getAction(), this, GsonUtil.toJson(action));
    }


    private void finishPullRefresh() {
        mBinding.pullRefresh.finishRefresh();
    }

    @Override
    public void onPlanDetailFailure(String msg) {
        // webError has an effect only while a load is in progress; the pull refresh is ended
        // either way.
        webError(msg);
        finishPullRefresh();
    }

    @Override
    public void onEncourageSuccess(List<EncourageBean> encourageBeanList) {
        // The entry icon is updated first, and an open reward dialog gets the same list.
        updateEncourageEnterUI(encourageBeanList);
        if (mEncourageDialog != null && mEncourageDialog.isAdded()) {
            mEncourageDialog.notifyDataSetChanged(encourageBeanList);
        }
        // This check runs only on the first result after a return to the page; it shows the unlock
        // prompt when a box with status 2 belongs to this plan's planId.
        if (isFreshEncourageList) {
            isFreshEncourageList = false;
            if (encourageBeanList != null && !encourageBeanList.isEmpty()) {
                for (int i = 0; i < encourageBeanList.size(); i++) {
                    EncourageBean rewardBox = encourageBeanList.get(i);
                    if (rewardBox != null && rewardBox.getStatus() == 2) {
                        if (TextUtils.equals(rewardBox.getPlanId(), planId)) {
                            showConfirmDialog();
                            break;
                        }
                    }
                }
            }
        }
    }

    private void updateEncourageEnterUI(List<EncourageBean> encourageBeanList) {
        // A null or empty list hides the entry.
        if (encourageBeanList == null || encourageBeanList.isEmpty()) {
            mBinding.encourageLayout.setVisibility(View.GONE);
            return;
        }

        boolean isUnlockBox = false;
        // A single box with status 2 is enough to switch the entry to the open-box look.
        for (int i = 0; i < encourageBeanList.size(); i++) {
            EncourageBean rewardBox = encourageBeanList.get(i);
            if (rewardBox != null && rewardBox.getStatus() == 2) {
                isUnlockBox = true;
                break;
            }
        }
        updateEncourageUI(isUnlockBox);
        mBinding.encourageLayout.setVisibility(View.VISIBLE);
    }

    private void updateEncourageUI(boolean isHasBox){
        ConstraintSet constraintSet = new ConstraintSet();
        // The close icon's old constraints are cleared before new ones are added, so that
        // switching between the two states leaves no stale constraint from the previous one.
        constraintSet.clone(mBinding.encourageConLayout);
        constraintSet.clear(R.id.imgClose);
        constraintSet.connect(R.id.imgClose, ConstraintSet.TOP,R.id.imgEncourage, ConstraintSet.TOP);
        // With a box, the close icon sits inside imgEncourage's top-end corner, offset by the
        // study_center_dp_8 dimension; without one, the end margin is 0.
        constraintSet.connect(R.id.imgClose, ConstraintSet.END,R.id.imgEncourage, ConstraintSet.END, isHasBox?(int) getResources().getDimension(R.dimen.study_center_dp_8):0);
        if(!isHasBox){
            // Tying top and bottom to imgEncourage's top, and start and end to its end, centres
            // the close icon on that image's top-right corner.
            constraintSet.connect(R.id.imgClose, ConstraintSet.BOTTOM,R.id.imgEncourage, ConstraintSet.TOP);
            constraintSet.connect(R.id.imgClose, ConstraintSet.START,R.id.imgEncourage, ConstraintSet.END);
        }
        constraintSet.applyTo(mBinding.encourageConLayout);

        // The cleared entry carries no size of its own, so width and height are set back to
        // WRAP_CONTENT after the set is applied.
        if (mBinding.imgClose.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBinding.imgClose.getLayoutParams();
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        }

        if(isHasBox){
            mBinding.imgEncourage.setImageResource(R.drawable.studycenter_open_box_enter);
        } else{
            mBinding.imgEncourage.setImageResource(R.drawable.studycenter_box_enter);
        }
    }

    private void showConfirmDialog() {
        // The dialog and its cancel button are set up once and then reused; the confirm listener
        // is set again on every call.
        if (confirmAlertDialog == null) {
            confirmAlertDialog = new ConfirmAlertDialog(this, getApplication(), false,2);
            confirmAlertDialog.setCancelShowText(getString(R.string.cancelBtn));
            confirmAlertDialog.setVerifyShowText(getString(R.string.confirm));
            confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmAlertDialog.cancelDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            confirmAlertDialog.initInfo("", getString(R.string.encourage_dialog_unlock), 2);
        }
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes this prompt and opens the reward dialog, which builds itself
                // from the presenter's current data.
                confirmAlertDialog.cancelDialog();
                showBoxDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        final TextView tvMessage = confirmAlertDialog.getMessageWidget();
        ViewTreeObserver vto = tvMessage.getViewTreeObserver();
        // After the first layout pass the message is centred, and the listener removes itself so
        // that this happens only once per call.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvMessage.setGravity(Gravity.CENTER);
                tvMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        confirmAlertDialog.showDialog();
    }

    @Override
    public void onEncourageFail(String msg) {
        // A failed reward request also ends the pending unlock check and hides the entry.
        isFreshEncourageList = false;
        mBinding.encourageLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mBack2Front is set only in onRestart, so a fresh start does not refresh here.
        if (mBack2Front) {
            refreshData();
            mBack2Front= false;
        }

        BuryUtil.pageStartBury(R.string.study_pv_133);
        // This reloads only when onPause armed isFreshEncourageList; the first resume after
        // onCreate relies on loadData.
        refreshEncourageList();
        // This runs once per return from class; the flag comes from a liveTag extra or from a task
        // with code "2".
        if(isEnterClassRoom){
            getQuestionnaireDetails();
            isEnterClassRoom=false;
        }
    }

    private void refreshData(){
        // The presenter repeats its last plan request; results come back through
        // onPlanDetailSuccess or onPlanDetailFailure.
        mPresenter.refreshPlanDetail();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //点击课堂任务 进入课堂 弹窗toast
        if (mRequestToast) {
            if (growthSystemBll != null) {
                // Course type "9" uses toast style "9"; every other type uses "8".
                String style = "9".equals(courseType) ? "9" : "8";
                growthSystemBll.toast(style);
            }
            mRequestToast = false;
        }
        // A task click sends the study-center refresh message and cancels the onResume refresh;
        // any other return leaves mBack2Front set. In both cases the plan is refreshed here.
        if(mSingleRefresh){
            sendMsgRefreshData();
            mSingleRefresh=false;
            mBack2Front= false;
        }else{
            mBack2Front= true;
        }
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BuryUtil.pageEndBury(R.string.study_pv_133);
        // The flag is armed here so that the next onResume reloads the reward list and checks for
        // an unlocked box.
        isFreshEncourageList = true;
    }

    @Override
    public void startLoading() {
        // Nothing happens before initDataLoad has created the entity; mLoading records that a load
        // is in progress.
        if (mDataLoadEntity != null) {
            mLoading = true;
            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading, mDataLoadEntity.beginLoading());
        }
    }

    /**
     * 数据加载完成
     */
    @Override
    public void stopLoading() {
        // mLoading makes stop and error act at most once for each startLoading.
        if (mDataLoadEntity != null && mLoading) {
            mLoading = false;
            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading, mDataLoadEntity.webDataSuccess());
        }
    }

    /**
     * 数据加载异常
     */
    @Override
    public void webError(String message) {
        if (mDataLoadEntity != null && mLoading) {
            mLoading = false;
            // The retry action shows the loading state again and repeats the presenter's last plan
            // request.
            mDataLoadEntity.setRunableRefresh(new Runnable() {
                @Override
                public void run() {
                    startLoading();
                    refreshData();
                }
            });
            DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), mBinding.rlLoading, mDataLoadEntity.webDataError(message));
        }
    }
    @Override
    protected void onDestroy() {
        UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION,"讲次详情页面onDestroy");
        //方向恢复
        setPadOrientationIfNeed();
        super.onDestroy();
    }

    private void sendMsgRefreshData(){
        // Message.obtain takes a message from the shared pool; other study-center screens that
        // listen on the "STUDYCENTER" channel are told, with what 1000, to refresh.
        Message message = Message.obtain();
        message.what=1000;
        MsgCenterManager.getInstance().postMsg("STUDYCENTER",message);
    }

    private void refreshEncourageList() {
        if (isFreshEncourageList) {
            // The same small-low check as in loadData: only the value "1" skips the reload.
            if((TextUtils.isEmpty(isSmallLowFullLinkTwo))||(!TextUtils.isEmpty(isSmallLowFullLinkTwo)&&!isSmallLowFullLinkTwo.equals("1"))){
                loadEncourageList();
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UmsAgentUtil.log2Huatuo(this, LogerTag.DEBUG_SET_ORIENTATION,"PlanDetailActivityV2-onConfigurationChanged方法回调-newConfig："+newConfig);
    }

    /**
     * 显示调研入口的弹框
     * 小低全链路 或 考前测评 不显示
     */
    private void showResearchEntranceDialog(QuestionnaireDetailsEntity response) {
        // Small-low full-link plans and exam evaluations never show the questionnaire prompt.
        if (isSmallLowFullLink==1||isExamEvaluation){
            return;
        }
        if(researchEntranceDialog == null){
            researchEntranceDialog = new ResearchEntranceDialog(mContext,mBaseApplication,false);
        }
        // The latest response is applied even when the dialog is already showing; the listener is
        // set and the dialog shown only when it is not already on screen.
        researchEntranceDialog.initInfo(response);
        if(!researchEntranceDialog.isDialogShow()){
            researchEntranceDialog.setGoForFeedbackListener(new ResearchEntranceDialog.GoForFeedbackListener() {
                @Override
                public void onGoForFeedback() {
                    // The first detail's url is opened; an empty detail list makes the button do
                    // nothing.
                    if(response==null||response.getDetails()==null||response.getDetails().size()<=0){
                        return;
                    }
                    //点击调研入口
                    jumpResearchEntrance(response.getDetails().get(0).getUrl());
                }
            });
            researchEntranceDialog.showDialog();
        }
    }

    /**
     * 当前课是否 为考前测评
     */
    private void isExamEvaluation(PlanDetailInfo planDetailInfo){
        try{
            // Only type "10" counts as an exam evaluation; a null plan, an empty type or any
            // exception gives false.
            if (planDetailInfo==null||TextUtils.isEmpty(planDetailInfo.getType())||!planDetailInfo.getType().equals("10")){
                isExamEvaluation=false;
            }else{
                isExamEvaluation=true;
            }
        }catch (Exception e){
            e.printStackTrace();
            isExamEvaluation=false;
        }
    }

    /**
     * 调研入口
     */
    private void getQuestionnaireDetails() {
        if (mPresenter == null) {
            return;
        }
        // The user's role is sent as a string, together with the ids of the current plan.
        String role= String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getRole());
        mPresenter.getQuestionnaireDetails(stuCould,planId,courseId,role);
    }

    @Override
    public void onQuestionnaireDetailsSuccess(QuestionnaireDetailsEntity response) {
        try {
            // The prompt is considered only when isShow is 1 and at least one detail exists.
            if (response==null||response.getDetails()==null||response.getDetails().size()<=0||response.getIsShow()!=1){
                return;
            }
            String url = response.getDetails().get(0).getKey();
            // Keys of questionnaires already shown are stored as one comma-joined string; a
            // substring match counts as seen, so with "a1,b2" stored, key "b2" is skipped.
            String spKey=ShareDataManager.getInstance().getString("research_entrance_url_md5","", 1);
            //判断调研问卷是否已经存在本地
            if (!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(spKey)&&spKey.contains(url)){
               return;
            }
            // The key is recorded even when showResearchEntranceDialog returns early for small-low
            // or exam plans, so that questionnaire is not offered again; an empty key is never
            // stored, so such a questionnaire can be offered on every return.
            showResearchEntranceDialog(response);
            if (!TextUtils.isEmpty(url)){
                if (!TextUtils.isEmpty(spKey)){
                    spKey=spKey+","+url;
                }else{
                    spKey=spKey+url;
                }
                ShareDataManager.getInstance().put("research_entrance_url_md5",spKey, 1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onQuestionnaireDetailsFailure(String msg) {

    }

    /**
     * 调研入口
     */
    private void jumpResearchEntrance(String urls){
        try {
            if(TextUtils.isEmpty(urls)){
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", urls);
            // The url opens through the browser route, and the click is then logged.
            EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
            //添加埋点
            addKibana();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 调研入口
     * 添加埋点
     */
    private void addKibana(){
        try {
            Map<String, String> lessonData = new HashMap<>();
            // The questionnaire click is logged with this page's courseId and planId; any failure
            // is only printed.
            lessonData.put("courseId", courseId);
            lessonData.put("planId", planId);
            UmsAgentManager.systemLog(mContext, "feedback_questionnaire", lessonData);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
