/*
 * Shows one H5 exam courseware question in a WebView and grades the answers the page sends back.
 * The constructor builds the page URL and initData sets up the web clients and the "xesApp"
 * bridge, then loads the page. CourseWebViewClient serves the index and bridge script from
 * ExamNewCourseCache. The page posts JSON messages that are dispatched by "type": "answer"
 * messages are graded in onAnswer and passed to mOnQuestionOperation. requestAnswer asks the page
 * for its current answer and sets isRequestAnswer, so the reply that follows is reported without
 * being submitted.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.common.util.ScreenShot;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.utils.ChiPreviewUtil;
import com.evrirex.parentsmeeting.share.business.practice.entity.AudioAnswer;
import com.evrirex.parentsmeeting.share.business.practice.entity.StuAnswer;
import com.evrirex.parentsmeeting.share.business.practice.entity.TestInfo;
import com.evrirex.parentsmeeting.share.business.practice.entity.TestRecord;
import com.evrirex.ui.dataload.DataLoadView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager for a single H5 question, working on the first entry of mQuestionList throughout.
 */
public class ExamCoursewarePager extends BaseExamCoursewarePager {

    private EnglishH5Entity englishH5Entity;
    //参数
    private boolean allowTeamPk;
    private String id_2;
    private String educationstage;
    private String isShowRanks;
    /**
     * Key used for the course cache, the courseInfo message sent to the page and the per-live
     * entry in getTodayLive.
     */
    private String liveId = "1";
    private String courseware_type;
    private int isArts;
    private boolean isNewArtsCourseware;

    private RelativeLayout rlSubjectLoading;
    private RelativeLayout rlCourseControl;
    private UnclickableRelativelayout rlWebviewRoot;
    private ImageView ivCourseRefresh;
    private ImageView ivWebViewRefresh;
    private TextView tvCourseNum;
    private TextView tvCourseTimeText;
    private Button btCoursePre;
    private Button btCourseSubmit;
    private Button btCourseNext;
    private String jsClientSubmit = "javascript:__CLIENT_SUBMIT__()";
    private boolean isFinish = false;
    private boolean isSumit = false;
    private int mGoldNum = -1;
    private int mEnergyNum = -1;
    private long startQueTime;
    private String url;
    private boolean ispreload;
    private long pagerStart;
    private boolean isPlayBack;
    private boolean resultGotByForceSubmit;
    private boolean showControl = false;
    /**
     * Ensures only the first ".html" request is routed through the cache's index interception;
     * reFresh clears it so a reload repeats that step.
     */
    private boolean addJs = false;
    private ExamNewCourseCache newCourseCache;
    private int isRefresh = 0;
    private int refreshTime = 0;
    private ExamNewCourseSec newCourseSec;
    private ArrayList<ExamNewCourseSec.Test> tests = new ArrayList<>();
    private int currentIndex = 0;
    private int getAnswerType = 0;
    /**
     * When false, CourseWebViewClient skips every cache interception and lets the page load
     * normally.
     */
    private boolean insertJs;
    private boolean loadResult = false;
    /**
     * Stays -1 until a "questionStatus" message carries a count.
     */
    private int totalQuestion = -1;
    private String nonce;
    /**
     * Set by requestAnswer and cleared by the next onAnswer, which then reports the answer without
     * calling onSubmit.
     */
    private boolean isRequestAnswer;
    /**
     * Bound to the main looper so WebView calls made from request-interception callbacks run on
     * the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private long entranceTime = System.currentTimeMillis() / 1000;
    private JSONObject quesJson;
    private boolean canClick;
    /**
     * Current date as yyyyMMdd, set in initData and compared with the stored day in getTodayLive.
     */
    private String today;

    /**
     * No answer display, no record, and script insertion enabled.
     */
    public ExamCoursewarePager(Context context, List<TestInfo> questionList) {
        this(context, questionList, false, null);
    }

    public ExamCoursewarePager(Context context, List<TestInfo> questionList, boolean showAnswer, TestRecord recordInfo) {
        this(context, questionList, showAnswer, recordInfo, true);
    }

