/*
 * Runs a multi-page H5 courseware quiz with native previous, next and submit controls laid over
 * the web view. The control view's listener and submitDataForce use answer-type codes 1 to 4, and
 * onAnswer dispatches on those same codes when an "answer" message arrives through
 * postCourseMessageFromJsBrage. Codes 1 and 2 move currentIndex and reload the page, 3 checks
 * every page for empty answers before submitting, and 4 submits with the force flag. The shared
 * state is currentIndex, pageListInfo, isLoadComplete and logIndex from the base pager, plus
 * noAnswerIndex and the reused alertDialog here. UI work from H5 callbacks is posted to
 * mainHandler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.QuestionSwitchContentView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大班 切题答题器
 */
public class QuestionAnswerFunctionSwitchPager extends H5FeatureCourseNativeBasePager {

    private static final String TAG = "QuestionAnswerFunctionSwitchPager";
    protected QuestionSwitchContentView questionSwitchContentView;//切换展示类
    private View questionSwitchContentSwitchView; //切换view
    /**
     * Page index of the first unanswered page found by h5CourseSubmitByNative, reset to 0 on each
     * scan; the dialog's continue button jumps here.
     */
    private int noAnswerIndex = 0; //未作答index。

    /**
     * @param isPlayBack 是否是直播回放
     */
    public QuestionAnswerFunctionSwitchPager(Context mContext, LiveGetInfo mGetInfo, CourseWarePageEntity courseWarePageEntity, boolean isPlayBack, LiveAndBackDebug mLiveAndBackDebug) {
        super(mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
        mLogtf.d("创建 切题答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    @Override
    public void initView() {
        // Order matters: the web view is set up before the size adjustments, and the switch
        // controls are added last into rlCourseControl, which must already be found.
        view = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_native2, null);
        rlCourseContent = (RelativeLayout) view.findViewById(R.id.rl_livevideo_subject_web);
        rlCourseControl = (RelativeLayout) view.findViewById(R.id.rl_livevideo_new_course_control);
        initWebView(rlCourseContent);
        courseSizeUpdate();//尺寸处理
        checkCourseSize4_3();//4：3处理
        initSwitchQuestionContent();//题序展示
        mLogtf.d("创建 切题答题器View成功 mInteractId: " + courseWarePageEntity.getInteractIds());

    }

    @Override
    public void loadCourseWare() {
        // The base load runs first, then load() starts this pager's page loading.
        super.loadCourseWare();
        load();
        return;
    }

    /**
     * 切换展示view
     */
    public void initSwitchQuestionContent() {
        List<CourseWarePageEntity.PageListBean> pageList = courseWarePageEntity.getPageList();
        // The page count given to the control view is the size of the entity's page list, so it
        // shows that many question numbers.
        questionSwitchContentView = new QuestionSwitchContentView(mContext, pageList.size(), new QuestionSwitchListener() {
            @Override
            public void switchPreQuestion() {
                // Resetting logIndex to 1 lets postCourseMessageFromJsBrage forward up to 20 more
                // sendH5TemplateLog messages after each page switch.
                logIndex = 1;
                mLogtf.d("切题答题器切换上一题:currentIndex: " + currentIndex);
                getAnswerWithAnswerType(1);
            }

            @Override
            public void switchNextQuestion() {
                logIndex = 1;
                mLogtf.d("切题答题器切换下一题:currentIndex: " + currentIndex);
                getAnswerWithAnswerType(2);
            }

            @Override
            public void submit() {
                submitLog();
                mLogtf.d("切题答题器点击提交:currentIndex: " + currentIndex);
                getAnswerWithAnswerType(3);
            }
        });
        // Controls stay invisible, but still take layout space, until onLoadComplete makes them
        // visible.
        rlCourseControl.setVisibility(View.INVISIBLE);
        questionSwitchContentSwitchView = questionSwitchContentView.initView();
        rlCourseControl.addView(questionSwitchContentSwitchView);
    }

    /**
     * H5课件,postMessage 回调响应
     *
     * @param where         触发方式
     * @param message       消息内容
     * @param getAnswerType 获取答案类型: 1 = 切换到上一题, 2 = 切换到下一题, 3 = 点击提交, 4 = 强制提交;
     */
    @Override
    public void postCourseMessageFromJsBrage(String where, JSONObject message, int getAnswerType) {

        try {
            Loger.d(TAG, "切题答题器 H5 课件交互返回信息 : " + message);
            // getString throws if "type" is missing; the catch below reports it, and the message
            // is then ignored.
            String type = message.getString("type");

            if (TextUtils.equals(type, "answer")) {
                onAnswer(getAnswerType, message);
            } else if (TextUtils.equals(type, "loadComplete")) {
                // The flag is set at once, not just in onLoadComplete's posted runnable, so
                // submitDataForce sees the page as loaded even before that runnable runs.
                isLoadComplete = true;
                onLoadComplete(where, message);
            } else if ("sendH5TemplateLog".equals(type)) {
                // logIndex starts at 1 and is incremented after each log, so values 1 through 20
                // pass: at most 20 template logs between resets.
                if (logIndex < 21) {
                    snoCoursewareLog(message.optString("data"));
                    logIndex++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }

    }

    @Override
    public void preLoadCompleted() {
        // Replays a load completion stored in completeEntity, but only when the page is being
        // rendered and such an entity exists.
        if (isRender && completeEntity != null) {
            onLoadComplete(completeEntity.getWhere(), completeEntity.getMessage());
        }
    }

    protected void onAnswer(final int answerType, final JSONObject message) {
        // Runs on the main thread because it changes views and loads URLs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("切题答题器 获取答案成功 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                setUserAnswer(message);
                // The answer is stored with setUserAnswer before any branch, so the submit scan
                // and forced submit both see the current page's latest answer.
                if (answerType == 3) {
                    h5CourseSubmitByNative();
                } else if (answerType == 4) {
                    h5CourseLoadSubmit(1);
                } else {
                    // Navigation reloads only when the new index is in range. For example, with 3
                    // pages at index 2, "next" gives 3, which fails the check, so nothing is
                    // loaded and the failure is only logged.
                    if (answerType == 1) {
                        currentIndex--;
                    } else if (answerType == 2) {
                        currentIndex++;
                    }
                    if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                        updateNum(currentIndex);
                        h5CourseLoadPageView.setBackgroundLoading(false);
                        loadUrl();
                        setViewEnable();
                    } else {
                        mLogtf.d("切题答题器 切页获取失败 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                    }
                }
            }
        });
    }


    protected void onLoadComplete(final String where, final JSONObject message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                isLoadComplete = true;
                rlCourseControl.setVisibility(View.VISIBLE);
                // Only a postMessage completion without a "data" key counts as a finished load;
                // other completions just show the controls.
                if ("postMessage".equals(where)) {
                    if (!message.has("data")) {
                        mLogtf.d("切题答题器 课件加载成功 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                            loadCompleteLog(currentIndex, pageListInfo.get(currentIndex).getPreviewPath(), h5CourseLoadPageView.isPreload(), h5CourseLoadPageView.getResourceNum(), h5CourseLoadPageView.getUnResourceNum());
                        } else {
                            // An out-of-range index is set to the last page before logging, with
                            // an empty preview path; with an empty page list this gives -1.
                            currentIndex = pageListInfo.size() - 1;
                            loadCompleteLog(currentIndex, "", h5CourseLoadPageView.isPreload(), h5CourseLoadPageView.getResourceNum(), h5CourseLoadPageView.getUnResourceNum());
                            mLogtf.d("切题答题器 数组越界，sno获取地址失败 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                        }
                        // The load view is told whether the answer was already submitted, then any
                        // stored answers are sent into the loaded page.
                        h5CourseLoadPageView.loadComplete(isSubmitSuccess());
                        //课件加载完成发送答案
                        onLoadCompleteSendQuestionAnswer();
                    }
                }
            }
        });
    }

    /**
     * isForce is 1 for a forced submit and 0 for a normal one; the actual request is left to the
     * registered listener.
     */
    private void h5CourseLoadSubmit(int isForce) {
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(isForce, true);
        }

    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int isForce) {
        // Builds the payload, records the request start time, resolves the submit URL from the
        // live info properties, and saves the submit state before handing both back.
        JSONObject submitFutureCourseInfo = getSubmitFutureCourseInfo(isForce);
        requestStartTime = System.currentTimeMillis();
        String courseWareSubmit = BusinessLiveUtil.getCourseWareSubmit(mGetInfo.getProperties(59,
                "submitCourseWareV2"), mGetInfo);
        //保存提交状态
        saveAnswerState(courseWareSubmit, submitFutureCourseInfo);
        snoSubmitRequestLog(isForce);
        mLogtf.d("切题答题器 获取答案成功 准备提交 mInteractId: " + courseWarePageEntity.getInteractIds());
        return new FeatureAnswerRequestInfo(courseWareSubmit, submitFutureCourseInfo);
    }

