/*
 * Hosts a multi-question H5 courseware page in a live room and adds native previous, next and
 * submit controls on top of it. initView builds the H5 pager, registers this object as its JS
 * bridge listener and puts a QuestionSwitchContentView into the H5 layout's control container,
 * which stays hidden until the courseware reports it has loaded. The controls never change the
 * question directly: they ask the H5 pager for the current answer with a type code (1 previous, 2
 * next, 3 user submit, 4 forced submit), and the H5 reply comes back through
 * postCourseMessageFromJsBrage to onAnswer, which moves currentIndex or starts a submission.
 * Submissions go through questionAnswerSubmitNotifyListener, the request built in
 * getSubmitAnswerData is kept, and submitSuccess or submitError uses it to tell the H5 pager the
 * outcome. currentIndex, isLoadComplete, logIndex and noAnswerIndex are the state these steps
 * share.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionSwitchListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureQuestionAnswerViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.H5JsBrageListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.QuestionSwitchContentView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切题答题期容器
 */
public class QuestionAnswerFunctionSwitchPager extends QuestionAnswerBasePager implements H5JsBrageListener {

    /**
     * Tag used for Loger output and for exceptions passed to LiveCrashReport.
     */
    private static final String TAG = "QuestionAnswerFunctionSwitchPager";

    /**
     * Owns the web courseware and talks to the H5 page; created in initNativeBasePager, so a
     * subclass can supply a different pager by overriding that method.
     */
    protected H5FeatureCourseNativeBasePager h5FeatureCourseNativeBasePager;
    /**
     * Container taken from the H5 pager's inflated layout; it holds the switch controls.
     */
    protected RelativeLayout rlCourseControl;
    protected QuestionSwitchContentView questionSwitchContentView;
    /**
     * Last request built by getSubmitAnswerData; submitSuccess and submitError read it back to
     * work out whether the answers were right.
     */
    private FeatureAnswerRequestInfo featureAnswerRequestInfo;

    private View questionSwitchContentSwitchView;

    /**
     * Page index of the first unanswered question found by h5CourseSubmitByNative; the dialog's
     * continue button jumps back to this page.
     */
    private int noAnswerIndex = 0;

