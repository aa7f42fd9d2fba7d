/*
 * Shows a drop-down list of operations for one course and carries out the entry the user taps, by
 * opening a routed screen, calling the server, or handing the entry back to a listener. The
 * constructor fixes the course identifiers and inflates the list view. The first setData call
 * builds the adapter and the click handling, and later calls only swap the data. A download tap
 * first runs showDownloadDialog, which fetches any attachment projects that are not yet ready;
 * InnerObserver then calls the routing callback once they arrive. In package mode, routing reads
 * the course lists of the presenter passed to setPackageMode.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.DatumActivity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.AdjustCourseOptionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitListEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyExcellentEnContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.OpFunctionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.PopMenuListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.PlanPresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadDialog;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PopupOp extends PopupWindow {

    /**
     * Only hide-course taps reach this listener, and they do nothing when it is unset.
     */
    private PopMenuListener popMenuListener;

    private Context context;

    /**
     * Names of the attachment projects that were still missing when the last download began;
     * InnerObserver reads them for its success and failure logs.
     */
    private String[] projects;
    /**
     * Id returned by downloadNow, used only to tag the download log calls.
     */
    private String clientId;
    /**
     * Animation-clock time at which the last attachment download began; InnerObserver.onFailure
     * measures against it.
     */
    private long lastRequest;

    private String courseName;
    private String courseId;
    private String vStuCourseID;
    private String subjectId;
    private int courseType;
    /**
     * True only when the constructor's liveType is exactly "2"; it picks the record download
     * screen over the live one.
     */
    private boolean isRecord;
    /**
     * Set together with mPresenter; when true, download routing reads the presenter's course
     * lists.
     */
    private boolean isPackage;
    /**
     * Passed as-is to the adjust and cross-grade change screens.
     */
    private int comeType;

    private RecyclerView rcyOpList;
    private RCommonAdapter<OpFunctionEntity> rCommonAdapter;
    /**
     * The list the click and exposure handlers index into; setData replaces it each time so that
     * positions match the adapter's data.
     */
    private List<OpFunctionEntity> gList;
    private PlanPresenter mPresenter;

    /**
     * The constructor only stores the arguments and builds the popup shell; rows appear only after
     * setData.
     */
    public PopupOp(Context context, String courseName, String courseId, String vStuCourseID, String subjectId, int courseType, String liveType, int comeType) {
        super(context);
        this.context = context;
        this.courseName = courseName;
        this.courseId = courseId;
        this.vStuCourseID = vStuCourseID;
        this.subjectId = subjectId;
        this.courseType = courseType;
        this.isRecord = "2".equals(liveType); // liveType 2  录播
        this.comeType = comeType;
        init();
    }

    /**
     * Must run before a download entry is tapped if package routing is wanted, since isPackage and
     * the presenter are read only at routing time.
     */
    public void setPackageMode(boolean isPackage, PlanPresenter mPresenter) {
        this.isPackage = isPackage;
        this.mPresenter = mPresenter;
    }

    /**
     * Focusable plus outside-touchable with a background drawable set lets a tap outside the popup
     * dismiss it; width and height wrap the list content.
     */
    private void init() {
        setAnimationStyle(R.style.popwin_anim_style);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        View contentView = View.inflate(context, R.layout.pop_course_operation_list, null);
        rcyOpList = contentView.findViewById(R.id.rcy_op_list);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        XrsCrashReport.d("PopupOp", "init");
    }

    public void setPopMenuListener(PopMenuListener popMenuListener) {
        this.popMenuListener = popMenuListener;
    }

    /**
     * gList is assigned before the adapter check, so on the first call and on every later call the
     * handlers index the same list the adapter shows.
     */
    public void setData(List<OpFunctionEntity> mDatas) {
        this.gList = mDatas;
        if (rCommonAdapter == null) {
            rCommonAdapter = new RCommonAdapter<OpFunctionEntity>(context, mDatas) {
                // Exposure tracking fires only for the total-adjust and course-introduce entries;
                // negative or out-of-range positions and a null list are skipped.
                @Override
                public void itemBuryShow(int position) {
                    super.itemBuryShow(position);
                    if (position < 0 || gList == null) {
                        return;
                    }
                    if (position < gList.size()) {
                        OpFunctionEntity opFunctionEntity = gList.get(position);
                        if (opFunctionEntity != null && opFunctionEntity.isTotalAdjustCourse()) {
                            BuryUtil.show(R.string.show_03_90_006, courseId, subjectId, "");
                        }
                        if (opFunctionEntity != null && opFunctionEntity.isOpCourseIntroduce()) {
                            BuryUtil.show(R.string.show_03_90_007, subjectId, courseId, "");
                        }
                    }
                }
            };
            rCommonAdapter.addItemViewDelegate(new RCourseOperationItem());
            DividerItemDecoration2 itemDecoration = new DividerItemDecoration2(context, LinearLayoutManager.VERTICAL);
            itemDecoration.setDrawable(UIUtil.getDrawable(R.drawable.shape_divider_h_1dp_f5f5f5));
            rcyOpList.setLayoutManager(new LinearLayoutManager(context));
            rcyOpList.addItemDecoration(itemDecoration);
            rcyOpList.setAdapter(rCommonAdapter);
            // The click listener is attached once, together with the adapter; later setData calls
            // keep it.
            rCommonAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // A position outside the current list is ignored, and the popup stays open.
                    if (position >= 0 && gList.size() > position) {
                        OpFunctionEntity opFunctionEntity = gList.get(position);
                        // A disabled entry does not act; it only shows its message as a toast, and
                        // only when the message is non-empty.
                        if (opFunctionEntity.isStatusEnable()) {
                            if (opFunctionEntity.isTotalAdjustCourse()) {
                                getChangeCourseType(vStuCourseID);
                                BuryUtil.click(R.string.click_03_90_006, courseId, subjectId);
                            } else if (opFunctionEntity.isOpDownload()) {
                                // Routing to a download screen is deferred to the callback, which
                                // runs only after the required attachment projects are ready.
                                showDownloadDialog(new CallBack() {
                                    @Override
                                    public void onFinishRouter() {
                                        // When the presenter has exactly one student-course id,
                                        // this opens the single-course live download screen and
                                        // returns early, skipping the click tracking below. With
                                        // more ids, recorded courses open the record download
                                        // screen and live courses open the package download screen
                                        // with all of the presenter's lists.
                                        if (isPackage) {
                                            //跳转到单科下载
                                            if (mPresenter.getvStuCourseIDList().size() == 1) {
                                                OtherModuleEnter.intentToDownLoadLivePlayBackActivityLive((Activity) context, courseName, courseId, 1, vStuCourseID, null);
                                                return;
                                            } else {
                                                if (isRecord) {
                                                    //回放课程下载
                                                    OtherModuleEnter.openDownLoadCourseActivityRecord((Activity) context, courseName, courseId, courseType, vStuCourseID, null);
                                                } else {
                                                    OtherModuleEnter.intentToDownLoadLivePackageActivityLive((Activity) context, mPresenter.getPackageNameList(),
                                                            mPresenter.getCourseTypeList(), mPresenter.getvCourseNameList(), mPresenter.getCourserIdList(),
                                                            mPresenter.getLivePlayTypeList(), mPresenter.getvStuCourseIDList(), null);
                                                }
                                            }
                                        } else {
                                            // Outside package mode, a recorded course opens the
                                            // record download screen and any other course opens
                                            // the single-course live download screen.
                                            if (isRecord) {
                                                //回放课程下载
                                                OtherModuleEnter.openDownLoadCourseActivityRecord((Activity) context, courseName, courseId, courseType, vStuCourseID, null);
                                            } else {
                                                OtherModuleEnter.intentToDownLoadLivePlayBackActivityLive((Activity) context, courseName, courseId, 1, vStuCourseID, null);
                                            }
                                        }
                                        //跳转到下载页
                                        BuryUtil.click(R.string.click_03_90_005, "", subjectId, courseId, "", "");
                                    }
                                });
                            } else if (opFunctionEntity.isOpAdjustCourse()) {
                                // Same-outline adjustment opens its routed screen at once, with no
                                // server call first.
                                Bundle bundle = new Bundle();
                                bundle.putString("courseId", courseId);
                                bundle.putString("stuCourseId", vStuCourseID);
                                bundle.putInt("comeType", comeType);
                                EvriRexRouter.startModule("/xesmall/changeCourseSameOutline/xrsmodule", bundle);
                                BuryUtil.click(R.string.study_click_03_32_022, "", subjectId, courseId, "", "");
                            } else if (opFunctionEntity.isOpChangePlan()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("v_stu_course_id", vStuCourseID);
                                bundle.putString("courseId", courseId);
                                bundle.putBoolean("isFromPersonal", false);
                                EvriRexRouter.startModule("/xesmall/adjustCoursePlan/xrsmodule", bundle);
                                BuryUtil.click(R.string.study_click_03_32_023, "", subjectId, courseId, "", "");
                            } else if (opFunctionEntity.isOpCrossCourse()) {
                                // Cross-grade changes need a rule id from the server first, so the
                                // screen opens only from getRuleId's callback.
                                getRuleId(vStuCourseID);
                                BuryUtil.click(R.string.study_click_03_32_025, "", subjectId, courseId, "", "");
                            } else if (opFunctionEntity.isOpStudyResource()) {
                                DatumActivity.openDatumActivity((Activity) context, courseId, vStuCourseID, courseType);
                                BuryUtil.click(R.string.study_click_03_32_024, "", subjectId, courseId, "", "");
                            } else if (opFunctionEntity.isOpCourseIntroduce()) {
                                BuryUtil.click(R.string.click_03_90_007, subjectId, "", courseId);
                                MoudleActionMgr.start(opFunctionEntity.getAction(), (Activity) context, null);
                            } else if (opFunctionEntity.isHideCourse()) {
                                // Tracking and the listener callback happen only when a listener
                                // is set.
                                if (popMenuListener != null) {
                                    BuryUtil.click(R.string.click_03_90_010, courseId, subjectId);
                                    popMenuListener.onMenuClick(position, opFunctionEntity);
                                }
                            } else if (opFunctionEntity.isCustomerService()) {
                                MoudleActionMgr.start(opFunctionEntity.getAction(), (Activity) context, null);
                            }
                        } else {
                            String msg = opFunctionEntity.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                XesToastUtils.showToast(msg);
                            }
                        }
                        // The popup closes after any tap on a valid position, enabled or not;
                        // requests and downloads already started still finish afterward.
                        dismiss();
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        } else {
            // Later calls reuse the existing adapter, decoration and click listener and only
            // replace the data.
            rCommonAdapter.updateData(mDatas);
        }
    }

    public void updateData(List<OpFunctionEntity> functions) {
        setData(functions);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The negative offset lifts the popup by 20 dp to cancel the layout's inner padding.
        int yoff = XesDensityUtils.dp2px(-20); //抵消内部间距
        super.showAsDropDown(anchor, 0, yoff);
    }

    /**
     * The loading entity is handed to the data layer. On a cross-grade success, a loading event
     * carrying its success state is posted before the change screen opens.
     */
    private void getRuleId(final String vStuCourseID) {
        final DataLoadEntity dataLoadEntity = new DataLoadEntity(context);//展示加载框

        DataManager.getInstance().getRuleId(dataLoadEntity, vStuCourseID, new StudyExcellentEnContract.DataCallback() {
            @Override
            public void onRuleIdSuccess(int isCrossGrade, String crossGradeRuleId, String message) {
                // Only isCrossGrade == 1 opens the change screen. Any other value shows the server
                // message, or a fixed message when the server message is empty.
                if (isCrossGrade == 1) {
                    EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));
                    Bundle bundle = new Bundle();
                    bundle.putString("stuCouId", vStuCourseID);
                    bundle.putString("ruleId", crossGradeRuleId);
                    bundle.putInt("comeType", comeType);
                    EvriRexRouter.startModule("/xesmall/changeCourse/xrsmodule", bundle);
                } else {

                    if (TextUtils.isEmpty(message)) {
                        XesToastUtils.showToast("当前课程不能跨版本难度调课");
                    } else {
                        XesToastUtils.showToast(message);
                    }
                }

            }

            // Only onRuleIdSuccess does anything; list results and rule-id failures are ignored
            // here.
            @Override
            public void onCourseListFailure(String msg) {

            }

            @Override
            public void onCourseListSuccess(UnitListEntity unitListEntity) {

            }

            @Override
            public void onRuleIdFailure() {

            }

        });
    }

    /**
     * On success, the response is parsed and a ChangeCoursePop is opened with the popup's own
     * course ids and a mode value of 1. On failure or an error response, the message is shown as a
     * toast.
     */
    private void getChangeCourseType(String stuCouId) {
        DataManager.getInstance().getChangeCourseType(stuCouId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The parser can return null, and that value is passed on to ChangeCoursePop
                // unchanged.
                AdjustCourseOptionEntity optionEntity = adjustCourseInfoParser(responseEntity);
                View contentView = View.inflate(context, R.layout.pop_change_course_list, null);
                ChangeCoursePop changeCoursePop = new ChangeCoursePop(context, contentView, courseId, vStuCourseID, optionEntity, 1);
                changeCoursePop.show(contentView);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesToastUtils.showToast(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesToastUtils.showToast(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Sets the alpha of the activity's whole window. The context must be an Activity, or the cast
     * throws a ClassCastException.
     */
    public void setBackgroundAlpha(float bgAlpha, Context context) {
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    /**
     * Builds the option entity from three objects: "plan", "course.sameOutline" and
     * "course.diffOutline". A missing key inside them becomes an empty string through optString.
     * If any of the objects is absent, the resulting exception is caught and null is returned.
     */
    public AdjustCourseOptionEntity adjustCourseInfoParser(ResponseEntity responseEntity) {

        try {
            AdjustCourseOptionEntity optionEntity = new AdjustCourseOptionEntity();
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            //一课一调
            JSONObject one_lesson = jsonObject.optJSONObject("plan");
            AdjustCourseOptionEntity.AdjustOneLessonBean oneLessonBean = new AdjustCourseOptionEntity.AdjustOneLessonBean();
            oneLessonBean.status = one_lesson.optString("status");
            oneLessonBean.msg = one_lesson.optString("msg");
            oneLessonBean.head = one_lesson.optString("head");
            oneLessonBean.title = one_lesson.optString("title");
            //调课
            JSONObject course = jsonObject.optJSONObject("course");
            AdjustCourseOptionEntity.AdjustCourseBean courseBean = new AdjustCourseOptionEntity.AdjustCourseBean();
            String head = course.optString("head");
            //调时间或老师
            JSONObject sameOutline = course.optJSONObject("sameOutline");
            AdjustCourseOptionEntity.AdjustTimeOrTeacherBean timeOrTeacherBean = new AdjustCourseOptionEntity.AdjustTimeOrTeacherBean();
            timeOrTeacherBean.msg = sameOutline.optString("msg");
            timeOrTeacherBean.title = sameOutline.optString("title");
            timeOrTeacherBean.status = sameOutline.optString("status");
            timeOrTeacherBean.totalTimes = sameOutline.optString("totalTimes");
            timeOrTeacherBean.remainingTimes = sameOutline.optString("remainingTimes");
            //难度调课
            JSONObject diffOutline = course.optJSONObject("diffOutline");
            AdjustCourseOptionEntity.AdjustDifficultyOrVersionBean difficultyOrVersionBean = new AdjustCourseOptionEntity.AdjustDifficultyOrVersionBean();
            difficultyOrVersionBean.msg = diffOutline.optString("msg");
            difficultyOrVersionBean.title = diffOutline.optString("title");
            difficultyOrVersionBean.status = diffOutline.optString("status");
            difficultyOrVersionBean.totalTimes = diffOutline.optString("totalTimes");
            difficultyOrVersionBean.remainingTimes = diffOutline.optString("remainingTimes");

            courseBean.setHead(head);
            courseBean.setTimeAndTeacherBean(timeOrTeacherBean);
            courseBean.setDifficultyAndVersionBean(difficultyOrVersionBean);
            optionEntity.setOneLessonBean(oneLessonBean);
            optionEntity.setCourseBean(courseBean);

            return optionEntity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps only the non-null download and total-adjust entries, in their original order. A null
     * input returns null, not an empty list.
     */
    private List<OpFunctionEntity> filterData(List<OpFunctionEntity> rawData) {
        List<OpFunctionEntity> datas = new ArrayList<>();
        if (rawData == null) {
            return null;
        }
        for (int i = 0; i < rawData.size(); i++) {
            if (rawData.get(i) != null) {
                if (rawData.get(i).isOpDownload() || rawData.get(i).isTotalAdjustCourse()) {
                    datas.add(rawData.get(i));
                }
            }
        }
        return datas;
    }

    /**
     * The body runs on the main handler, so the dialog and the callback are used from the UI
     * thread whatever thread called this.
     */
    private void showDownloadDialog(final CallBack callBack) {
        AppMainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {

                ArrayList<String> projectList = new ArrayList<>();
                projectList.add("livebusiness");
                projectList.add("livevideo");
                projectList.add("groupclass");

                //筛选当前是否已经加载过
                for (int i = projectList.size() - 1; i >= 0; i--) {
                    // Walking the list backwards means remove(i) never shifts an entry that has
                    // not been checked yet.
                    if (DownloadFiler.isAttachReady(projectList.get(i))) {
                        projectList.remove(i);
                    }
                }
                int size = projectList.size();
                // When every project is already ready, the callback runs at once and no dialog or
                // download is started.
                if (size <= 0) {
                    //当前不需要更新资料
                    callBack.onFinishRouter();
                    return;
                }
                // Stored in the field so that InnerObserver's log calls name the same projects
                // that this request fetches.
                projects = new String[size];
                projects = projectList.toArray(projects);

                // The dialog can be cancelled by a tap outside it; the observer still receives its
                // result.
                final DataLoadDialog dialog = new DataLoadDialog(context, true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                dialog.progress("更新资料");
                InnerObserver observer = new InnerObserver(dialog, callBack);
                clientId = DownloadHelper.getInstance(context).downloadNow(projects, observer);
                DownloadLogger.appAttach_download(clientId, projects);
                // Recorded after downloadNow returns; onFailure compares the current time against
                // it.
                lastRequest = AnimationUtils.currentAnimationTimeMillis();
            }
        });
    }

    /**
     * Bridges download progress to the dialog and, on success, continues to the routing callback.
     * It clears its callback once that callback has run, or on a failure reported 500 ms or more
     * after the request began.
     */
    private class InnerObserver implements DownloadHelper.Observer {

        private DataLoadDialog loadDialog;
        private CallBack callBack;

        public InnerObserver(DataLoadDialog loadDialog, CallBack callBack) {
            this.loadDialog = loadDialog;
            this.callBack = callBack;
        }

        @Override
        public void onPercent(int percent, long rate, long total) {
            if (loadDialog != null) {
                // The shown percentage never drops below 1, so a first report of 0 reads "1%".
                loadDialog.progress("更新资料 " + Math.max(percent, 1) + "%");
            }
        }

        @Override
        public void onSuccess() {
            // The dialog is closed before routing. The callback is then cleared, so a repeated
            // success call does not route twice.
            removeDialog();
            if (callBack != null) {
                callBack.onFinishRouter();
                callBack = null;
            }
            DownloadLogger.appAttach_success(clientId, projects);
        }

        @Override
        public void onFailure() {
            removeDialog();
            XesToastUtils.showToast("更新资料失败 请重试");

            // A failure reported within 500 ms of the request keeps the callback and skips the
            // failure log. For example, with the request at 1000 ms and a failure at 1300 ms, the
            // difference of 300 is below 500, so the method returns early. At 1600 ms the
            // difference is 600, so the callback is cleared and the failure is logged.
            if (AnimationUtils.currentAnimationTimeMillis() - lastRequest < 500) {
                return;
            }
            callBack = null;
            DownloadLogger.appAttach_failure(clientId, projects);
        }

        /**
         * Any exception from cancel is caught. The reference is then nulled, so further progress
         * reports and later calls do nothing.
         */
        public void removeDialog() {
            try {
                if (loadDialog != null) {
                    loadDialog.cancel();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            loadDialog = null;
        }
    }

    /**
     * Run once the attachment projects are ready; the popup uses it to open the chosen download
     * screen.
     */
    public interface CallBack {
        void onFinishRouter();
    }

    /**
     * On a pad layout, the popup is shifted left by 120 dp with no vertical offset. Otherwise the
     * overridden showAsDropDown applies the -20 dp lift.
     */
    public void show(View anchorView) {
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) context)) {
            this.showAsDropDown(anchorView, -XesDensityUtils.dp2px(120f), 0);
        } else {
            this.showAsDropDown(anchorView);
        }
    }
}
