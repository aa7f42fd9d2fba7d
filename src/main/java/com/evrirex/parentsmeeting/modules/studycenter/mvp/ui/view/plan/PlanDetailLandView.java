/*
 * Shows the landscape detail page for one study plan: a first-run guide overlay, a title and
 * subject backdrop, a horizontal list of study tasks with a decorative curve strip, a study-card
 * shortcut and a bottom row of extra entries. The host must call setPlanDetailInfo and then
 * init(), which fills the guide, header, bottom row and task list in that order from the same
 * PlanDetailInfo. Task taps are checked against the task's status and code values, and may show a
 * toast or a ConfirmAlertDialog, before they reach the host's OnTaskItemClickListener. A card tap
 * may ask DataManager for a card URL, with this view as the callback. Scrolling the task list also
 * drives the background strip and the curve strip.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.PlanDetailCurveAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.PlanDetailLandAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.GetCardContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Action;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CardRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTaskInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.CoursePlanPopup;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyTaskItemView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.OtherMoudleUtil;
import com.evrirex.parentsmeeting.share.business.biglive.entity.NoticePreLoadLiveVideoEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习卡片横屏view
 */
public class PlanDetailLandView extends FrameLayout implements GetCardContract.IRequestCallback {


    /**
     * The four step images and the backdrop of the first-run guide; initNewGuide loads one
     * subject's drawables into them, and ivKnow taps move the visible step forward.
     */
    private ImageView ivGuide1;
    private ImageView ivGuide2;
    private ImageView ivGuide3;
    private ImageView ivGuide4;
    private ImageView ivGuideBg;

    /**
     * The two skip labels and the advance button of the guide; the code switches which skip label
     * is shown at each step.
     */
    private TextView tvLeftSkip;
    private TextView tvRightSkip;
    private ImageView ivKnow;

    /**
     * Root of the guide overlay; hiding it ends the guide for this view, and writing false under
     * land_plan_detail_guide stops it showing again.
     */
    private ConstraintLayout guideRootView;
    /**
     * The construction context, used for adapters, dialogs and card pages; showDialogTip's button
     * handlers cast it to Activity, so dialog actions need an Activity-backed context.
     */
    private final Context mContext;
    private ConstraintLayout detailLandRoot;

    /**
     * Background strip that the task list's scroll listener moves at half the list's horizontal
     * speed.
     */
    private HorizontalScrollView scrollBg2;

    private ImageView imgBg1;
    private ImageView imgBg2;
    /**
     * The curve strip swallows touches (see initView), so the task list's scroll listener is the
     * only thing that moves it.
     */
    private RecyclerView curveRecy;//岛图片
    private PlanDetailCurveAdapter mCurveAdapter;

    private ImageView imgBack;
    private TextView tvTitle;
    private TextView tvTip;

    /**
     * Card shortcut, shown only when initListTaskInfo finds a live task whose code equals
     * StudyCenterConfig.CARD_SUBJECT.
     */
    private LinearLayout cardContent;
    private ImageView imgCard;
    private TextView tvCardNum;

    private LinearLayout courseEvaluateContent;
    private ImageView imgCourse;
    private TextView tvCourse;

    private ImageView imgStudyMaterial;
    private TextView tvStudyMaterial;

    private ImageView imgStudyReport;
    private TextView tvStudyReport;

    /**
     * Horizontal task list; its width is WRAP_CONTENT for plan type "10" and MATCH_PARENT
     * otherwise.
     */
    private RecyclerView mRecyclerView;
    private PlanDetailLandAdapter mAdapter;


    private ImageView imgClassroomMarking;//课堂互动
    private TextView tvClassroomMarking;


    private OnTaskItemClickListener onTaskItemClickListener;//选项卡点击事件回调
    /**
     * The plan model that every init step reads; it must be set before init(), because
     * initNewGuide and isPlanVersion read it without a null check.
     */
    private PlanDetailInfo mPlanDetailInfo;
    private OnTaskItemClickListener onOtherTaskItemClickListener;//底部其他tab点击回调
    private OnClosePageListener onClosePageListener;//关闭当前页面

    /**
     * Cleared at the start of each initListTaskInfo run and set again from the live tasks; the
     * card click handler and onRequestSuccess read whatever value it holds when they run.
     */
    private StudyTask cardTask;//学习卡数据
    private ImageView imgBgEnglish;

    /**
     * Stores the model only; nothing on screen changes until init() is called.
     */
    public void setPlanDetailInfo(PlanDetailInfo planDetailInfo) {
        this.mPlanDetailInfo = planDetailInfo;
    }
    /**
     * All constructors chain to the four-argument one, so every creation path inflates the layout
     * and attaches the back and scroll listeners.
     */
    public PlanDetailLandView(Context context) {
        this(context, null);
    }

    public PlanDetailLandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanDetailLandView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Fallback toast for a locked card task whose statusName is empty.
     */
    private final String tipMsg="任务未解锁";

