/*
 * Shows a class report or an exit prompt when the user presses back in a live class of partner
 * type 2. onLiveInited reads the lesson length and ids, restores two per-plan flags from shared
 * preferences and registers a back interceptor. onProgressChanged keeps the current position. On
 * back, onBack attaches a full-screen pager. At 90% progress or more it fetches the report; below
 * that it shows a one-time exit confirmation with the minutes left. Pager events then drive retry,
 * dismissal or finishing the activity.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.classreport;

import android.app.Activity;
import android.view.ViewGroup;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.ProgressAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class ClassReportBll extends LiveBaseBll implements
        BackEventIntercept.InterceptBackPressed, ProgressAction, ClassReportPager.OnEventListener {
    private ClassReportPager classReportPager;

    private GroupClassReportHttpManager groupClassReportHttpManager;

    /**
     * Lesson length, from end minus start time. onBack compares curTime against it and divides
     * what remains by 60 to get minutes.
     */
    private int totalTime;

    /**
     * Latest progress from onProgressChanged. It is zero until the first update, and while it is
     * zero onInterceptBack never intercepts.
     */
    private int curTime;
    private String planId;
    private String stuCouId;
    private String courseId;
    /**
     * planId is appended to both prefixes, so the flags are kept per plan, e.g. plan "123" gives
     * "live_video_1v2_class_report_exit_flag_123".
     */
    private static final String SP_KEY_EXIT_PREFIX = "live_video_1v2_class_report_exit_flag_";
    private static final String SP_KEY_RESULT_PREFIX = "live_video_1v2_class_report_result_flag_";

    //是否退出过
    private boolean hasShowExit = false;
    //是否显示结果
    private boolean hasShowResult = false;

    public ClassReportBll(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo liveGetInfo) {
        super.onLiveInited(liveGetInfo);
        int partnerType = liveGetInfo.getRecordStandliveEntity().getPartnerType();
        // Other partner types return before the interceptor is registered, so onBack never runs
        // for them.
        if (partnerType != 2) {
            return;
        }

        totalTime = (int) (liveGetInfo.geteTime() - liveGetInfo.getsTime());

        // A failing lookup only logs. The ids that were not set stay null, and the preference keys
        // then end in "null".
        try {
            planId = liveGetInfo.getId();
            stuCouId = liveGetInfo.getStuCouId();
            courseId = liveGetInfo.getStudentLiveInfo().getCourseId();
        } catch (Exception e) {
            mLogtf.d(e.getMessage());
        }

        hasShowExit = mShareDataManager.getBoolean(SP_KEY_EXIT_PREFIX + planId, false, 1);

        hasShowResult = mShareDataManager.getBoolean(SP_KEY_RESULT_PREFIX + planId, false, 1);

        // Routes back presses to onInterceptBack on this object.
        BackEventIntercept backEventIntercept = new BackEventIntercept(mContext);
        backEventIntercept.setInterceptBackPressed(this);
    }

    /**
     * Needs classReportPager to be non-null, since it is used at once; checkPagerAdd or the retry
     * guard ensure this. Success with a parsed report shows it and saves the result flag, so later
     * back presses exit directly. Every other outcome shows the fail view, which offers retry.
     */
    private void getClassReport(final boolean retry) {
        if (groupClassReportHttpManager == null) {
            groupClassReportHttpManager = new GroupClassReportHttpManager(getHttpManager());
        }
        classReportPager.showResultLoadingView();
        // The first request waits 500 ms after the loading view appears; a retry runs with no
        // delay.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                groupClassReportHttpManager.getClassReport(planId, stuCouId, courseId, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        ClassReportEntity classReportEntity = null;
                        if (responseEntity != null) {
                            classReportEntity = groupClassReportHttpManager.parseClassReport(responseEntity);
                        }
                        if (classReportEntity != null) {
                            if (classReportPager != null) {
                                classReportPager.showResultLoadSucView(classReportEntity);
                                hasShowResult = true;
                                mShareDataManager.put(SP_KEY_RESULT_PREFIX + planId, true, 1, true);
                            }
                        } else {
                            if (classReportPager != null) {
                                classReportPager.showResultLoadFailView();
                            }
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        if (classReportPager != null) {
                            classReportPager.showResultLoadFailView();
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        if (classReportPager != null) {
                            classReportPager.showResultLoadFailView();
                        }
                    }
                });
            }
        }, retry ? 0 : 500);

    }

    /**
     * Creates the pager once and reuses it on later back presses. Its root view is attached
     * full-screen at level 31 only when it is not already attached.
     */
    private void checkPagerAdd() {
        if (classReportPager == null) {
            classReportPager = new ClassReportPager(mContext);
            classReportPager.setOnEventListener(this);
        }
        if (!classReportPager.isAttach()) {
            getLiveViewAction().addView(new LiveVideoLevel(31), classReportPager
                    .getRootView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Returns true to consume the back press. While the pager is attached, back is always
     * consumed, so the overlay closes only through its own buttons. Example: totalTime 3600 and
     * curTime 3300 give 91.7%, which takes the report branch.
     */
    private boolean onBack() {
        if (classReportPager != null && classReportPager.isAttach()) {
            return true;
        }
        float ratio = curTime * 100f / totalTime;
        //超过90%显示战报
        if (ratio >= 90) {
            mLogtf.d("classReport:hasShowResult:" + hasShowResult);
            if (hasShowResult) {
                return false;
            }
            checkPagerAdd();
            getClassReport(false);
        } else {
            mLogtf.d("classReport:hasShowExit:" + hasShowExit);
            //退出过，直接退出
            if (hasShowExit) {
                return false;
            }
            // Minutes left are rounded down with a floor of 1, e.g. 3600−3000 = 600 gives 10, and
            // 3600−3550 = 50 gives 0, shown as 1.
            int needTime = totalTime - curTime;
            int min = needTime / 60;
            if (min <= 0) {
                min = 1;
            }
            checkPagerAdd();
            classReportPager.showExitConfirmView("距离完课只差" + min + "分钟啦，再坚持一下！");
            // The flag is saved at once, so the prompt shows once per plan; the next back press
            // below 90% exits.
            hasShowExit = true;
            mShareDataManager.put(SP_KEY_EXIT_PREFIX + planId, true, 1, true);
        }
        return true;
    }

    @Override
    public boolean onInterceptBack() {

        // Short-circuits, so back passes straight through until a progress value has arrived.
        return curTime > 0 && onBack();
    }

    @Override
    public void onProgressBegin(int beginProgress) {

    }

    @Override
    public void onProgressChanged(int progress) {
        this.curTime = progress;
    }

    /**
     * Event 2 removes the overlay, event 3 finishes the hosting activity, and event 1 retries the
     * report fetch with no delay.
     */
    @Override
    public void onEvent(int event) {
        if (event == 2) {
            //取消退出
            if (classReportPager != null) {
                getLiveViewAction().removeView(classReportPager.getRootView());
            }
        } else if (event == 3) {
            //确认退出
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        } else if (event == 1) {
            //重试
            if (classReportPager != null) {
                getClassReport(true);
            }
        }
    }
}