    public QuestionAnswerFunctionSwitchPager(BaseLivePluginDriver baseLivePluginDriver,
                                             ILiveRoomProvider liveRoomProvider,
                                             CourseWarePageEntity courseWarePageEntity,
                                             String initModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, initModuleJsonStr);
        mLogtf.d("创建 切题答题器 mInteractId: "+ courseWarePageEntity.getInteractIds());
    }


    @Override
    public void initView() {
        // Must run first, because every following line dereferences
        // h5FeatureCourseNativeBasePager.
        initNativeBasePager();
        // 将H5页面事件通知前端
        h5FeatureCourseNativeBasePager.setH5JsBrageListener(this);
        // Looked up before initSwitchQuestionContent, which adds its view to this container.
        rlCourseControl = h5FeatureCourseNativeBasePager.getInflateView().findViewById(R.id.rl_livevideo_new_course_control);
        initSwitchQuestionContent();
        mLogtf.d("创建 切题答题器View成功 mInteractId: "+ courseWarePageEntity.getInteractIds());
    }

    protected void initNativeBasePager() {
        h5FeatureCourseNativeBasePager = new H5FeatureCourseNativeBasePager(baseLivePluginDriver,
                liveRoomProvider, courseWarePageEntity, getInitModuleJsonStr(), mCloseViewPagerListener);
    }

    public void initSwitchQuestionContent() {
        // The control view is sized from pageListInfo.size(); each callback only requests the
        // answer with its type code, and currentIndex is changed later in onAnswer once the H5
        // reply arrives.
        questionSwitchContentView = new QuestionSwitchContentView(mContext, pageListInfo.size(), new QuestionSwitchListener() {
            @Override
            public void switchPreQuestion() {
                // Resetting to 1 lets the next page upload up to 20 sendH5TemplateLog messages
                // again (logIndex runs 1 to 20 before the limit of 21 stops it).
                logIndex = 1; // 置空，答题器日志上传的标识
                mLogtf.d("切题答题器切换上一题:currentIndex: "+currentIndex);
                h5FeatureCourseNativeBasePager.getAnswerWithAnswerType(1);
            }

            @Override
            public void switchNextQuestion() {
                logIndex = 1; // 置空，答题器日志上传的标识
                mLogtf.d("切题答题器切换下一题:currentIndex: "+currentIndex);
                h5FeatureCourseNativeBasePager.getAnswerWithAnswerType(2);
            }

            @Override
            public void submit() {
                submitLog();
                mLogtf.d("切题答题器点击提交:currentIndex: "+currentIndex);
                h5FeatureCourseNativeBasePager.getAnswerWithAnswerType(3);
            }
        });
        // Kept invisible until onLoadComplete shows it, so the buttons cannot request answers
        // before the courseware has loaded.
        rlCourseControl.setVisibility(View.INVISIBLE);
        questionSwitchContentSwitchView = questionSwitchContentView.initView();
        rlCourseControl.addView(questionSwitchContentSwitchView);
    }

    /**
     * 在初始化View后加载H5课件
     */
    @Override
    public void loadCourseWare() {
        // The H5 pager is loaded at currentIndex and then added to the live room under the key
        // "course_ware_view", using the H5 pager's own region.
        super.loadCourseWare();
        if (h5FeatureCourseNativeBasePager != null) {
            h5FeatureCourseNativeBasePager.load(currentIndex);
            liveRoomProvider.addView(baseLivePluginDriver,
                    h5FeatureCourseNativeBasePager, "course_ware_view",
                    h5FeatureCourseNativeBasePager.getLiveViewRegion());
        }
        // Stamped when loading starts, not when the H5 page reports loadComplete.
        loadSuccessTime = System.currentTimeMillis();
    }

    @Override
    public void closeView() {

    }

    @Override
    public void closeH5View() {
        // After a successful submit, back closes the whole pager through the listener; before
        // that, the H5 pager handles the close request itself.
        if (isSubmitSuccess()) {
            if (mCloseViewPagerListener != null) {
                mCloseViewPagerListener.closeActionView();
                mLogtf.d("大班未来课件_点击返回键");
            }
        } else {
            h5FeatureCourseNativeBasePager.closeH5View();
        }
    }

    /**
     * H5页面事件通知前端
     * @param where 消息来源
     * @param message type 为 answer --答案信息，loadComplete --加载完成
     */
    @Override
    public void postCourseMessageFromJsBrage(String where, JSONObject message, int getAnswerType) {
        try {
            Loger.d(TAG, "切题答题器 H5 课件交互返回信息 : " + message);
            // getString throws JSONException when "type" is missing; the catch below reports it
            // and the message is ignored.
            String type = message.getString("type");
            if (TextUtils.equals(type, "answer")) {
                onAnswer(getAnswerType, message);
            } else if (TextUtils.equals(type, "loadComplete")) {
                // 标记课件已经加载完成
                isLoadComplete = true;
                onLoadComplete(where, message);
            } else if ("sendH5TemplateLog".equals(type)) {
                // Caps template-log uploads per page; logIndex is reset to 1 on each page switch
                // or submit click.
                if (logIndex < 21) { // 限制该数据日志上传条数
                    snoCoursewareLog(message.optString("data"));
                    logIndex++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * 获取到答案
     *
     * @param answerType
     * @param message
     */
    protected void onAnswer(final int answerType, final JSONObject message) {
        // Runs on mainHandler because the steps below update views and the shared currentIndex.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("切题答题器 获取答案成功 mInteractId: "+
                        courseWarePageEntity.getInteractIds()+" ,currentIndex: "+currentIndex);
                // The H5 answer is stored first, so both the page-switch path and the submit paths
                // work with the latest answer.
                h5FeatureCourseNativeBasePager.setUserAnswer(message);
                // Type 3 is the user's own submit and checks for unanswered questions; type 4 is a
                // forced submit sent with isForce 1.
                if (answerType == 3) {
                    h5CourseSubmitByNative(); // 主动交卷，需检测问题是否完成
                } else if (answerType == 4) {
                    h5CourseLoadSubmit(1);
                } else {
                    if (answerType == 1) {
                        // Example: with 3 pages, pressing next at index 1 makes it 2 and switches
                        // to page 2; stepping to -1 or 3 fails the range check below, so it is
                        // only logged and no page switch happens.
                        currentIndex--;
                    } else if (answerType == 2) {
                        currentIndex++;
                    }
                    if (currentIndex >= 0 && currentIndex < pageListInfo.size()){
                        updateNum(currentIndex);
                        h5FeatureCourseNativeBasePager.switchUrl(currentIndex);
                        setViewEnable();
                    } else {
                        mLogtf.d("切题答题器 切页获取失败 mInteractId: "+
                                courseWarePageEntity.getInteractIds() + " ,currentIndex: "+currentIndex);
                    }
                }
            }
        });
    }

    /**
     * 加载完成
     *  @param where 消息来源
     * @param message
     */
    protected void onLoadComplete(final String where, final JSONObject message) {
        // The view work is posted to mainHandler, like onAnswer.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 标记课件已经加载完成
                isLoadComplete = true;
                // The controls are first shown here, once the courseware is usable.
                rlCourseControl.setVisibility(View.VISIBLE);
                // Only a "postMessage" source without a "data" field counts as a full load; other
                // loadComplete messages just set the flag and show the controls.
                if (("postMessage".equals(where))) {
                    if (!message.has("data")) {
                        mLogtf.d("切题答题器 课件加载成功 mInteractId: "+
                                courseWarePageEntity.getInteractIds() +" ,currentIndex: "+currentIndex);
                        if (currentIndex >=0 && currentIndex < pageListInfo.size()) {
                            h5FeatureCourseNativeBasePager.loadCompleteLog(currentIndex,
                                    pageListInfo.get(currentIndex).getPreviewPath(),
                                    h5FeatureCourseNativeBasePager.isPreload(),
                                    h5FeatureCourseNativeBasePager.getResourceNum(),
                                    h5FeatureCourseNativeBasePager.getUnResourceNum());
                        } else {
                            // Clamps an out-of-range index to the last page before logging.
                            // Example: 3 pages and currentIndex 5 gives 2, logged with an empty
                            // preview path.
                            currentIndex = pageListInfo.size() - 1;
                            h5FeatureCourseNativeBasePager.loadCompleteLog(currentIndex, "",
                                    h5FeatureCourseNativeBasePager.isPreload(),
                                    h5FeatureCourseNativeBasePager.getResourceNum(),
                                    h5FeatureCourseNativeBasePager.getUnResourceNum());
                            mLogtf.d("切题答题器 数组越界，sno获取地址失败 mInteractId: "+
                                    courseWarePageEntity.getInteractIds() + " ,currentIndex: "+currentIndex);
                        }
                        // The H5 pager is told whether a submit has already succeeded, then the H5
                        // page is asked to send its answer right after loading.
                        h5FeatureCourseNativeBasePager.loadComplete(isSubmitSuccess());
                        //加载完成后h5发送直接提交信号
                        h5FeatureCourseNativeBasePager.onLoadCompleteSendQuestionAnswer();
                    }
                }
            }
        });
    }

    /**
     * 加载H5课件获取数据
     */
    private void h5CourseLoadSubmit(int isForce) {
        // isForce is 1 for forced submits and 0 for the user's confirmed submit; nothing is sent
        // when no listener is set.
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(isForce, true);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int isForce) {
        // A null base JSON means there is nothing to submit, so no request is built.
        if (getBaseJson(isForce) == null) {
            return null;
        }
        JSONObject json = h5FeatureCourseNativeBasePager.getSubmitFutureCourseInfo(getBaseJson(isForce),
                isForce);
        // 统计请求发送时间
        requestStartTime = System.currentTimeMillis();
        // The submit URL comes from the module config key "submitCourseWareV2"; the answer state
        // is saved with that URL and body before the request is returned.
        String url = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "submitCourseWareV2");
        saveAnswerState(url, json);
        FutureCourseWareSnoLog.snoSubmitRequest(getDlLogger(), interactId, isForce);
        mLogtf.d("切题答题器 获取答案成功 准备提交 mInteractId: "+
                courseWarePageEntity.getInteractIds());
        // Kept so the later success or error callback can judge the answers against what was
        // actually sent.
        featureAnswerRequestInfo = new FeatureAnswerRequestInfo(url, json);
        return featureAnswerRequestInfo;
    }

    /**
     * 更新试卷进度条
     *
     * @param numSerial
     */
    private void updateNum(int numSerial) {
        if (questionSwitchContentView != null) {
            questionSwitchContentView.updateNum(numSerial);
        }
    }

    /***
     * 设置控件可用状态
     */
    private void setViewEnable() {
        if (questionSwitchContentView != null) {
            questionSwitchContentView.setViewEnable();
        }
    }

    /**
     * 切题答题直接向h5内发送提交请求
     * 判断用户是否有漏答题
     */
    private void h5CourseSubmitByNative() {
        // Scans the pages in order and stops at the first page with no answer array, an empty
        // inner answer list or an option with empty text. Example: page 0 complete and page 1 with
        // an option text "" gives noAnswerIndex 1 and shows the dialog.
        Loger.d(TAG, "切题答题器，主动提交答案");
        noAnswerIndex = 0;
        boolean isNotAllAnswer = false;
        outer:
        for (int i = 0; i < pageListInfo.size(); i++) {
            JSONArray userAnswerContent = pageListInfo.get(i).getUserAnswerContent();
            if (userAnswerContent != null) {
                for (int j = 0; j < userAnswerContent.length(); j++) {
                    try {
                        JSONObject jsonObject = userAnswerContent.getJSONObject(j);
                        JSONArray options = jsonObject.getJSONArray("userAnswerContent");
                        if (options.length() == 0) {
                            isNotAllAnswer = true;
                            noAnswerIndex = i;
                            break outer;
                        }

                        for (int k = 0; k < options.length(); k++) {
                            JSONObject jsonObject1 = options.getJSONObject(k);
                            String text = jsonObject1.optString("text");
                            if (XesStringUtils.isEmpty(text)) {
                                isNotAllAnswer = true;
                                noAnswerIndex = i;
                                break outer;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LiveCrashReport.postCatchedException(TAG, e);
                        mLogtf.e("onAnswer", e);
                    }
                }
            } else {
                isNotAllAnswer = true;
                noAnswerIndex = i;
                // This break is in the outer loop, so it ends the scan just like break outer.
                break;
            }
        }
        if (isNotAllAnswer) {
            showVerifyDialog();
        } else {
            h5CourseLoadSubmit(0);
        }
    }

    /**
     * 切题答题直接提交
     */
    @Override
    public void submitDataForce() {
        // The dialog is dismissed first, so its buttons cannot start a second submit after the
        // forced one.
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        // Before loadComplete the H5 page cannot return answers, so the answers already stored in
        // the page data are used instead.
        if (!isLoadComplete) {
            isLoadingToSubmit();
            return;
        }
        // Once a submit has succeeded, a forced submit does nothing.
        if (!isSubmitSuccess()) {
            mLogtf.d("切题答题器_强制提交 mInteractId: "+
                    courseWarePageEntity.getInteractIds());
            submitLog();
            h5FeatureCourseNativeBasePager.getAnswerWithAnswerType(4);
        }
    }

    /**
     * 加载中直接提交，直接获取A端数据进行提交
     */
    private void isLoadingToSubmit() {
        // If any page already holds stored answers, a forced submit goes out; otherwise the pager
        // just closes without submitting.
        boolean isHaveQuestion = false;
        for (int i = 0; i < pageListInfo.size(); i++) {
            if (pageListInfo.get(i).getUserAnswerContent() != null) {
                isHaveQuestion = true;
            }
        }
        if (isHaveQuestion) {
            h5CourseLoadSubmit(1);
        } else {
            if (mCloseViewPagerListener != null) {
                mCloseViewPagerListener.closeActionView();
            }
        }
    }

    /**
     * 显示验证弹框
     */
    private void showVerifyDialog() {
        mLogtf.d("大班未来课件_有题目没有作答弹窗");
        // The dialog is created once and reused; its text and both listeners are set again each
        // time it is shown.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        alertDialog.initInfo("您还有题目未答完，加油完成吧");
        alertDialog.setVerifyShowText("继续作答");
        alertDialog.setCancelShowText("确认提交");
        alertDialog.showDialog();

        // The button labelled as confirming the submit is the cancel button, and it submits with
        // isForce 0.
        alertDialog.setCancelBtnListener((View v) -> {
            h5CourseLoadSubmit(0);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        alertDialog.setVerifyBtnListener((View v) -> {
            mLogtf.d("大班未来课件_有题目没有作答弹窗_取消提交");
            alertDialog.cancelDialog();
            // If the user is already on the unanswered page, the dialog just closes.
            if (currentIndex == noAnswerIndex) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The progress view, currentIndex and H5 URL are all moved to the unanswered page
            // before the buttons are re-enabled.
            updateNum(noAnswerIndex);
            currentIndex = noAnswerIndex;
            h5FeatureCourseNativeBasePager.switchUrl(noAnswerIndex);
            setViewEnable();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void submitSuccess(JSONObject resultJson, final int answerTimeDuration,
                              int isForce) {
        super.submitSuccess(resultJson, answerTimeDuration, isForce);
        // The answers are checked against the stored request and the server result before the H5
        // pager is told of the success.
        boolean rightAnswer = checkIsAnswerQuestion(featureAnswerRequestInfo, resultJson);
        boolean h5PagerRightAnswer = checkH5PagerRightAnswer(featureAnswerRequestInfo);
        h5FeatureCourseNativeBasePager.submitSuccess(isForce, rightAnswer, h5PagerRightAnswer);
        // The switch controls are removed after a successful submit, so no further page switching
        // or submitting is possible.
        if (questionSwitchContentSwitchView != null && rlCourseControl != null) {
            rlCourseControl.removeView(questionSwitchContentSwitchView);
            rlCourseControl.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadH5Error(boolean isPreload, String reason) {

    }

    @Override
    public void submitError(int isForce, int code, String msg) {
        super.submitError(isForce, code, msg);
        // Code 60902, or a message containing "重复提交", is treated as an earlier successful submit
        // and reported to the H5 pager as a success with both flags true.
        if ((code == 60902 || msg.contains("重复提交"))) {
            h5FeatureCourseNativeBasePager.submitSuccess(isForce, true, true);
            mLogtf.d("重复提交，不再保存sno日志Error");
        } else {
            // In other errors the answers are checked from the stored request alone, since there
            // is no result body.
            boolean rightAnswer = checkIsAnswerQuestion(featureAnswerRequestInfo);
            boolean h5PagerRightAnswer = checkH5PagerRightAnswer(featureAnswerRequestInfo);
            h5FeatureCourseNativeBasePager.submitError(msg, isForce, rightAnswer, h5PagerRightAnswer);
        }

    }

    @Override
    public void switchQuestionByIndex(int index) {
        // Only the H5 URL changes here; currentIndex and the progress view stay as they were.
        h5FeatureCourseNativeBasePager.switchUrl(index);
    }

    @Override
    public void onDestroy() {
        // The H5 pager is destroyed first and then removed from the live room.
        super.onDestroy();
        if (h5FeatureCourseNativeBasePager != null) {
            h5FeatureCourseNativeBasePager.destroy();
            liveRoomProvider.removeView(h5FeatureCourseNativeBasePager);
        }
    }

    @Override
    public void setViewConfigSizeEntity() {
        // Uses the default future-courseware size config instead of the base pager's.
        viewSizeEntity = FutureQuestionAnswerViewConfig.getDefaultFutureCourseWareSize();
    }

    @Override
    public LiveViewRegion getLiveViewRegion() {
        // Prefers the H5 pager's region, so it matches the region used when the view was added in
        // loadCourseWare.
        if (h5FeatureCourseNativeBasePager != null) {
            return h5FeatureCourseNativeBasePager.getLiveViewRegion();
        }
        return super.getLiveViewRegion();
    }
}