    /**
     * 更新题号
     */
    private void updateNum(int curNum) {
        if (questionSwitchContentView != null) {
            questionSwitchContentView.updateNum(curNum);
        }
    }

    /**
     * 设置控件可用状态
     */
    private void setViewEnable() {
        if (questionSwitchContentView != null) {
            questionSwitchContentView.setViewEnable();
        }
    }

    /**
     * h5课件原生主动提交答案
     */
    private void h5CourseSubmitByNative() {
        Loger.d(TAG, "切题答题器，主动提交答案");
        // The scan stops at the first page whose answer list is null, has an entry with an empty
        // userAnswerContent array, or has any item whose "text" is empty. Example: page 0
        // answered, page 1 has text "" gives noAnswerIndex 1 and shows the dialog.
        boolean hasNullAnswer = false;
        noAnswerIndex = 0;
        outer:
        for (int i = 0; i < pageListInfo.size(); i++) {
            JSONArray userAnswerContents = pageListInfo.get(i).getUserAnswerContent();
            if (userAnswerContents != null) {
                //判断空答案，找到第一个有空答案的页面即停止
                for (int j = 0; j < userAnswerContents.length(); j++) {
                    try {
                        JSONObject content = userAnswerContents.getJSONObject(j);
                        JSONArray userAnswerContent = content.getJSONArray("userAnswerContent");
                        if (userAnswerContent.length() == 0) {
                            hasNullAnswer = true;
                            noAnswerIndex = i;
                            break outer;
                        }
                        for (int k = 0; k < userAnswerContent.length(); k++) {
                            JSONObject jsonObject = userAnswerContent.getJSONObject(k);
                            if (XesStringUtils.isEmpty(jsonObject.optString("text"))) {
                                hasNullAnswer = true;
                                noAnswerIndex = i;
                                break outer;
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed entry is reported, and scanning goes on with the next entry
                        // of the same page, so it never counts as unanswered.
                        e.printStackTrace();
                        LiveCrashReport.postCatchedException(TAG, e);
                        mLogtf.e("onAnswer", e);
                    }
                }
            } else {
                hasNullAnswer = true;
                noAnswerIndex = i;
                // This break sits directly in the outer loop, so it ends the scan just as "break
                // outer" does.
                break;
            }
        }
        //跳转到有空答案的页面
        if (hasNullAnswer) {
            showVerifyDialog();
        } else {
            h5CourseLoadSubmit(0);
        }
    }

    /**
     * 强制提交
     */
    @Override
    public void submitDataForce() {
        // An open unanswered-questions dialog is closed first so it is not left on screen over a
        // forced submit.
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        //当课件未加载完成
        if (!isLoadComplete) {
            isLoadingToSubmit();
            return;
        }
        if (!isSubmitSuccess()) {
            mLogtf.d("切题答题器_强制提交 mInteractId: " + courseWarePageEntity.getInteractIds());
            submitLog();
            getAnswerWithAnswerType(4);
        }

    }

    /**
     * 当课件未加载完成,提交时
     */
    private void isLoadingToSubmit() {
        // Any page with a non-null answer list counts, even if its answers are empty.
        boolean hasAnswer = false;
        for (int i = 0; i < pageListInfo.size(); i++) {
            if (pageListInfo.get(i).getUserAnswerContent() != null) {
                hasAnswer = true;
            }
        }
        //如果课件有答案,提交答案
        if (hasAnswer) {
            h5CourseLoadSubmit(1);
        } else {//如果无答案,关闭H5课件即可
            if (mCloseViewPagerListener != null) {
                mCloseViewPagerListener.closeActionView();
            }
        }
    }

    /**
     * 展示提交的对话框
     */
    private void showVerifyDialog() {
        mLogtf.d("大班未来课件_有题目没有作答弹窗");
        if (alertDialog == null) {
            // The dialog is created once and reused; its text and both listeners are set again on
            // every show.
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        alertDialog.initInfo("您还有题目未答完，加油完成吧");
        alertDialog.setVerifyShowText("继续作答");
        alertDialog.setCancelShowText("确认提交");
        alertDialog.showDialog();
        // The cancel button reads "confirm submit" and submits normally; the verify button reads
        // "continue answering" and goes to the unanswered page.
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                h5CourseLoadSubmit(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("大班未来课件_有题目没有作答弹窗_取消提交");
                alertDialog.cancelDialog();
                // Already on the unanswered page: only the dialog is closed, and no reload
                // happens.
                if (currentIndex == noAnswerIndex) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                updateNum(noAnswerIndex);
                switchUrl(noAnswerIndex);
                setViewEnable();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     *  提交成功
     */
    @Override
    public void submitSuccess(JSONObject resultJson, int isForce, boolean isUserAnswer) {
        super.submitSuccess(resultJson, isForce, isUserAnswer);
        // After a successful submit, the switch controls are removed and hidden, so no more page
        // switching or resubmitting happens from them.
        if (questionSwitchContentSwitchView != null && rlCourseControl != null){
            rlCourseControl.removeView(questionSwitchContentSwitchView);
            rlCourseControl.setVisibility(View.GONE);
        }
    }

    @Override
    public void switchQuestionByIndex(int index) {
        // Unlike the dialog's jump, this path does not call updateNum or setViewEnable, so the
        // shown question number is left unchanged.
        switchUrl(index);
    }

    @Override
    public void closeView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
