/*
 * Shows a multi-page courseware in a web view and docks a native answer bar at the bottom of it,
 * so the student can move between questions and submit. Each callback from the answer bar first
 * stores the current page's answer in pageListInfo at currentIndex. It then either moves
 * currentIndex and reloads the page, or checks for unanswered pages before asking the submit
 * notify listener to submit. getSubmitAnswerData builds the request body from every page in order.
 * initView must run before loadCourseWare, because loadCourseWare calls createView on the answer
 * bar that initView builds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionNativeAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.QuestionNativeAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可多题切换 原生View
 */
public class SimpleQuestionAnswerPager extends H5FeatureCourseNativeBasePager implements QuestionAnswerPager {
    private static final String TAG = "SimpleQuestionAnswerPager";
    private QuestionNativeAnswerView questionNativeAnswerView;
    private View simpleQuestionNativeAnswerView;
    /**
     * Lowest index of a page without an answer, found by h5CourseSubmitByNative; the dialog's
     * continue button jumps to this page.
     */
    private int noAnswerIndex = 0;

    public SimpleQuestionAnswerPager(Context context, LiveGetInfo getInfo, CourseWarePageEntity mCoursewareEntity, boolean isPlayback,
                                     LiveAndBackDebug liveAndBackDebug) {
        super(context, getInfo, mCoursewareEntity, isPlayback, liveAndBackDebug);
        mLogtf.d("创建 简洁模板答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    @Override
    public void initView() {
        view = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_native2, null);
        /** 内容 */
        rlCourseContent = (RelativeLayout) view.findViewById(R.id.rl_livevideo_subject_web);

        /** 控制 */
        rlCourseControl = (RelativeLayout) view.findViewById(R.id.rl_livevideo_new_course_control);
        initWebView(rlCourseContent);
        courseSizeUpdate();
        checkCourseSize4_3();

        // 答案类型
        getAnswerType = 5;
        // Builds the answer bar inside rlCourseControl, so rlCourseControl must be looked up
        // first; the getAnswerType of 5 set just before marks this first load for onLoadComplete's
        // logging.
        initSwitchQuestionContent(interactId);
        mLogtf.d("创建 简洁模板答题器View成功 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    public void initSwitchQuestionContent(String interactId) {
        Loger.d(TAG, "简洁模板答题器开始创建 答题View");
        // The page count comes from the courseware entity's page list, while createView later
        // receives pageListInfo.
        questionNativeAnswerView = new QuestionNativeAnswerView(mContext, courseWarePageEntity.getPageList().size(),
                mGetInfo, rlCourseControl, isPlayBack, true, interactId, mLogtf);
        questionNativeAnswerView.setQuestionNativeAnswerListener(new QuestionNativeAnswerListener() {
            @Override
            public void getQuestionAnswer(int statue, JSONObject answer) {
                // If currentIndex is out of range, the answer is not stored, but the status is
                // still handled below.
                if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                    JSONObject submitObj = new JSONObject();
                    try {
                        submitObj.put("id", currentIndex + 1);
                        submitObj.put("pageId", pageListInfo.get(currentIndex).getId());
                        submitObj.put("userAnswer", answer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    pageListInfo.get(currentIndex).setUserAnswerObj(submitObj);
                }
                if (statue == 3) {
                    /** 检查作答后提交 */
                    submitLog();
                    h5CourseSubmitByNative();
                } else if (statue == 4) {
                    /** 强制提交 */
                    submitLog();
                    questionNativeAnswerSubmit(1);
                } else {
                    if (statue == 1) {
                        // logIndex is reset to 1 so the newly shown page gets its own allowance of
                        // H5 template logs, which postCourseMessageFromJsBrage caps below 21.
                        logIndex = 1;
                        currentIndex -= 1; //上一页：currentIndex - 1
                    } else if (statue == 2) {
                        logIndex = 1;
                        currentIndex += 1; //下一页：currentIndex + 1
                    }
                    switchQuestion(currentIndex, statue);
                }
            }
        });

        questionNativeAnswerView.setKeyboardListener(new KeyboardListener() {
            @Override
            public void change(ValueAnimator increaseMarginAnim, ValueAnimator decreaseMarginAnim) {
                // Both keyboard margin animations are applied to rlCourseControl, flag 1 for the
                // increasing one and 0 for the decreasing one.
                BusinessLiveUtil.setMarginAnimation(increaseMarginAnim, rlCourseControl, 1);
                BusinessLiveUtil.setMarginAnimation(decreaseMarginAnim, rlCourseControl, 0);
            }
        });
        rlCourseControl.setVisibility(View.VISIBLE);
        // The bar spans the full width, wraps its height and sits at the bottom of
        // rlCourseControl.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The returned view is kept so that submitSuccess can remove it later.
        simpleQuestionNativeAnswerView = questionNativeAnswerView.initView();
        rlCourseControl.addView(simpleQuestionNativeAnswerView, layoutParams);
    }

    /**
     * 提交答案，有未作答题目时先弹窗确认
     */
    private void h5CourseSubmitByNative() {
        // Reset so that an index from an earlier check does not carry over.
        noAnswerIndex = 0;
        boolean isNoAnswer = false;
        // A page counts as unanswered if it has no saved object, no "userAnswer" object, or an
        // empty one. The loop stops at the first such page, so noAnswerIndex is the lowest one.
        // Example: page 0 answered and page 1 saved with userAnswer {} gives noAnswerIndex 1 and
        // shows the dialog.
        for (int i = 0; i < pageListInfo.size(); i++) {
            JSONObject submitObj = pageListInfo.get(i).getUserAnswerObj();
            if (submitObj == null) {
                isNoAnswer = true;
                noAnswerIndex = i;
                break;
            } else {
                JSONObject answerObj = submitObj.optJSONObject("userAnswer");
                if (answerObj == null || answerObj.keys() == null) {
                    isNoAnswer = true;
                    noAnswerIndex = i;
                    break;
                } else {
                    if (!answerObj.keys().hasNext()) {
                        noAnswerIndex = i;
                        isNoAnswer = true;
                        break;
                    }
                }
            }
        }

        if (isNoAnswer) {
            showVerifyDialog();
        } else {
            questionNativeAnswerSubmit(0);
        }
    }

    private void showVerifyDialog() {
        mLogtf.d("大班未来课件_有题目没有作答弹窗");
        // The dialog is created once and reused; its text and both listeners are set again on
        // every show.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        alertDialog.initInfo("您还有题目未答完，加油完成吧");
        alertDialog.setVerifyShowText("继续作答");
        // The cancel button, labelled as confirming the submit, submits with formal 0 despite the
        // unanswered pages; the verify button sends the student back to answering.
        alertDialog.setCancelShowText("确认提交");
        alertDialog.showDialog();
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionNativeAnswerSubmit(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("大班未来课件_有题目没有作答弹窗_取消提交");
                alertDialog.cancelDialog();
                // If the student is already on the first unanswered page, the dialog just closes
                // and nothing reloads.
                if (currentIndex == noAnswerIndex) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                currentIndex = noAnswerIndex;
                // Status 5 becomes getAnswerType, the same value used for the first load.
                switchQuestion(noAnswerIndex, 5);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * formal is passed on unchanged: 0 from a checked or confirmed submit, 1 from a forced submit
     * (status 4).
     */
    public void questionNativeAnswerSubmit(int formal) {
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(formal, true);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int formal) {
        JSONArray submitArray = new JSONArray();

        // Each page adds exactly one entry, in page order. A page that was never visited gets a
        // placeholder with id i+1, its pageId and an empty userAnswer, the same shape the listener
        // stores. Example: 3 pages with only page 0 answered give [saved, {id:2,…,{}},
        // {id:3,…,{}}].
        for (int i = 0; i < pageListInfo.size(); i++) {
            JSONObject submitObj = pageListInfo.get(i).getUserAnswerObj();
            if (submitObj == null) {
                submitObj = new JSONObject();
                if (AppConfig.DEBUG) {
                    Loger.d(TAG, "未来课件 简洁模板 补齐空缺答案,index: " + i);
                }
                try {
                    submitObj.put("id", i + 1);
                    submitObj.put("pageId", pageListInfo.get(i).getId());
                    submitObj.put("userAnswer", new JSONObject());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            submitArray.put(submitObj);
        }

        // The request time is taken when the body is built, before the request is sent.
        requestStartTime = System.currentTimeMillis();

        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.hideInputMode();
        }

        // The answer array goes into the base JSON as a string under "testAnswer", not as a nested
        // array.
        JSONObject submitObj = getSubmitFutureCourseInfo(formal, submitArray);
        String url = mGetInfo.getProperties(59, "submitCourseWareV2");
        // The same URL and body are passed to saveAnswerState and returned to the caller.
        saveAnswerState(url, submitObj);
        snoSubmitRequestLog(formal);
        mLogtf.d("简洁模板答题器 获取答案成功 准备提交  mInteractId: " + courseWarePageEntity.getInteractIds());
        return new FeatureAnswerRequestInfo(url, submitObj);
    }

    private void switchQuestion(int index, int status) {
        // Out-of-range indexes are ignored. Otherwise the status is kept as getAnswerType, the
        // loading background is turned off, the web view reloads and the answer bar is told the
        // new index.
        if (index >= 0 && index < pageListInfo.size()) {
            getAnswerType = status;
            h5CourseLoadPageView.setBackgroundLoading(false);
            loadUrl();
            questionNativeAnswerView.updateIndex(index);
        }
    }

    @Override
    public void loadCourseWare() {
        super.loadCourseWare();
        load();
        // The answer bar is built for currentIndex after the base load and load() have run.
        questionNativeAnswerView.createView(currentIndex, pageListInfo);
    }

    @Override
    public void closeView() {
    }

    @Override
    public void postCourseMessageFromJsBrage(String handlerName, JSONObject data, int callbackId) {
        try {
            Loger.d(TAG, "简洁模板 H5 课件交互返回信息 : " + data);
            // getString throws if "type" is missing; the exception is caught below and reported as
            // a crash.
            String type = data.getString("type");
            // H5 是否加载成功
            if (TextUtils.equals(type, "loadComplete")) {
                // H5 加载成功 处理事件
                isLoadComplete = true;
                onLoadComplete(handlerName, data);
                // 监听H5 日志上报
            } else if ("sendH5TemplateLog".equals(type)) {
                // This caps forwarded H5 logs at 20 per page: logIndex starts at 1 after
                // navigation, and logging stops once it reaches 21.
                if (logIndex < 21) {
                    snoCoursewareLog(data.optString("data"));
                    logIndex++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG,e);
        }
    }

    @Override
    public void preLoadCompleted() {
        // Replays a load completion stored earlier, once the page has rendered.
        if (isRender && completeEntity != null) {
            onLoadComplete(completeEntity.getWhere(), completeEntity.getMessage());
        }
    }

    protected void onLoadComplete(final String handlerName, final JSONObject data) {
        // 更新UI
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                isLoadComplete = true;
                // Only a "postMessage" handler whose payload has no "data" field counts as a
                // finished load; this reads pageListInfo at currentIndex.
                if ("postMessage".equals(handlerName) && !data.has("data")) {
                    loadCompleteLog(currentIndex, pageListInfo.get(currentIndex).getPreviewPath(),
                            h5CourseLoadPageView.isPreload(),
                            h5CourseLoadPageView.getResourceNum(), h5CourseLoadPageView.getUnResourceNum());
                    h5CourseLoadPageView.loadComplete(isSubmitSuccess());
                    // All three branches write the same log line, so load types other than 1, 2
                    // and 5 are not logged.
                    if (getAnswerType == 1) {
                        mLogtf.d("简洁模板 H5 加载成功 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);

                    } else if (getAnswerType == 2) {
                        mLogtf.d("简洁模板 H5 加载成功 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);

                    } else if (getAnswerType == 5) {
                        mLogtf.d("简洁模板 H5 加载成功 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,currentIndex: " + currentIndex);
                    }
                }
            }
        });
    }

    private JSONObject getSubmitFutureCourseInfo(int formal, JSONArray answerArray) {
        JSONObject jsonObject = getBaseJson(formal);
        try {
            jsonObject.put("testAnswer", answerArray.toString());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(TAG,e);
        }
        return jsonObject;
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isEducationStudent) {
        super.onModeChange(oldMode, mode, isEducationStudent);
        //切流时取消输入模式
        Loger.d(TAG, "简洁模板 切流");
        // Any open input mode on the answer bar is hidden when the stream mode changes.
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.hideInputMode();
        }
    }

    @Override
    public void switchQuestionByIndex(int index) {
        // This goes through switchUrl, not switchQuestion, so getAnswerType and the answer bar's
        // index are not updated here.
        switchUrl(index);
    }

    @Override
    public void submitDataForce() {
        // Delegates to the answer bar without a null check, so initView must have run first.
        questionNativeAnswerView.submitDataForce();
    }

    @Override
    public void submitSuccess(JSONObject data, int formal, boolean isSubmitAnswer) {
        super.submitSuccess(data, formal, isSubmitAnswer);
        // After a successful submit, the answer bar is removed and the control area is hidden.
        if (simpleQuestionNativeAnswerView != null && rlCourseControl != null) {
            rlCourseControl.removeView(simpleQuestionNativeAnswerView);
            rlCourseControl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The answer bar is released after the base class cleanup.
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.onDestroy();
        }
    }
}