    /**
     * Inflation must come before initListener, because initListener attaches handlers to views
     * that initView binds.
     */
    public PlanDetailLandView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        //初始化
        initView(context);
        //监听事件
        initListener();
    }

    /**
     * Inflates the layout into this FrameLayout and binds every child view once; both
     * RecyclerViews get horizontal LinearLayoutManagers so that their dx values match.
     */
    private void initView(Context context) {
        inflate(context, R.layout.study_center_land_plan_detail, this);
        guideRootView = (ConstraintLayout) findViewById(R.id.guideRootView);
        tvLeftSkip = (TextView) findViewById(R.id.tvLeftSkip);
        tvRightSkip = (TextView) findViewById(R.id.tvRightSkip);
        ivKnow = (ImageView) findViewById(R.id.ivKnow);
        ivGuideBg = (ImageView) findViewById(R.id.ivGuideBg);
        ivGuide1 = (ImageView) findViewById(R.id.ivGuide1);
        ivGuide2 = (ImageView) findViewById(R.id.ivGuide2);
        ivGuide3 = (ImageView) findViewById(R.id.ivGuide3);
        ivGuide4 = (ImageView) findViewById(R.id.ivGuide4);

        detailLandRoot = (ConstraintLayout) findViewById(R.id.detailLandRoot);
        scrollBg2 = (HorizontalScrollView) findViewById(R.id.scrollBg2);
        imgBg1 = (ImageView) findViewById(R.id.imgBg1);
        imgBg2 = (ImageView) findViewById(R.id.imgBg2);
        curveRecy = (RecyclerView) findViewById(R.id.curveRecy);
        curveRecy.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        imgBack = (ImageView) findViewById(R.id.imgBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTip = (TextView) findViewById(R.id.tvTip);
        cardContent = (LinearLayout) findViewById(R.id.cardContent);
        imgCard = (ImageView) findViewById(R.id.imgCard);
        tvCardNum = (TextView) findViewById(R.id.tvCardNum);
        courseEvaluateContent = (LinearLayout) findViewById(R.id.courseEvaluateContent);
        imgCourse = (ImageView) findViewById(R.id.imgCourse);
        tvCourse = (TextView) findViewById(R.id.tvCourse);
        imgStudyMaterial = (ImageView) findViewById(R.id.imgStudyMaterial);
        tvStudyMaterial = (TextView) findViewById(R.id.tvStudyMaterial);
        imgStudyReport = (ImageView) findViewById(R.id.imgStudyReport);
        tvStudyReport = (TextView) findViewById(R.id.tvStudyReport);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        imgBgEnglish = (ImageView) findViewById(R.id.imgBg_english);
        imgClassroomMarking = (ImageView) findViewById(R.id.imgClassroomMarking);
        tvClassroomMarking = (TextView) findViewById(R.id.tvClassroomMarking);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Returning true consumes every touch, so the curve strip cannot be dragged by hand and
        // stays in step with the task list.
        curveRecy.setOnTouchListener((v, event) -> true);//拦截滑动事件

    }

    /**
     * Attaches listeners that do not depend on plan data: the back button, and the scroll coupling
     * between the task list and the two background layers.
     */
    private void initListener() {
        imgBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Without a registered OnClosePageListener the back button does nothing.
                if (onClosePageListener != null) {
                    onClosePageListener.onClose();
                }
            }
        });

        /**
         * 监听任务item的滑动，背景滑动速度为任务栏滑动速度的一半
         */
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast truncates toward zero, so dx = 7 moves the background 3 px and dx = -3
                // moves it -1 px; over many small scroll events the background can drift slightly
                // from an exact half.
                int ratio = (int) ((dx) * 0.5f);
                int bg2Scroll=scrollBg2.getScrollX();
                // scrollTo takes an absolute position, so the current offset plus the half step
                // gives a relative move; the HorizontalScrollView clamps the result to its scroll
                // range.
                scrollBg2.scrollTo(bg2Scroll+ratio, 0);
                // The curve strip moves by the full dx, so it stays aligned with the task items
                // above it.
                curveRecy.scrollBy(dx, 0);
            }
        });
    }

    private FragmentManager mFragmentManager;

    /**
     * Needed only for the course-plan popup; if it is unset, course-plan taps are ignored.
     */
    public void setFragmentManager(FragmentManager manager) {
        this.mFragmentManager = manager;
    }

    /**
     * Order matters: initNewGuide dereferences mPlanDetailInfo directly, while initListTaskInfo
     * hides the whole view when the plan or its task groups are null, after the guide has already
     * been configured.
     */
    public void init() {
        initNewGuide();
        initUIInfo();
        initOtherTaskInfo();
        initListTaskInfo();
    }

    /**
     * 新手引导
     */
    private void  initNewGuide(){
        // Defaults to true, so the guide shows until one of the dismiss paths stores false under
        // this key.
        boolean isShowGuide = ShareDataManager.getInstance().getBoolean("land_plan_detail_guide", true, 2);
        // Plan type "10" never shows the guide, whatever the stored flag says.
        if (!TextUtils.isEmpty(mPlanDetailInfo.getType()) && mPlanDetailInfo.getType().equals("10")) {
            isShowGuide = false;
        }

        if (isShowGuide) {
            guideRootView.setVisibility(VISIBLE);
        } else {
            guideRootView.setVisibility(GONE);
        }

        // Step one: backdrop, first image and right skip label visible, with the other steps
        // hidden.
        if (guideRootView.getVisibility() == VISIBLE) {
            tvLeftSkip.setVisibility(GONE);
            ivGuideBg.setVisibility(VISIBLE);

            tvRightSkip.setVisibility(VISIBLE);
            ivGuide1.setVisibility(VISIBLE);
            ivGuide2.setVisibility(GONE);
            ivGuide3.setVisibility(GONE);
            ivGuide4.setVisibility(GONE);

            // Subject id "1" and any unmatched id use the chiness drawables, "2" and "89" share
            // the maths drawables, and "3" uses the english drawables; a null subject id falls
            // into the default branch.
            if (TextUtils.equals(String.valueOf(1), mPlanDetailInfo.getSubjectId())) {
                ivGuideBg.setImageResource(R.drawable.studycenter_land_chiness_guide_bg);
                ivGuide1.setImageResource(R.drawable.studycenter_land_chiness_guide1);
                ivGuide2.setImageResource(R.drawable.studycenter_land_chiness_guide2);
                ivGuide3.setImageResource(R.drawable.studycenter_land_chiness_guide3);
                ivGuide4.setImageResource(R.drawable.studycenter_land_chiness_guide4);

            } else if (TextUtils.equals(String.valueOf(2), mPlanDetailInfo.getSubjectId()) || TextUtils.equals("89", mPlanDetailInfo.getSubjectId())) {
                ivGuideBg.setImageResource(R.drawable.studycenter_land_maths_guide_bg);
                ivGuide1.setImageResource(R.drawable.studycenter_land_maths_guide1);
                ivGuide2.setImageResource(R.drawable.studycenter_land_maths_guide2);
                ivGuide3.setImageResource(R.drawable.studycenter_land_maths_guide3);
                ivGuide4.setImageResource(R.drawable.studycenter_land_maths_guide4);

            } else if (TextUtils.equals(String.valueOf(3), mPlanDetailInfo.getSubjectId())) {
                ivGuideBg.setImageResource(R.drawable.studycenter_land_english_guide_bg);
                ivGuide1.setImageResource(R.drawable.studycenter_land_english_guide1);
                ivGuide2.setImageResource(R.drawable.studycenter_land_english_guide2);
                ivGuide3.setImageResource(R.drawable.studycenter_land_english_guide3);
                ivGuide4.setImageResource(R.drawable.studycenter_land_english_guide4);
            } else {
                //默认是语文
                ivGuideBg.setImageResource(R.drawable.studycenter_land_chiness_guide_bg);
                ivGuide1.setImageResource(R.drawable.studycenter_land_chiness_guide1);
                ivGuide2.setImageResource(R.drawable.studycenter_land_chiness_guide2);
                ivGuide3.setImageResource(R.drawable.studycenter_land_chiness_guide3);
                ivGuide4.setImageResource(R.drawable.studycenter_land_chiness_guide4);

            }
        }

        // Both skip labels hide the overlay and store false, so the guide does not return on the
        // next visit.
        tvLeftSkip.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                guideRootView.setVisibility(GONE);
                ShareDataManager.getInstance().put("land_plan_detail_guide", false, 2);
            }
        });

        tvRightSkip.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                guideRootView.setVisibility(GONE);
                ShareDataManager.getInstance().put("land_plan_detail_guide", false, 2);
            }
        });

        ivKnow.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // The counter picks the step: after tap 1 image 2 shows with the backdrop, after
                // tap 2 image 3 shows without it and the left skip label appears, after tap 3
                // image 4 shows with the right skip label, and from tap 4 on the guide closes.
                clickKnowNum++;

                if (clickKnowNum == 1) {
                    tvLeftSkip.setVisibility(GONE);
                    tvRightSkip.setVisibility(GONE);
                    ivGuideBg.setVisibility(VISIBLE);

                    ivGuide1.setVisibility(GONE);
                    ivGuide2.setVisibility(VISIBLE);
                    ivGuide3.setVisibility(GONE);
                    ivGuide4.setVisibility(GONE);
                } else if (clickKnowNum == 2) {
                    tvLeftSkip.setVisibility(VISIBLE);
                    tvRightSkip.setVisibility(GONE);
                    ivGuideBg.setVisibility(GONE);

                    ivGuide1.setVisibility(GONE);
                    ivGuide2.setVisibility(GONE);
                    ivGuide3.setVisibility(VISIBLE);
                    ivGuide4.setVisibility(GONE);
                } else if (clickKnowNum == 3) {
                    tvLeftSkip.setVisibility(GONE);
                    tvRightSkip.setVisibility(VISIBLE);
                    ivGuideBg.setVisibility(GONE);

                    ivGuide1.setVisibility(GONE);
                    ivGuide2.setVisibility(GONE);
                    ivGuide3.setVisibility(GONE);
                    ivGuide4.setVisibility(VISIBLE);
                } else {
                    // Finishing the steps has the same effect as skipping: the overlay is hidden
                    // and the flag is stored.
                    guideRootView.setVisibility(GONE);
                    ShareDataManager.getInstance().put("land_plan_detail_guide", false, 2);
                }
            }
        });

    }

    /**
     * Set to zero once per view instance, so the guide steps follow the total number of ivKnow
     * taps on this view.
     */
    private int clickKnowNum=0;


    /**
     * Builds the task list from live tasks followed by after-class tasks, takes the card task out
     * into cardTask, sorts by link order, then creates or refreshes both adapters and binds the
     * card shortcut.
     */
    private void initListTaskInfo() {
        if (null == mPlanDetailInfo || null == mPlanDetailInfo.getTasks()) {
            //服务器数据异常
            setVisibility(GONE);
            return;
        }
        // Re-shows the view in case an earlier call hid it because of missing data.
        setVisibility(VISIBLE);

        if (!TextUtils.isEmpty(mPlanDetailInfo.getType()) && mPlanDetailInfo.getType().equals("10")) {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRecyclerView.setLayoutParams(params);

        } else {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mRecyclerView.setLayoutParams(params);
        }
        StudyTaskInfo liveTaskInfo = mPlanDetailInfo.getTasks().getLiveTask();//直播
        StudyTaskInfo afterTaskInfo = mPlanDetailInfo.getTasks().getAfterTask();//课后
        List<StudyTask> listTask = new ArrayList<>();//所有的类型
        // Cleared first so that a refresh with no card task hides the shortcut and drops the old
        // card.
        cardTask = null;

        if (null != liveTaskInfo && null != liveTaskInfo.getList()) {
            List<StudyTask> taskVos = liveTaskInfo.getList();//直播
            NoticePreLoadLiveVideoEntity startVideoEntity = new NoticePreLoadLiveVideoEntity();


            for (int i = 0; i < taskVos.size(); i++) {
                StudyTask task = taskVos.get(i);
                // Only live-group tasks are flagged here; the adapter click handler uses this flag
                // to choose between the live gating rules and the simple status switch.
                task.setLiveTask(true);
                boolean isLiveType = StudyTaskItemView.isLiveType(mPlanDetailInfo, task);
                //当前直播类型的item是否为直播点击事件
                if (isLiveType && (isPlanVersion() || isLiveRoomType(task))) {
                    if ("3".equals(mPlanDetailInfo.getType())) {
                        //1-直播,2-直播回放
                        if ("1".equals(task.getRstatus())) {
                            startVideoEntity.addLecture(mPlanDetailInfo.getPlanId());
                        } else if ("2".equals(task.getRstatus())) {
                            startVideoEntity.addlectureliveback(mPlanDetailInfo.getPlanId());
                        }
                    } else {
                        if ("2".equals(task.getRstatus())) {
                            //直播中
                            startVideoEntity.addLiveCourse(mPlanDetailInfo.getPlanId(), mPlanDetailInfo.getStuCouId());
                        } else if ("4".equals(task.getRstatus()) || "5".equals(task.getRstatus())) {
                            //回放和视频生成中
                            startVideoEntity.addLivebackcourse(mPlanDetailInfo.getPlanId(), mPlanDetailInfo.getStuCouId());
                        }
                    }
                }
                // When several live tasks carry the card code, each later one replaces cardTask,
                // and none of them enters the list.
                if (StudyCenterConfig.CARD_SUBJECT.equals(task.getCode())) {
                    cardTask = task;//保存卡片任务
                } else {
                    listTask.add(task);
                }
            }
            // Called once per refresh with everything gathered in the loop, even when nothing was
            // added.
            OtherMoudleUtil.startLiveVideoService(startVideoEntity);
        }

        if (null != afterTaskInfo && null != afterTaskInfo.getList()) {
            // After-class tasks are appended without setLiveTask, so the click handler treats them
            // by their own isLiveTask value.
            listTask.addAll(afterTaskInfo.getList());//加载课后任务
        }

        //按顺序排序
        Collections.sort(listTask, new Comparator<StudyTask>() {
            @Override
            public int compare(StudyTask o1, StudyTask o2) {
                // Ascending by link order; Collections.sort is stable, so tasks with equal order
                // keep the live-then-after-class order they were added in.
                return o1.getSmallLowFullLinkOrder() - o2.getSmallLowFullLinkOrder();
            }
        });
        // The adapter and its click handlers are created only on the first call; later calls reuse
        // it through refreshData, so the handlers always read the current mPlanDetailInfo field.
        if (null == mAdapter) {
            mAdapter = new PlanDetailLandAdapter(listTask, mPlanDetailInfo.getPlanDescription(), mPlanDetailInfo.getType(), mPlanDetailInfo);
            mAdapter.setOnItemClickListener((view, studyTask) -> {
                if (null == studyTask) {
                    return;
                }
                // Live tasks go through a chain of checks, and each branch that returns stops the
                // tap; only taps that pass every check reach onTaskItemClickListener.
                boolean isLiveTask = studyTask.isLiveTask();//是否为直播类型
                if (isLiveTask) {
                    if (TextUtils.equals(studyTask.getStatus(), "1")) {//未解锁
                        // Status "1" shows one of two toasts: a special message for plan type "10"
                        // with code "49", otherwise the generic locked message.
                        if (!TextUtils.isEmpty(mPlanDetailInfo.getType()) && mPlanDetailInfo.getType().equals("10") && !TextUtils.isEmpty(studyTask.getCode()) && studyTask.getCode().equals("49")) {
                            XesToastUtils.showToast("评估未发布");
                        }  else  {
                            XesToastUtils.showToast("任务未解锁");
                        }
                        return;
                    } else if (TextUtils.equals(studyTask.getCode(), "2") || TextUtils.equals(studyTask.getCode(), "54") || TextUtils.equals(studyTask.getCode(), "66") || TextUtils.equals(studyTask.getCode(), "62")) {
                        if (TextUtils.equals(studyTask.getStatus(), "1")) {//未解锁
                            return;
                        } else if (TextUtils.equals(studyTask.getStatus(), "4")) {
                            if (!TextUtils.isEmpty(studyTask.getToastMsg())) {
                                XesToastUtils.showToastAtCenter(studyTask.getToastMsg());
                                return;
                            }
                        } else if (TextUtils.equals(studyTask.getStatus(), "7")) {
                            showDialogTip(mPlanDetailInfo, studyTask);//弹窗
                            return;
                        }

                        //具体弹窗的逻辑审查
                        if (null != mPlanDetailInfo && TextUtils.equals(mPlanDetailInfo.getType(), "3")) {//是视频回放类型的用户，没权限则拦截
                            if (TextUtils.equals(studyTask.getRstatus(), "0")) {
                                return;
                            }
                        } else if (null != mPlanDetailInfo && (TextUtils.equals(mPlanDetailInfo.getType(), "1") || TextUtils.equals(mPlanDetailInfo.getType(), "4"))) {
                            if (TextUtils.equals(studyTask.getRstatus(), "1")) {
                                return;
                            } else if (TextUtils.equals(studyTask.getRstatus(), "3")) {
                                //服务提示
                                if (TextUtils.equals(studyTask.getStatus(), "4")) {
                                    XesToastUtils.showToastAtCenter(studyTask.getToastMsg());
                                }
                                return;
                            }
                        }
                    } else if (!TextUtils.isEmpty(mPlanDetailInfo.getType()) && mPlanDetailInfo.getType().equals("10") && !TextUtils.isEmpty(studyTask.getCode()) && studyTask.getCode().equals("59") && TextUtils.equals(studyTask.getStatus(), "6")) {
                        XesToastUtils.showToast(studyTask.getStatusName());
                        return;
                    } else if (TextUtils.equals(studyTask.getStatus(), "4") && !TextUtils.isEmpty(studyTask.getToastMsg())) {
                        XesToastUtils.showToastAtCenter(studyTask.getToastMsg());
                        return;
                    } else if (TextUtils.equals(studyTask.getStatus(), "7")) {
                        showDialogTip(mPlanDetailInfo, studyTask);//弹窗
                        return;
                    } else if (TextUtils.equals(studyTask.getStatus(), "1") || TextUtils.equals(studyTask.getStatus(), "6")) {
                        return;
                    }


                    if (null != onTaskItemClickListener) {
                        onTaskItemClickListener.onTaskItemClick(studyTask);
                    }
                } else {
                    // Non-live tasks: "1" toasts, "2" and "3" go to the listener, "4" toasts its
                    // message if present, and any other status does nothing.
                    String status = studyTask.getStatus();
                    switch (status) {
                        case "1"://未解锁
                            XesToastUtils.showToast("任务未解锁");
                            return;
                        case "2"://可做
                        case "3"://已完成
                            if (null != onTaskItemClickListener) {
                                onTaskItemClickListener.onTaskItemClick(studyTask);
                            }
                            break;
                        case "4"://一些特殊逻辑，弹吐司啥的
                            if (!TextUtils.isEmpty(studyTask.getToastMsg())) {
                                XesToastUtils.showToastAtCenter(studyTask.getToastMsg());
                            }

                            break;
                    }
                }
            });
            // The popup opens only when a FragmentManager was given and the list is non-null.
            mAdapter.setOnCoursePlanClickListener(coursePlanItemVos -> {
                if (null != mFragmentManager && null != coursePlanItemVos) {
                    CoursePlanPopup.newInstance((ArrayList) coursePlanItemVos, mPlanDetailInfo.getSubjectId()).show(mFragmentManager, "CoursePlanPopup");
                }
            });
            mRecyclerView.setAdapter(mAdapter);

        } else {
            // Replaces the list and description in the existing adapter rather than building a new
            // one.
            mAdapter.refreshData(listTask, mPlanDetailInfo.getPlanDescription(), mPlanDetailInfo);
        }


        //加曲线数据
        if (null == mCurveAdapter) {
            mCurveAdapter = new PlanDetailCurveAdapter(listTask.size(), mContext);
            mCurveAdapter.setPlanDetailInfo(mPlanDetailInfo);
            curveRecy.setAdapter(mCurveAdapter);
        } else {
            mCurveAdapter.setPlanDetailInfo(mPlanDetailInfo);
            mCurveAdapter.refreshData(listTask.size());
        }

        // The card shortcut's click listener is set again on each refresh and reads cardTask when
        // tapped, not when set.
        if (null != cardTask) {//有卡片任务
            cardContent.setVisibility(VISIBLE);
            //加载卡片数据
            ImageLoader.with(ContextUtil.getContext()).placeHolder(R.drawable.shape_circle_color_e7e8eb).error(R.drawable.shape_circle_color_e7e8eb).load(cardTask.getSmallLowFullLinIcon()).into(imgCard);
            // Shows progress as finished/total, for example 2 of 5 becomes "2/5".
            tvCardNum.setText(String.format("%s/%s", cardTask.getFinishNum(), cardTask.getTotalNum()));

            cardContent.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    if (null == mContext || null == cardTask) {
                        return;
                    }
                    // Status "1" shows a toast; "2" fetches a card URL asynchronously; "3" opens
                    // the action target directly in the default orientation; other statuses do
                    // nothing.
                    if (TextUtils.equals(cardTask.getStatus(), "1")) {//未解锁
                        XesToastUtils.showToast(TextUtils.isEmpty(cardTask.getStatusName()) ? tipMsg : cardTask.getStatusName());
                    } else if (TextUtils.equals(cardTask.getStatus(), "2")) {
                        if (null == mPlanDetailInfo) {
                            return;
                        }
                        final CardRequest cardRequest = new CardRequest();
                        cardRequest.setStuCouId(mPlanDetailInfo.getStuCouId());
                        cardRequest.setPlanId(mPlanDetailInfo.getPlanId());
                        cardRequest.setCatalogId(mPlanDetailInfo.getCatalog());
                        // The result comes back through onRequestSuccess or onRequestFailure on
                        // this view; the click event below is logged whether or not the request
                        // succeeds.
                        DataManager.getInstance().getCardUrl(cardRequest, PlanDetailLandView.this);

                        Map<String, String> showMap = new HashMap<>();
                        showMap.put("class_id", mPlanDetailInfo.getClassId());
                        showMap.put("course_id", mPlanDetailInfo.getCourseId());
                        showMap.put("grade_id", mPlanDetailInfo.getGradeId());
                        showMap.put("plan_id", mPlanDetailInfo.getPlanId());
                        showMap.put("subject_id", mPlanDetailInfo.getSubjectId());
                        XrsBury.clickBury4id("click_03_140_001", showMap);
                    } else if (TextUtils.equals(cardTask.getStatus(), "3")) {
                        if (null == cardTask.getAction()) {
                            return;
                        }
                        // Unlike the status "2" path, this opens with the orientation flag fixed
                        // to false rather than reading the action's screenOrientation.
                        OtherModuleEnter.openCardActivity(mContext, cardTask.getAction().getTarget(), false);
                        Map<String, String> showMap = new HashMap<>();
                        showMap.put("class_id", mPlanDetailInfo.getClassId());
                        showMap.put("course_id", mPlanDetailInfo.getCourseId());
                        showMap.put("grade_id", mPlanDetailInfo.getGradeId());
                        showMap.put("plan_id", mPlanDetailInfo.getPlanId());
                        showMap.put("subject_id", mPlanDetailInfo.getSubjectId());
                        XrsBury.clickBury4id("click_03_140_002", showMap);
                    }
                }
            });
        } else {
            cardContent.setVisibility(GONE);
        }
    }

    /**
     * 加载底部其他tab数据，课程评估，课程资料，学习报告，课堂互动
     */
    private void initOtherTaskInfo() {
        // Shows and binds one bottom entry for each matching code in the other-task list; entries
        // whose code is absent keep whatever visibility the layout gave them, and a repeated code
        // rebinds the same views to the later task.
        if (null == mPlanDetailInfo || null == mPlanDetailInfo.getTasks() || null == mPlanDetailInfo.getTasks().getOtherTask()) {
            return;
        }
        List<StudyTask> otherTask = mPlanDetailInfo.getTasks().getOtherTask();//底部

        //根据不同的code值显示
        for (int i = 0; i < otherTask.size(); i++) {
            // Final so the click handlers below capture this iteration's task.
            final StudyTask studyTask = otherTask.get(i);
            if ("48".equals(studyTask.getCode())) {//课程评估
                courseEvaluateContent.setVisibility(VISIBLE);

                ImageLoader.with(ContextUtil.getContext()).placeHolder(R.drawable.shape_circle_color_e7e8eb).error(R.drawable.shape_circle_color_e7e8eb).load(studyTask.getSmallLowFullLinIcon()).into(imgCourse);

                tvCourse.setText(studyTask.getName());
                courseEvaluateContent.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View view) {
                        otherTaskClick(studyTask);
                    }
                });
            } else if ("46".equals(studyTask.getCode())) {//课程资料
                tvStudyMaterial.setText(studyTask.getName());

                ImageLoader.with(ContextUtil.getContext()).placeHolder(R.drawable.shape_circle_color_e7e8eb).error(R.drawable.shape_circle_color_e7e8eb).load(studyTask.getSmallLowFullLinIcon()).into(imgStudyMaterial);
                imgStudyMaterial.setVisibility(VISIBLE);
                tvStudyMaterial.setVisibility(VISIBLE);

                imgStudyMaterial.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View view) {
                        otherTaskClick(studyTask);
                    }
                });
                tvStudyMaterial.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View view) {
                        otherTaskClick(studyTask);
                    }
                });

            } else if ("18".equals(studyTask.getCode())) {//学习报告
                tvStudyReport.setText(studyTask.getName());

                ImageLoader.with(ContextUtil.getContext()).placeHolder(R.drawable.shape_circle_color_e7e8eb).error(R.drawable.shape_circle_color_e7e8eb).load(studyTask.getSmallLowFullLinIcon()).into(imgStudyReport);

                tvStudyReport.setVisibility(VISIBLE);
                imgStudyReport.setVisibility(VISIBLE);
                tvStudyReport.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View view) {
                        otherTaskClick(studyTask);
                    }
                });
                imgStudyReport.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View view) {
                        otherTaskClick(studyTask);
                    }
                });

            } else if ("43".equals(studyTask.getCode())) {//课堂互动
                tvClassroomMarking.setText(studyTask.getName());

                ImageLoader.with(ContextUtil.getContext()).placeHolder(R.drawable.shape_circle_color_e7e8eb).error(R.drawable.shape_circle_color_e7e8eb).load(studyTask.getSmallLowFullLinIcon()).into(imgClassroomMarking);

                tvClassroomMarking.setVisibility(VISIBLE);
                imgClassroomMarking.setVisibility(VISIBLE);
                tvClassroomMarking.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View view) {
                        otherTaskClick(studyTask);
                    }
                });
                imgClassroomMarking.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View view) {
                        otherTaskClick(studyTask);
                    }
                });
            }
        }
    }

    /**
     * 底部tab点击事件
     */
    private void otherTaskClick(final StudyTask studyTask) {
        // Handles taps on bottom entries: status "1" shows a toast chosen by code, "4" shows the
        // task's message if present, and every other status is forwarded to
        // onOtherTaskItemClickListener.
        if (null == studyTask) {
            return;
        }
        String status = studyTask.getStatus();
        // Unlike the non-live list switch, the default branch here forwards any status other than
        // "1" and "4".
        switch (status) {
            case "1"://未解锁
                if ("18".equals(studyTask.getCode())) {
                    XesToastUtils.showToast("上课后生成学习报告");
                    return;
                }
                if ("48".equals(studyTask.getCode())) {
                    XesToastUtils.showToast("未开放");
                    return;
                }
                XesToastUtils.showToast("任务未解锁");
                return;
            case "4"://一些特殊逻辑，弹吐司啥的
                if (!TextUtils.isEmpty(studyTask.getToastMsg())) {
                    XesToastUtils.showToast(studyTask.getToastMsg());
                }
                return;
            default:
                if (null != onOtherTaskItemClickListener) {
                    onOtherTaskItemClickListener.onTaskItemClick(studyTask);
                }
                break;
        }
    }

    /**
     * 初始化界面信息，课程科目相关信息加载等等
     */
    private void initUIInfo() {
        // Hidden first so that a refresh to a non-english subject does not leave the english layer
        // showing from an earlier call.
        imgBgEnglish.setVisibility(GONE);
        if (null != mPlanDetailInfo) {
            // With planNum "A" and planName "B" the title is "A B"; when planNum is empty it is
            // set again to just "B", avoiding a leading space.
            tvTitle.setText(String.format("%s %s", mPlanDetailInfo.getPlanNum(), mPlanDetailInfo.getPlanName()));
            if (TextUtils.isEmpty(mPlanDetailInfo.getPlanNum())) {
                tvTitle.setText(String.format("%s", mPlanDetailInfo.getPlanName()));
            }

            // Day and teacher name are joined by one space.
            tvTip.setText(String.format("%s %s", mPlanDetailInfo.getDay(), mPlanDetailInfo.getTeacherName()));

            // Subject ids map to backdrops in the same way as the guide: "1" and unknown ids use
            // chiness, "2" and "89" use maths, and "3" uses english and also shows the extra
            // english layer.
            if (TextUtils.equals(String.valueOf(1), mPlanDetailInfo.getSubjectId())) {
                imgBg1.setBackgroundResource(R.drawable.bg_studycenter_detail_chiness_bg);
                imgBg2.setBackgroundResource(R.drawable.studycenter_detail_chiness_bg2);

            } else if (TextUtils.equals(String.valueOf(2), mPlanDetailInfo.getSubjectId()) || TextUtils.equals("89", mPlanDetailInfo.getSubjectId())) {
                imgBg1.setBackgroundResource(R.drawable.bg_studycenter_detail_maths_bg);
                imgBg2.setBackgroundResource(R.drawable.studycenter_detail_maths_bg2);

            } else if (TextUtils.equals(String.valueOf(3), mPlanDetailInfo.getSubjectId())) {
                imgBgEnglish.setVisibility(VISIBLE);
                imgBg1.setBackgroundResource(R.drawable.bg_studycenter_detail_english_bg);
                imgBg2.setBackgroundResource(R.drawable.studycenter_detail_english_bg2);
            } else {
                imgBg1.setBackgroundResource(R.drawable.bg_studycenter_detail_chiness_bg);
                imgBg2.setBackgroundResource(R.drawable.studycenter_detail_chiness_bg2);
            }
        }
    }


    /**
     * True when the plan version is non-empty and not "0"; used as one way to qualify a live task
     * for preloading.
     */
    private boolean isPlanVersion() {
        return !TextUtils.isEmpty(mPlanDetailInfo.getPlanVersion()) && !"0".equals(mPlanDetailInfo.getPlanVersion());
    }

    /**
     * True when the task's action has live room type 1, 5 or 6; it is reached only when
     * isPlanVersion() is false.
     */
    private boolean isLiveRoomType(StudyTask vo) {
        return vo.getAction().getLiveRoomType() == 1 || vo.getAction().getLiveRoomType() == 5 || vo.getAction().getLiveRoomType() == 6;
    }


    /**
     * Receives taps from the bottom row (course evaluation, material, report, classroom entries)
     * that otherTaskClick lets through.
     */
    public void setOnOtherTaskItemClickListener(OnTaskItemClickListener onOtherTaskItemClickListener) {
        this.onOtherTaskItemClickListener = onOtherTaskItemClickListener;
    }

    /**
     * Receives taps from the task list that pass the adapter's status checks.
     */
    public void setOnTaskItemClickListener(OnTaskItemClickListener onTaskItemClickListener) {
        this.onTaskItemClickListener = onTaskItemClickListener;
    }

    /**
     * Opens the card page with the fetched URL; the orientation comes from the current cardTask's
     * action, and nothing opens if cardTask or its action is null by the time the reply arrives.
     */
    @Override
    public void onRequestSuccess(String cardUrl) {
        if (null == cardTask
                ||null==cardTask.getAction()) {
            return;
        }
        // Only the exact string "1" selects the alternate orientation; null or any other value
        // passes false.
        boolean isScreenVal = "1".equals(cardTask.getAction().getScreenOrientation());
        OtherModuleEnter.openCardActivity(mContext, cardUrl,isScreenVal);
    }

    @Override
    public void onRequestFailure(String errorMsg) {
        // The request's error message is shown directly as a toast.
        XesToastUtils.showToast(errorMsg);
    }

    /**
     * 当前任务弹窗内容
     *
     */
    private void showDialogTip(final PlanDetailInfo planDetailInfo, final StudyTask currentTask) {
        // Builds a ConfirmAlertDialog from the task's msgWindow; nothing is shown when there is no
        // window, when both title and description are empty, or when there are no buttons.
        StudyTask.MsgWindow msgWindow = currentTask.getMsgWindow();
        if (null == msgWindow) {
            return;
        }
        String windowTitle = msgWindow.getWindowTitle();
        String windowDesc = msgWindow.getWindowDesc();
        if (TextUtils.isEmpty(windowTitle) && TextUtils.isEmpty(windowDesc)) {
            return;
        }

        List<StudyTask.WindowButton> windowButton = msgWindow.getWindowButton();

        if (null == windowButton || windowButton.isEmpty()) {
            return;
        }


        //根据按钮数量和是否有描述确定弹窗类型
        int dialogType;
        Action lAction = null;
        Action rAction = null;
        String rightTxt = null;
        String leftTxt = null;
        // The dialog type comes from button count and description: two or more buttons with a
        // description give 2, without one 1; a single button with a description gives 4, without
        // one 3.
        if (windowButton.size() > 1) {
            dialogType = 2;
        } else {
            dialogType = 4;
        }

        if (TextUtils.isEmpty(windowDesc)) {
            if (dialogType == 2) {
                dialogType = 1;
            } else {
                dialogType = 3;
            }
        }

        // Two-button types use index 0 as the left (cancel) button and index 1 as the right
        // (confirm) button, and any further buttons are ignored; one-button types put index 0 on
        // the right.
        if (dialogType == 2 || dialogType==1) {
            StudyTask.WindowButton windowButtonL = windowButton.get(0);//左
            StudyTask.WindowButton windowButtonR = windowButton.get(1);//右
            leftTxt=windowButtonL.getDesc();
            rightTxt = windowButtonR.getDesc();
            lAction = windowButtonL.getAction();
            rAction = windowButtonR.getAction();

        } else{
            StudyTask.WindowButton windowButtonR = windowButton.get(0);
            rightTxt = windowButtonR.getDesc();
            rAction = windowButtonR.getAction();
        }
        // An empty right label falls back to a default text so the confirm button is never blank.
        if (TextUtils.isEmpty(rightTxt)) {
            rightTxt = "知道啦";
        }

        // Effectively final copies so the anonymous click handlers can capture the chosen actions.
        final Action lAction1=lAction;
        final Action rAction1=rAction;
        // getApplicationContext() must return an Application for this cast to succeed.
        ConfirmAlertDialog confirmDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, dialogType);
        if (TextUtils.isEmpty(windowDesc)) {
            confirmDialog.initInfo(windowTitle);
        } else {
            confirmDialog.initInfo(windowTitle, windowDesc);
        }

        // The cancel button gets a label and handler only when a left text exists, so one-button
        // dialogs never set one.
        if (!TextUtils.isEmpty(leftTxt)) {
            confirmDialog.setCancelShowText(leftTxt).setCancelBtnListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    if (null != lAction1) {
                        // Starts the button's action with mContext cast to Activity; a button
                        // whose action is null does nothing and logs nothing.
                        MoudleActionMgr.start(lAction1, (Activity) mContext, null);
                        // Logging runs inside a try, so a failure while building the event map is
                        // printed and does not interrupt the click.
                        try {
                            Map<String, String> showMap = new HashMap<>();
                            showMap.put("course_id", planDetailInfo.getCourseId());
                            showMap.put("plan_id", planDetailInfo.getPlanId());
                            showMap.put("subject_id", planDetailInfo.getSubjectId());
                            showMap.put("usage_scenario", "" + msgWindow.getUsageScenario());
                            BuryUtil.click4("click_03_52_004", showMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // The confirm button always gets a label and handler, even when its action is null.
        confirmDialog.setVerifyShowText(rightTxt).setVerifyBtnListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (null != rAction1) {
                    MoudleActionMgr.start(rAction1, (Activity) mContext, null);
                    try {
                        Map<String, String> showMap = new HashMap<>();
                        showMap.put("course_id", planDetailInfo.getCourseId());
                        showMap.put("plan_id", planDetailInfo.getPlanId());
                        showMap.put("subject_id", planDetailInfo.getSubjectId());
                        showMap.put("usage_scenario", "" + msgWindow.getUsageScenario());
                        BuryUtil.click4("click_03_52_004", showMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        confirmDialog.showDialog();

        // The show event is logged after showDialog, with the same fields as the click events,
        // whether or not a button is later tapped.
        try {
            Map<String, String> showMap = new HashMap<>();
            showMap.put("course_id", planDetailInfo.getCourseId());
            showMap.put("plan_id", planDetailInfo.getPlanId());
            showMap.put("subject_id", planDetailInfo.getSubjectId());
            showMap.put("usage_scenario", "" + msgWindow.getUsageScenario());
            BuryUtil.show4("show_03_52_004", showMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 选项卡点击回调
     */
    public interface OnTaskItemClickListener {
        /**
         * Called with the tapped task once the view's status and code checks let the tap through.
         */
        void onTaskItemClick(StudyTask studyTask);
    }


    /**
     * 关闭当前页面
     */
    public interface OnClosePageListener {
        /**
         * Invoked by the back button handler; the view does not close anything itself.
         */
        void onClose();
    }

    /**
     * Without a listener the back button has no effect.
     */
    public void setOnClosePageListener(OnClosePageListener onClosePageListener) {
        this.onClosePageListener = onClosePageListener;
    }
}
