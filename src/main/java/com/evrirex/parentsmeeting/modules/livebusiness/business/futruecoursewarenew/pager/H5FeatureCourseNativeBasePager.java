/*
 * Hosts an H5 courseware web view and relays between it and native code: it loads pages, keeps
 * answers, builds submit data, handles closing and records load and submit logs. initWebView must
 * run before load or switchUrl, since those use h5CourseLoadPageView without a null check. load
 * then starts at page 0, and switchUrl moves to another page. Answers reported through
 * setUserAnswer are stored on the current page bean. Later, onLoadCompleteSendQuestionAnswer
 * replays them into the page, and getSubmitFutureCourseInfo gathers every page's answers into one
 * request body. The submit callbacks set the submit flags that closeH5View reads.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.H5JsBrageListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.H5CourseLoadPageView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionPageResult;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大班未来课件Native层，对h5层代码层的监听处理
 */
public class H5FeatureCourseNativeBasePager extends QuestionAnswerBasePager {
    /**
     * Log tag, also used when wrapping caught exceptions for crash reports.
     */
    private final static String TAG = "H5FeatureCourseNativeBasePager";
    /**
     * Container for the courseware content; its margins are set by checkCourseSize4_3 and
     * recomputed on video size changes.
     */
    protected RelativeLayout rlCourseContent;
    /**
     * Container for the control layer; it gets the same side and bottom margins as the content,
     * but no top margin.
     */
    protected RelativeLayout rlCourseControl;
    /**
     * Page beans taken from courseWarePageEntity in load; answers are stored on these beans, so
     * submit data depends on this list.
     */
    protected List<CourseWarePageEntity.PageListBean> pageListInfo;
    /**
     * Index of the page shown now; each per-page lookup checks it against pageListInfo bounds.
     */
    protected int currentIndex = 0;
    /**
     * Web view wrapper created in initWebView; most methods call it without a null check.
     */
    protected H5CourseLoadPageView h5CourseLoadPageView;
    /**
     * 是否支持输入法
     */
    protected boolean isSupportKeyboard = false;
    /**
     * Answer type set by getAnswerWithAnswerType or setGetAnswerTypeOnlyH5, then passed along with
     * each message forwarded from the page.
     */
    protected int getAnswerType = 0;
    protected boolean isLoadComplete = false;
    /**
     * Set to 1 by load and passed to the courseware log in snoCoursewareLog.
     */
    protected int logIndex;