    public ExamCoursewarePager(Context context, List<TestInfo> questionList, boolean showAnswer,
                               TestRecord recordInfo, boolean insertJs) {
        super(context, questionList, showAnswer, recordInfo);
        // The question list must be non-empty; the URL always comes from its first entry.
        url = questionList.get(0).getH5Url();
        this.insertJs = insertJs;
        // With an empty URL the constructor stops here, so initData never runs: the page is not
        // loaded and the pager is not registered on EventBus.
        if (TextUtils.isEmpty(url)) {
            XesToastUtils.showToast(mContext, "链接地址异常");
            return;
        }
        // Adds the platform parameter with the right separator: "a.html" becomes
        // "a.html?cw_platform=android", while "a.html?x=1" becomes
        // "a.html?x=1&cw_platform=android".
        if (url.contains("?")) {
            url = url + "&cw_platform=android";
        } else {
            url = url + "?cw_platform=android";
        }
        // initData uses wvSubjectWeb, which initView assigns.
        initData();
    }


    /**
     * Inflates the layout and binds the WebView, the loading overlay, the control bar and the
     * clickable-state root.
     */
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_exam_h5_courseware_native, null);
        wvSubjectWeb = (XesWebView) view.findViewById(R.id.wv_exam_subject_web);
        rlSubjectLoading = (RelativeLayout) view.findViewById(R.id.rl_exam_subject_loading);
        rlCourseControl = (RelativeLayout) view.findViewById(R.id.rl_exam_new_course_control);
        rlWebviewRoot = (UnclickableRelativelayout) view.findViewById(R.id.rl_exam_subject_web);
        return view;
    }

    public void initData() {
        super.initData();
        // Paired with the unregister in onDestroy; needed for the refresh event handled in
        // onEvent.
        EventBus.getDefault().register(this);
        // Created before anything calls preLoad.onStart at the end of this method.
        preLoad = new SimpleLoadView();
        today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // The cache must exist before the web client is built, because the client asks it for
        // every intercepted request.
        newCourseCache = new ExamNewCourseCache(mContext, liveId);
        addJavascriptInterface();
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                logger.i(consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        CourseWebViewClient client = new CourseWebViewClient();
        // The client also handles HTTP status reports from the cache, forwarding them to
        // onReceivedHttpError.
        newCourseCache.setOnHttpCode(client);
        wvSubjectWeb.setWebViewClient(client);
        // Bridge callback for page messages, dispatched on the "type" field. A message without
        // "type" throws JSONException, which is printed and dropped. Only "answer" is posted to
        // mHandler, with its own catch. "loadComplete" and "questionStatus" run directly on the
        // thread that delivered the message.
        ExamStaticWeb examStaticWeb = new ExamStaticWeb(mContext, wvSubjectWeb, new ExamStaticWeb.OnMessage() {
            @Override
            public void postMessage(String where, final JSONObject message, String origin) {
                logger.i(String.format("onMessage where:%s   message:%s   origin:%s", where, message.toString(), origin) + Thread.currentThread().getName());
                try {
                    String type = message.getString("type");
                    if ("close".equals(type)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else if ("submitAnswer".equals(type)) {
                        // submitAnswer messages are ignored
                    } else if ("answer".equals(type)) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    onAnswer(message);
                                } catch (Exception e) {
                                    logger.i("courseware on answer:" + e.getMessage());
                                }
                            }
                        });
                    } else if ("loadComplete".equals(type)) {
                        onLoadComplete(where, message);
                    } else if ("questionStatus".equals(type)) {
                        onQuestionStatus(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Exposes the bridge to page script under the name "xesApp".
        wvSubjectWeb.addJavascriptInterface(examStaticWeb, "xesApp");
        preLoad.onStart();
        // Fixes text zoom at 100 so the page layout does not follow the system font scale.
        wvSubjectWeb.getSettings().setTextZoom(100);
        ExamUtil.debugLog(mQuestionList.get(0).getId() + ":url:" + url + "  x5:" + (wvSubjectWeb.getX5WebViewExtension() != null));
        wvSubjectWeb.loadUrl(url);
    }


    /**
     * Stores the flag and passes it to the root container that wraps the WebView.
     */
    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
        rlWebviewRoot.setCanClick(canClick);
    }

    /**
     * Parses a stored JSON string and returns it prepared for the current day. If its "today"
     * equals today, the existing "todaylive" map is reused, along with the entry for liveId when
     * one exists. Otherwise "today" and "todaylive" are reset. For input "{}", the stored day is
     * empty, so the result is {"today":today,"todaylive":{"1":{}}}. Any parse failure, including a
     * matching day without "todaylive", returns null.
     */
    private JSONObject getTodayLive(String live) {
        try {
            JSONObject jsonObject = new JSONObject(live);
            String day = jsonObject.optString("today");
            JSONObject todaylive;
            JSONObject todayLive;
            if (TextUtils.equals(today, day)) {
                todaylive = jsonObject.getJSONObject("todaylive");
                if (todaylive.has(liveId)) {
                    todayLive = todaylive.getJSONObject(liveId);
                } else {
                    todayLive = new JSONObject();
                }
            } else {
                todaylive = new JSONObject();
                jsonObject.put("today", today);
                jsonObject.put("todaylive", todaylive);
                todayLive = new JSONObject();
            }
            // Makes sure the liveId entry exists in both branches; when it already existed, the
            // same object is put back.
            todaylive.put(liveId, todayLive);
            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * initAnswer runs first, then the page's "data" array is graded along one of three paths.
     * Result "0" means right and "1" means wrong. A missing array returns without notifying
     * anyone. An empty array leaves the result unset but still notifies.
     */
    private void onAnswer(final JSONObject message) {
        ExamUtil.debugLog(mQuestionList.get(0).getId() + ":onAnswer:" + message.toString());
        initAnswer();
        JSONArray answerZ = message.optJSONArray("data");
        if (answerZ == null) {
            logger.i("courseware onanswer:null");
            return;
        }
        // The raw message is kept whatever the grading path.
        mAnswerEntity.setRawStuAnswer(message.toString());

        // For type "104", answers are joined with commas, e.g. ["a","b"] becomes "a,b", and graded
        // by checkVoiceAnswer.
        if ("104".equals(mQuestionList.get(0).getType())) {
            if (answerZ != null && answerZ.length() > 0) {
                List<String> stuAnswerList = ExamUtil.getMuiltyH5Answer(answerZ.toString());
                boolean rightanswer = checkVoiceAnswer(stuAnswerList);
                if (stuAnswerList.size() > 0) {
                    StringBuilder buildAnswer = new StringBuilder();
                    for (int i = 0; i < stuAnswerList.size(); i++) {
                        if (i != stuAnswerList.size() - 1) {
                            buildAnswer.append(stuAnswerList.get(i));
                            buildAnswer.append(",");
                        } else {
                            buildAnswer.append(stuAnswerList.get(i));
                        }
                    }
                    mAnswerEntity.getStuAnswer().setContent(buildAnswer.toString());
                }
                mAnswerEntity.setResult(rightanswer ? "0" : "1");
            }
        } else if (mQuestionList.get(0).isCourseWare()) {// 操作题
            if (answerZ != null && answerZ.length() > 0) {
                mAnswerEntity.getStuAnswer().setContent(answerZ.optJSONObject(0).toString());
                List<String> h5stuAnswerList = ExamUtil.getH5Answer(answerZ.optJSONObject(0).toString());
                boolean rightanswer = checkAnswer(h5stuAnswerList);
                mAnswerEntity.setResult(rightanswer ? "0" : "1");
            }
        } else {
            // Other questions are graded solely by the wrong count the helper reports: "0" only
            // when it is 0.
            List<String> stuAnswerList = ExamUtil.getMuiltyH5Answer(answerZ.toString());
            int wrongnumber = ExamUtil.getMuiltyH5wrongNumber(answerZ.toString());
            if (stuAnswerList.size() > 0) { //选择填空题答案
                StringBuilder buildAnswer = new StringBuilder();
                for (int i = 0; i < stuAnswerList.size(); i++) {
                    if (i != stuAnswerList.size() - 1) {
                        buildAnswer.append(stuAnswerList.get(i));
                        buildAnswer.append(",");
                    } else {
                        buildAnswer.append(stuAnswerList.get(i));
                    }
                }
                mAnswerEntity.getStuAnswer().setContent(buildAnswer.toString());
            } else { //操作题答案
                String no = "";
                if (wrongnumber == 0) {
                    no = "已完成";
                }
                if (!TextUtils.isEmpty(no)) {
                    mAnswerEntity.getStuAnswer().setContent(no);
                    String path = ScreenShot.saveWebViewScreenShotPath(mContext, wvSubjectWeb, 0);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        // Reuses the first image path: the old file is deleted and the new shot is
                        // renamed onto it, so the image list keeps a single stable path across
                        // answers.
                        if (mAnswerEntity.getStuAnswer().getImgUrl().size() > 0) {
                            String oldpath = mAnswerEntity.getStuAnswer().getImgUrl().get(0);
                            new File(oldpath).delete();
                            new File(path).renameTo(new File(oldpath));

                        } else {
                            mAnswerEntity.getStuAnswer().getImgUrl().add(path);
                        }
                        // If no file exists at the first path, for example after a failed rename,
                        // the list is cleared so it never points at a missing file.
                        if (!new File(mAnswerEntity.getStuAnswer().getImgUrl().get(0)).exists()) {
                            logger.i("shot error=======");
                            mAnswerEntity.getStuAnswer().getImgUrl().clear();
                        }
                    } else {
                        logger.e("course screen shot not exist:" + path);
                    }
                }
            }
            mAnswerEntity.setResult(wrongnumber == 0 ? "0" : "1");
        }
        // Reports every graded answer. The answer is auto-submitted only when it was not requested
        // through requestAnswer and the question is neither courseware nor type "104".
        if (mOnQuestionOperation != null) {
            mOnQuestionOperation.onAnswer(mAnswerEntity);
            if (isRequestAnswer) {
                isRequestAnswer = false;
            } else {
                if (!mQuestionList.get(0).isCourseWare() && !"104".equals(mQuestionList.get(0).getType())) {
                    mOnQuestionOperation.onSubmit(mAnswerEntity);
                }
            }
        }
    }


    /**
     * Runs when the page reports it has loaded. In show-answer mode, a courseware question's
     * stored answer is replayed into the page. Then the page is sent a courseInfo message with
     * liveId and the student id.
     */
    private void onLoadComplete(final String where, final JSONObject message) {

        ChiPreviewUtil.uploadLog(mQuestionList.get(0).getId() + ":LoadComplete");
        //添加html页面回掉
        if (mAnswerEntity != null && isShowAnswer) {
            if (mQuestionList.get(0).isCourseWare() && mAnswerEntity.getStuAnswer() != null) {
                showAnswer();
            }
        }

        try {
            JSONObject json = new JSONObject();
            json.put("type", "courseInfo");
            JSONObject data = new JSONObject();
            data.put("liveId", liveId);
            data.put("userId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            json.put("data", data);
            ExamStaticWeb.sendToCourseware(wvSubjectWeb, json, "*");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing "totalQuestion" sets -1. A missing "data" object is printed and leaves the
     * previous value.
     */
    private void onQuestionStatus(JSONObject message) {
        try {
            JSONObject data = message.getJSONObject("data");
            totalQuestion = data.optInt("totalQuestion", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the WebView and removes the EventBus registration made in initData.
     */
    public void onDestroy() {
        super.onDestroy();
        wvSubjectWeb.destroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * For courseware, asks the page for its answer before pausing; the reply comes back later
     * through the bridge to onAnswer, which reports it without submitting.
     */
    public void onPause() {
        if (mQuestionList.get(0).isCourseWare()) {
            requestAnswer();
        }
        wvSubjectWeb.onPause();
    }

    /**
     * Same answer request as onPause, but the WebView is paused before the message is sent.
     */
    @Override
    public void onHide() {
        super.onHide();
        wvSubjectWeb.onPause();
        if (mQuestionList.get(0).isCourseWare()) {
            requestAnswer();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (wvSubjectWeb != null) {
            wvSubjectWeb.onResume();
        }
    }

    /**
     * Also resumes the WebView's JavaScript timers.
     */
    public void onResume() {
        wvSubjectWeb.onResume();
        wvSubjectWeb.resumeTimers();
    }

    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Records when the page started loading, in milliseconds.
        pagerStart = System.currentTimeMillis();
    }

    /**
     * At 100 percent, the loading overlay is hidden, the control bar is shown only if showControl
     * is set, and the loading indicator is stopped.
     */
    protected void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        preLoad.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            rlSubjectLoading.setVisibility(View.GONE);
            if (showControl) {
                rlCourseControl.setVisibility(View.VISIBLE);
            }
            preLoad.onStop();
        }
    }


    /**
     * Formats "num / total" and colors everything after the number. For num 3 with 10 tests the
     * text is "3 / 10"; the span runs from index 1 to the end, so " / 10" is colored and "3" keeps
     * the default color.
     */
    private void setNumPrimary(int num) {
        String str = num + " / " + tests.size();
        String primary = num + "";
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(0xff66cbfa), primary.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCourseNum.setText(spannableString);
    }

    private void setNumMiddle(int num) {
        String str = num + " / " + tests.size();
        tvCourseNum.setText(str);
    }

    /**
     * A single test gives "0"; otherwise the result is 1-based. Concatenation evaluates left to
     * right, so currentIndex 2 adds 1 first and yields "3".
     */
    private String getSubtestid() {
        if (tests.size() == 1) {
            return "0";
        }
        return currentIndex + 1 + "";
    }

    /**
     * Serves page resources from ExamNewCourseCache and turns the cache's HTTP status reports into
     * WebView HTTP errors.
     */
    class CourseWebViewClient extends MyWebViewClient implements ExamOnHttpCode {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            if (!insertJs) {
                return super.shouldInterceptRequest(webView, url);
            }
            // The first URL containing ".html" is treated as the index. If the cache cannot serve
            // it, loading is stopped on the main thread and a toast asks for a refresh. The
            // request then still falls through to the general cache lookup below. Later ".html"
            // URLs skip the index handling.
            if (url.contains(".html")) {
                if (!addJs) {
                    addJs = true;
                    WebResourceResponse response = newCourseCache.interceptIndexRequest(webView, url);
                    logger.d("shouldInterceptRequest:index:url=" + url + ",response=null?" + (response == null));
                    if (response != null) {
                        return response;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            wvSubjectWeb.stopLoading();
                        }
                    });
                    XesToastUtils.showToast(mContext, "主文件加载失败，请刷新");
                }
            } else if (url.contains(ExamWebInstertJs.indexStr())) {
                WebResourceResponse response = newCourseCache.interceptJsRequest(webView, url);
                logger.d("shouldInterceptRequest:js:url=" + url + ",response=null?" + (response == null));
                if (response != null) {
                    return response;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        wvSubjectWeb.stopLoading();
                    }
                });
                XesToastUtils.showToast(mContext, "通信文件加载失败，请刷新");
            }
            // Any other resource the cache holds is served from it; otherwise the default loading
            // applies.
            WebResourceResponse response = newCourseCache.shouldInterceptRequest(webView, url);
            if (response != null) {
                logger.d("shouldInterceptRequest:url=" + url);
                return response;
            }
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            // Converts the request's URL to a string so both overloads share one interception
            // path.
            return shouldInterceptRequest(webView, "" + webResourceRequest.getUrl());
        }

        @Override
        public void onHttpCode(String url, int code) {
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }
    }


    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isForceLoadUrl = url.contains("baidu.com");
        return super.shouldOverrideUrlLoading(view, url);
    }


    /**
     * Loading-indicator strategy, created in initData as a SimpleLoadView.
     */
    private PreLoad preLoad;

    interface PreLoad {
        void onStart();

        void onProgressChanged(WebView webView, int newProgress);

        void onStop();
    }

    /**
     * Shows the loading overlay on start and hides the loading view on stop; progress updates are
     * ignored. The view lookup happens in onStart, so mView must be set by then.
     */
    private class SimpleLoadView implements PreLoad {
        private DataLoadView mDataLoadView;

        @Override
        public void onStart() {
            rlSubjectLoading.setVisibility(View.VISIBLE);
            mDataLoadView = (DataLoadView) mView.findViewById(R.id.dlv_exam_subject_loadingl);
            mDataLoadView.setShowLoadingBackground(false);
            mDataLoadView.showLoadingView();
        }

        @Override
        public void onStop() {
            mDataLoadView.hideLoadingView();
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
        }
    }

    /**
     * Clears addJs so the reload goes through the index interception again. After stopping the
     * current load, it waits 200 ms, shows the loading overlay and reloads.
     */
    public void reFresh() {
        addJs = false;
        wvSubjectWeb.stopLoading();
        wvSubjectWeb.postDelayed(new Runnable() {
            @Override
            public void run() {
                preLoad.onStart();
                rlSubjectLoading.setVisibility(View.VISIBLE);
                wvSubjectWeb.reload();
            }
        }, 200);
    }

    /**
     * Sends a "getAnswer" message with empty data. The flag is set afterwards, even if building
     * the message failed; the next onAnswer consumes it and skips auto-submission.
     */
    public void requestAnswer() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", "getAnswer");
            object.put("data", new JSONObject());
            ExamStaticWeb.sendToCourseware(wvSubjectWeb, object, "*");
            ChiPreviewUtil.uploadLog(mQuestionList.get(0).getId() + ":requestAnswer:" + object.toString());
        } catch (JSONException e) {
            logger.e("btCourseSubmit", e);
        }
        isRequestAnswer = true;
    }


    /**
     * Replays the stored answer to the page as a "lookAnswerStatus" message. The content is parsed
     * as a JSON object and isCanAnswer is set to 1. Content that is not a JSON object throws, is
     * printed, and nothing is sent. The send is posted to the WebView's queue.
     */
    public void showAnswer() {

        if (mAnswerEntity.getStuAnswer().getContent() == null) {
            logger.i("write answer error:null");
            return;
        }
        if (mAnswerEntity.getStuAnswer() == null) {
            mAnswerEntity.setStuAnswer(new StuAnswer());
        }
        logger.i("write answer:" + mAnswerEntity.getStuAnswer().getContent());

        try {
            final JSONObject jsonData = new JSONObject();
            jsonData.put("type", "lookAnswerStatus");
            JSONObject data = new JSONObject(mAnswerEntity.getStuAnswer().getContent());
            data.put("isCanAnswer", 1);
            jsonData.put("data", data);
            wvSubjectWeb.post(new Runnable() {
                @Override
                public void run() {
                    ExamStaticWeb.sendToCourseware(wvSubjectWeb, jsonData, "*");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives every android.os.Message posted on the default bus, on the main thread. Code 100
     * reloads the page only when this pager is visible; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
        switch (msg.what) {
            case 100:
                if (isVisible) {
                    reFresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty list is wrong, and a question without audio answer data counts as right. Each index
     * is compared with the expected answer: from the answer list for type "1", otherwise from the
     * first content of option i. An index with no expected answer returns right at once. Expected
     * ["a","b"] with user ["a","c"] is wrong; user ["a","b","x"] is right.
     */
    private boolean checkVoiceAnswer(List<String> userAnswer) {
        boolean correct = true;
        if (XesEmptyUtils.isEmpty(userAnswer)) {
            return false;
        }
        for (int i = 0; i < userAnswer.size(); i++) {
            AudioAnswer audioanswer = mQuestionList.get(0).getAudioAnswer();
            String answer = null;
            if (audioanswer == null) {
                return true;
            }
            if ("1".equals(audioanswer.getType())) {
                if (audioanswer.getAnswer().size() > i)
                    answer = audioanswer.getAnswer().get(i);
            } else {
                if (audioanswer.getOptions().size() > i)
                    answer = audioanswer.getOptions().get(i).getContent().get(0);
            }
            if (TextUtils.isEmpty(answer)) {
                return true;
            }
            if (!answer.equals(userAnswer.get(i))) {
                correct = false;
                break;
            }
        }
        return correct;
    }


    /**
     * Fewer user answers than expected answers is wrong. At each index, when alternative answers
     * exist for it, any exact match passes; otherwise the single expected answer must match.
     * Indices beyond both lists pass. For example, alternatives ["x","y"] at index 0 accept "y".
     */
    private boolean checkAnswer(List<String> userAnswer) {
        if (userAnswer == null || userAnswer.size() < mQuestionList.get(0).getAnswer().size()) {
            return false;
        }
        for (int i = 0; i < userAnswer.size(); i++) {
            // any of the alternative answers counts as right
            if (mQuestionList.get(0).getAnswer2() != null && mQuestionList.get(0).getAnswer2().size() > i) {
                boolean rightanswer = false;
                for (int ii = 0; ii < mQuestionList.get(0).getAnswer2().get(i).size(); ii++) {
                    String answer = mQuestionList.get(0).getAnswer2().get(i).get(ii).getContent().getContent();
                   if(answer.equals(userAnswer.get(i))){
                        rightanswer = true;
                        break;
                    }
                }
                if (!rightanswer) {
                    return false;
                }
            } else if (mQuestionList.get(0).getAnswer().size() > i) {
                String answer = mQuestionList.get(0).getAnswer().get(i).getContent().getContent();
                if (!answer.equals(userAnswer.get(i))) {
                    return false;
                }
            }

        }
        return true;
    }


}