    /**
     * Stores the shared arguments through the parent class; the page list and web view are set up
     * later by load and initWebView.
     */
    public H5FeatureCourseNativeBasePager(Context context, LiveGetInfo getInfo, CourseWarePageEntity courseWarePageEntity, boolean isPlayBack, LiveAndBackDebug mLiveAndBackDebug) {
        super(context, getInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
    }

    /**
     * Resets to the first page and loads it. It needs a non-empty page list, because loadUrl reads
     * index 0.
     */
    public void load() {
        // Sets the courseware log index to 1 for this load; snoCoursewareLog passes it along.
        logIndex = 1;
        // Reads the page list again on each load, so a changed entity is picked up here.
        pageListInfo = courseWarePageEntity.getPageList();
        currentIndex = 0;
        // 加载模板
        h5CourseLoadPageView.setBackgroundLoading(true);
        // The first page loads with background loading on, while switchUrl turns it off for later
        // pages.
        loadUrl();
    }

    /**
     * URL of the page loaded last; the submit success and retry logs report it, so they name the
     * last loaded page.
     */
    private String url;
    /**
     * Start time for the submit timing used in submitSuccessLog and saveRetrySno.
     */
    protected long requestStartTime;
    /**
     * Set in loadCompleteLog; submitLog measures answering time from this value.
     */
    protected long loadSuccessTime;

    /**
     * Loads the current page's preview path with that page's protocol version, then starts the
     * load log and monitor.
     */
    public void loadUrl() {
        url = pageListInfo.get(currentIndex).getPreviewPath();
        if (AppConfig.DEBUG) {
            Loger.d(TAG, "h5加载url: " + url);
        }
        h5CourseLoadPageView.load(url, getProtocol());
        // Starts the load timer (loadStartTime) that loadCompleteLog and loadCourseWareFailLog
        // subtract from.
        beginLoadCourseWareLog(currentIndex, url);
    }

    /**
     * Registers a listener that re-applies margins on both containers each time the video size
     * changes, using the same rules as checkCourseSize4_3.
     */
    public void courseSizeUpdate() {
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                if (rlCourseControl != null) {
                    // Existing params are changed in place. If mGetInfo is null, the old margins
                    // are set again unchanged.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlCourseControl.getLayoutParams();
                    if (layoutParams != null && courseWarePageEntity != null) {
                        if (mGetInfo != null) {
                            layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
                            // The right margin depends on whether the first page's ratio is 4:3;
                            // other pages' ratios are not checked here.
                            layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo, BusinessLiveUtil.isCourseSize4_3(courseWarePageEntity.getPageList().get(0).getRatio()));
                            layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                        }
                        LayoutParamsUtil.setViewLayoutParams(rlCourseControl, layoutParams);
                    }
                }
                if (rlCourseContent != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlCourseContent.getLayoutParams();
                    if (layoutParams != null && courseWarePageEntity != null) {
                        if (mGetInfo != null) {
                            // Only the content container gets a top margin; the control container
                            // above leaves it untouched.
                            layoutParams.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
                            layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
                            layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo, BusinessLiveUtil.isCourseSize4_3(courseWarePageEntity.getPageList().get(0).getRatio()));
                            layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                        }
                        LayoutParamsUtil.setViewLayoutParams(rlCourseContent, layoutParams);
                    }
                }
            }
        });
    }

    /**
     * Sets fresh match-parent params on both containers. It needs rlCourseContent,
     * rlCourseControl, mGetInfo and a non-empty page list, since none are null-checked.
     */
    public void checkCourseSize4_3() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
        params.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        params.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo, BusinessLiveUtil.isCourseSize4_3(courseWarePageEntity.getPageList().get(0).getRatio()));
        params.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);

        // Control params copy the content margins except topMargin, which stays 0.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params1.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        params1.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo, BusinessLiveUtil.isCourseSize4_3(courseWarePageEntity.getPageList().get(0).getRatio()));
        params1.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        rlCourseContent.setLayoutParams(params);
        rlCourseControl.setLayoutParams(params1);
    }

    /**
     * Moves to another page. A request for the current page or an index outside the list is
     * ignored, so with 3 pages an index of 3 or -1 does nothing.
     */
    public void switchUrl(int index) {
        if (currentIndex == index) {
            return;
        }
        if (index < 0 || index >= pageListInfo.size()) {
            return;
        }
        currentIndex = index;
        // 加载url
        h5CourseLoadPageView.setBackgroundLoading(false);
        loadUrl();
    }

    /**
     * Saves the answer type for later forwarded messages and asks the page for its answer. Null is
     * passed when the current index is out of range.
     */
    public void getAnswerWithAnswerType(int getAnswerType) {
        this.getAnswerType = getAnswerType;
        if (currentIndex < 0 || currentIndex >= pageListInfo.size()) {
            h5CourseLoadPageView.getAnswerWithAnswerType(null);
        } else {
            CourseWarePageEntity.PageListBean pageListBean = pageListInfo.get(currentIndex);
            h5CourseLoadPageView.getAnswerWithAnswerType(pageListBean);
        }
    }

    /**
     * Last "data" array received from the page; it is also stored on the current page bean.
     */
    private JSONArray mUserAnswerContent;//包含答案或者普通试题

    /**
     * Saves an answer payload for the current page. A null payload or an out-of-range index is
     * ignored.
     */
    public void setUserAnswer(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                // getJSONArray throws when "data" is missing or not an array. That skips the
                // extras below and is reported through the catch.
                mUserAnswerContent = json.getJSONArray("data");
                // extraGold and extraInfo change only when their keys are present, so values from
                // an earlier payload stay until replaced.
                if (json.has("extraGold")) {
                    //附加的金币数
                    extraGold = json.optInt("extraGold");
                }
                if (json.has("extraInfo")) {
                    JSONObject extra = json.optJSONObject("extraInfo");
                    if (extra != null) {
                        extraInfo = extra.toString();
                    }
                }
                // Replaces any answer stored earlier for this page; only the latest payload per
                // page is submitted.
                pageListInfo.get(currentIndex).setUserAnswerContent(mUserAnswerContent);
                mLogtf.d("FutureCourseWarePagerManager H5FeatureCourseNativePager " + "put: " + currentIndex + " ,answer: " + mUserAnswerContent.toString());
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            mLogtf.e("onAnswer", e);
        }
    }

    /**
     * Runs after a page has loaded and sends its saved answer back to it. It does this only when
     * the index is valid and the page has a stored answer.
     */
    public void onLoadCompleteSendQuestionAnswer() {
        JSONObject info = new JSONObject();
        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
            JSONArray answerContent = pageListInfo.get(currentIndex).getUserAnswerContent();
            if (answerContent != null) {
                // Judged pages (isJudge == 1) get the judge variant so the page can show results;
                // other pages get the plain data call.
                if (pageListInfo.get(currentIndex).getIsJudge() == 1) {
                    // 需要判题的页
                    h5CourseLoadPageView.sendCourseJudgeData(info, answerContent);
                } else {
                    h5CourseLoadPageView.sendCourseData(info, answerContent);
                }
            }
        }
        // Called even when no answer was sent.
        h5CourseLoadPageView.sendToCourseWareForLog();
    }

    /**
     * 1.创建H5CourseLoadPageView
     * 2.设置h5监听器{@link H5JsBrageListener}
     * 3.显示view
     *
     * @param view
     */
    public void initWebView(ViewGroup view) {
        // h5大班未来课件页
        h5CourseLoadPageView = new H5CourseLoadPageView(mContext, mGetInfo, courseWarePageEntity.getInteractIds(), this.isPlayBack, mLiveAndBackDebug, isSupportKeyboard);
        // Bridge callbacks from the page: close requests, forwarded messages and load errors.
        h5CourseLoadPageView.setH5JsBrageListener(new H5JsBrageListener() {

            @Override
            public void closeH5View() {
                // After a successful submit, a 1v2 group class finishes the Activity at once. A
                // recorded live still asks first, and other cases close the action view through
                // the listener.
                if (isSubmitSuccess()) {
                    if (is1v2GroupClass()) {
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    } else {
                        if (isRecordedLive()) {
                            showBackDialog();
                        } else {
                            if (mCloseViewPagerListener != null) {
                                mCloseViewPagerListener.closeActionView();
                            }
                        }
                    }
                    // Close log code "2" marks closing after a successful submit, and "1" marks
                    // closing before one.
                    FutureCourseWareSnoLog.snoClose(mLiveAndBackDebug, interactId, "2");
                } else {
                    // Without a successful submit, the user always confirms through the back
                    // dialog.
                    showBackDialog();
                    FutureCourseWareSnoLog.snoClose(mLiveAndBackDebug, interactId, "1");
                }
                mLogtf.d("大班未来课件_点击关闭键");
            }

            @Override
            public void postCourseMessage(String s, JSONObject jsonObject) {
                // 转发课件消息
                postCourseMessageFromJsBrage(s, jsonObject, getAnswerType);
            }

            @Override
            public void loadH5Error(boolean isLocal, String remark) {
                // 加载h5错误
                loadCourseWareFailLog(isLocal, remark, currentIndex, pageListInfo.get(currentIndex).getPreviewPath());
            }
        });
        // The wrapper's root view is added to the given parent here, so the caller owns its place
        // in the layout.
        view.addView(h5CourseLoadPageView.getRootView());
    }

    /**
     * Left empty here; subclasses override it to handle messages from the page.
     */
    public void postCourseMessageFromJsBrage(String eql, JSONObject jsonObject, int getAnswerType) {
    }


    public int getExtraGold() {
        return extraGold;
    }

    /**
     * Bonus gold from the last payload that had "extraGold"; only positive values are submitted.
     */
    private int extraGold;


    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * JSON text of the last "extraInfo" object received; it stays null until one arrives.
     */
    private String extraInfo;


    /**
     * Builds the submit body from the parent's base JSON. It adds extraGold when positive,
     * extraInfo, and all pages' answers as a JSON string under "testAnswer".
     */
    public JSONObject getSubmitFutureCourseInfo(int isForce) {

        int extraGold = getExtraGold();
        String extraInfo = getExtraInfo();
        JSONObject baseJson = getBaseJson(isForce);
        try {
            if (extraGold > 0) {
                baseJson.put("extraGold", extraGold);
            }
            baseJson.put("extraInfo", extraInfo);
            // parseAnswerInfo runs before this put completes and may set "isForce" to 0 on the
            // same baseJson, so the force flag can differ from the argument.
            baseJson.put("testAnswer", parseAnswerInfo(isForce, baseJson).toString());
        } catch (JSONException e) {
            // JSON errors are only printed, and the base JSON is returned with whatever was added
            // before the error.
            e.printStackTrace();
        }
        return baseJson;
    }

    /**
     * Turns every page's stored answers into one flat array, with one item for each answer object.
     * For example, page index 0 holding two answers gives two items, both with "id" 1 (the page
     * position plus one).
     */
    private JSONArray parseAnswerInfo(int isForce, JSONObject baseJson) {
        JSONArray testAnswerArr = new JSONArray();
        List<CourseWarePageEntity.PageListBean> pageList = getPageListInfo();
        for (int i = 0; i < pageList.size(); i++) {
            try {

                JSONArray pageAnswers = pageList.get(i).getUserAnswerContent();
                // Pages with no stored answer add no items.
                if (pageAnswers == null) {
                    continue;
                }
                for (int j = 0; j < pageAnswers.length(); j++) {
                    JSONObject item = new JSONObject();
                    item.put("id", i + 1);
                    item.put("pageId", pageList.get(i).getId());
                    JSONObject jsonObject = pageAnswers.getJSONObject(j);
                    //大班梯度课件
                    if (pageList.get(i).getIsJudge() == 1) {
                        item.put("type", jsonObject.optInt("type"));
                        item.put("testId", jsonObject.optInt("testId"));
                        item.put("right", jsonObject.opt("isRight"));
                        if (!jsonObject.has("rightNum")) {
                            item.put("rightNum", jsonObject.opt("rightnum"));
                        } else {
                            item.put("rightNum", jsonObject.opt("rightNum"));
                        }
                        if (!jsonObject.has("wrongNum")) {
                            item.put("wrongNum", jsonObject.opt("wrongnum"));
                        } else {
                            item.put("wrongNum", jsonObject.opt("wrongNum"));
                        }

                        //获取正确答案
                        JSONArray rightAnswerContent = jsonObject.optJSONArray("rightAnswerContent");
                        JSONObject rightAnswer = new JSONObject();
                        if (rightAnswerContent != null && rightAnswerContent.length() > 0) {
                            for (int index = 0; index < rightAnswerContent.length(); index++) {
                                JSONObject text = (JSONObject) rightAnswerContent.get(index);
                                // Correct answers become an object that maps each entry's id to
                                // its text.
                                rightAnswer.put(String.valueOf(text.opt("id")), text.optString("text"));
                            }
                        }
                        item.put("rightAnswer", rightAnswer);
                    }
                    //tag 和testId 处理
                    if (jsonObject.has("tag")) {
                        item.put("tag", jsonObject.opt("tag"));
                    }
                    // This overwrites any testId set above: the answer's "testId" is used when
                    // present, otherwise its "id".
                    if (jsonObject.has("testId")) {
                        item.put("testId", jsonObject.optInt("testId"));
                    } else {
                        item.put("testId", jsonObject.optInt("id"));
                    }
                    //用户答案；强制提交时若有空答案，isForce置为0
                    JSONArray userAnswerContent = jsonObject.optJSONArray("userAnswerContent");
                    JSONObject userContent = new JSONObject();
                    if (userAnswerContent != null && userAnswerContent.length() > 0) {
                        for (int index = 0; index < userAnswerContent.length(); index++) {
                            JSONObject text = (JSONObject) userAnswerContent.get(index);
                            // In a forced submit, one empty answer text sets isForce to 0 in the
                            // body; this is not undone by later non-empty texts.
                            if (isForce == 1) {
                                if (TextUtils.isEmpty(text.optString("text"))) {
                                    baseJson.put("isForce", 0);
                                }
                            }
                            // Entries without an id are left out of the answer map, but their text
                            // is still checked above.
                            if (text.has("id")) {
                                userContent.put(String.valueOf(text.opt("id")), text.optString("text"));
                            }
                        }
                    }
                    item.put("userAnswer", userContent);

                    JSONObject extra = jsonObject.optJSONObject("extra");
                    if (extra != null) {
                        item.put("extendField", extra);
                    }
                    JSONArray times = jsonObject.optJSONArray("times");
                    if (times != null) {
                        item.put("times", times);
                    }
                    testAnswerArr.put(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG, e);
            }

        }
        return testAnswerArr;
    }

    @Override
    public List<CourseWarePageEntity.PageListBean> getPageListInfo() {
        return pageListInfo;
    }

    /**
     * 获取当前加载页的协议版本
     *
     * @return
     */
    protected String getProtocol() {
        // Falls back to protocol "1" when the index is out of range; otherwise the page version is
        // returned as text.
        if (currentIndex < 0 || currentIndex >= pageListInfo.size()) {
            return "1";
        } else {
            CourseWarePageEntity.PageListBean pageListBean = pageListInfo.get(currentIndex);
            return String.valueOf(pageListBean.getVersion());
        }
    }

    protected ConfirmAlertDialog alertDialog;

    /**
     * Shows a confirm dialog before leaving. The dialog is built once and reused, and its texts
     * and listeners are set again on each show.
     */
    protected void showBackDialog() {
        if (alertDialog == null) {
            // The last argument is 1 for a recorded live and 2 otherwise; it is fixed when the
            // dialog is first built.
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, isRecordedLive() ? 1 : 2);
        }
        // Leaving here exits the live room, so the message speaks of the room; elsewhere it only
        // closes the courseware.
        if (is1v2GroupClass() || isRecordedLive()) {
            //1v2小组课或录直播
            alertDialog.initInfo("确定退出直播间吗？");
        } else {
            alertDialog.initInfo("确定退出课件？", "先退出再进入直播间，可以重新加载该题目");
        }
        alertDialog.setVerifyShowText(isRecordedLive() ? "确定" : "退出");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming follows the same split: finish the Activity, or close the action
                // view.
                if (is1v2GroupClass() || isRecordedLive()) {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                } else {
                    if (mCloseViewPagerListener != null) {
                        mCloseViewPagerListener.closeActionView();
                        mLogtf.d("大班未来课件_点击返回键");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void submitSuccess(JSONObject result, int isForce, boolean isUserAnswer) {
        h5CourseLoadPageView.submitSuccess();
        super.submitSuccess(result, isForce, isUserAnswer);
        // If the caller did not mark a user answer, the server result decides the value used in
        // the log.
        if (!isUserAnswer && result != null) {
            isUserAnswer = QuestionPageResult.getIsAnswer(result);
        }
        submitSuccessLog(isForce, isUserAnswer);
        setSubmitIsSuccess(true);
        setIsSubmitting(false);
    }

    @Override
    public void submitError(int isForce, int httpCode, String strErrorMsg, boolean isUserAnswer) {
        super.submitError(isForce, httpCode, strErrorMsg, isUserAnswer);
        if (httpCode == 60902 || strErrorMsg.contains("重复提交")) {
            //60902 重复提交应该按成功处理
            submitSuccessLog(isForce, true);
            mLogtf.d("重复提交，不再保存sno日志Error");
        } else {
            //保存日志，重试的时候再上传
            saveRetrySno(interactId, strErrorMsg, isForce, isUserAnswer);
        }
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
    }

    @Override
    public void submitFailure(int isForce, String strMsg, boolean isUserAnswer) {
        super.submitFailure(isForce, strMsg, isUserAnswer);
        if (strMsg.contains("重复提交")) {
            //重复提交应该按成功处理
            submitSuccessLog(isForce, true);
            mLogtf.d("重复提交，不再保存sno日志Failure");
        } else {
            //保存日志，重试的时候再上传
            saveRetrySno(interactId, strMsg, isForce, isUserAnswer);
        }
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
    }

    /**
     * False when mGetInfo is null.
     */
    protected boolean isRecordedLive() {
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }

    /**
     * 传递字段
     *
     * @param value
     */
    public void transmitToCourseware(final String value) {
        h5CourseLoadPageView.transmitToCourseware(value);
    }

    // ---------------------------------------------------- 日志相关 ----------------------------------------------------
    private long loadStartTime;

    /**
     * 大班未来课件加载请求日志
     */
    public void beginLoadCourseWareLog(int index, String url) {
        // Sets the start time and starts a CPU, memory and FPS monitor, which loadCompleteLog ends
        // under the same key.
        loadStartTime = System.currentTimeMillis();
        //loading,前端加载课件
        FutureCourseWareSnoLog.snoLoading(mLiveAndBackDebug, interactId, index, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), url);
        XesMonitor.startMonitor("interactQueLoad", new XesMonitorConfig().addCpu().addMem().addFps(getRootView()));
    }

    /**
     * 加载完成日志
     *
     * @param isPreload
     */
    public void loadCompleteLog(int index, String url, boolean isPreload, String loadNum, String unLoadNum) {
        // Load time in the log is loadSuccessTime minus loadStartTime from the matching
        // beginLoadCourseWareLog.
        loadSuccessTime = System.currentTimeMillis();
        XesMonitor.endMonitor("interactQueLoad", new XesMonitorConfig().addCpu().addMem().addFps(getRootView()));
        FutureCourseWareSnoLog.snoLoad(mLiveAndBackDebug, interactId, "Y", isPreload, loadNum, unLoadNum, loadSuccessTime - loadStartTime, "", index, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), url);
    }

    /**
     * 加载H5课件失败日志
     *
     * @param isPreload
     * @param code
     */
    public void loadCourseWareFailLog(boolean isPreload, String code, int index, String url) {
        // Failure logs measure from the same start time, with "N" as the result and the error code
        // passed as remark.
        FutureCourseWareSnoLog.snoLoad(mLiveAndBackDebug, interactId, "N", isPreload, "", "", System.currentTimeMillis() - loadStartTime, code, index, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), url);
    }


    public void snoSubmitRequestLog(int isForce) {
        FutureCourseWareSnoLog.snoSubmitRequest(mLiveAndBackDebug, interactId, isForce);
    }

    /**
     * Logs the time from the last completed load to now, that is, how long the user spent before
     * submitting.
     */
    public void submitLog() {
        long now = System.currentTimeMillis();
        long usedTime = now - loadSuccessTime;
        FutureCourseWareSnoLog.snoCommit(mLiveAndBackDebug, interactId, usedTime);
    }

    public void submitSuccessLog(int isForce, boolean isCorrect) {
        // Reports the last loaded URL and the time since requestStartTime.
        FutureCourseWareSnoLog.snoSubmitSuccess(mLiveAndBackDebug, interactId, "Y", isForce, isCorrect, System.currentTimeMillis() - requestStartTime, url);
    }

    /**
     * 记录提交失败的日志，保存到答题状态中，重试时上传
     */
    private void saveRetrySno(String interactionId, String strMsg, int isForce, boolean isCorrect) {
        // Builds the error log values and marks them as a resubmit, then stores them as JSON in
        // the answer state so they can be sent on retry. Nothing is saved if there is no answer
        // state for the id.
        ConcurrentHashMap<String, String> values = FutureCourseWareSnoLog.snoSubmitError(mLiveAndBackDebug, interactId, "N", isForce, isCorrect, System.currentTimeMillis() - requestStartTime, strMsg, url);
        values.put("isResubmit", "1");
        values.put("ex", "Y");
        Gson gson = new Gson();
        String jsonStr = gson.toJson(values);
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactionId);
        if (answerStateEntity != null) {
            answerStateEntity.setRetrySno(jsonStr);
            answerStateEntity.setEventType(FutureCourseWareSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        }
    }

    public void snoCoursewareLog(String message) {
        // Reads the current page directly, so it needs a valid currentIndex.
        FutureCourseWareSnoLog.snoCoursewarelog(mLiveAndBackDebug, courseWarePageEntity.getInteractIds(), message, logIndex, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), pageListInfo.get(currentIndex).getPreviewPath());
    }

    @Override
    public boolean isCheckHalfBodyUI() {
        // Half-body UI is chosen from the ratio BusinessLiveUtil takes from the whole page list.
        return BusinessLiveUtil.isCourseSize4_3(BusinessLiveUtil.getRadio(courseWarePageEntity.getPageList()));
    }

    public void setGetAnswerTypeOnlyH5() {
        // Sets a fixed answer type that is passed with later forwarded messages, just as
        // getAnswerWithAnswerType would.
        getAnswerType = 5;
    }

    // ---------------------------------------------------- end ----------------------------------------------------

    public JSONArray getUserAnswerContent() {
        return mUserAnswerContent;
    }


    /**
     * No-op when the web view has not been created.
     */
    public void reload() {
        if (h5CourseLoadPageView != null) {
            h5CourseLoadPageView.reload();
        }
    }

    @Override
    public void snoResultLog() {
        super.snoResultLog();
        // Adds the courseware receive-result log after the parent's result log.
        FutureCourseWareSnoLog.snoReceiveResult(mLiveAndBackDebug, interactId);
    }

    /**
     * Guard so the end log and the web view destroy run once, even if onDestroy is called again.
     */
    boolean destroy = false;

    @Override
    public void onDestroy() {
        // super.onDestroy runs on every call; only the lines below are guarded.
        super.onDestroy();
        if (!destroy) {
            destroy = true;
            FutureCourseWareSnoLog.snoEndShow(mLiveAndBackDebug, interactId);
            if (h5CourseLoadPageView != null) {
                h5CourseLoadPageView.destroy();
            }
        }
    }
}
