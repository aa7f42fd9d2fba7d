/*
 * Base page for courseware games shown in a WebView. The constructor starts the loading animation,
 * lowers the device volume and mutes the player. The presenter then calls onGetCoursewareSuccess,
 * which stores the entity, sizes the per-answer lists and runs initData, which loads the first
 * page's preview URL. The courseware calls back through the "xesApp" JS interface with
 * loadComplete or coursewareDoing messages, which subclasses override; messages going the other
 * way pass through sendToCourseware. A protocol string parsed from the date JSON array picks the
 * load URL and the request interception path. onDestroy destroys the WebView, restores the volume
 * and unmutes the player.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.view.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGameEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.mvp.GroupClassGameContract;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.presenter.GroupClassGamePresenter;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.groupgame.cloud.GroupGameUpload;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.GroupCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础类
 * 封装了呼噜气球 翻转翻很多题型的共同接口，主要做和课件交互动作
 */
public class BaseGameNativePager extends BaseCoursewareNativePager {
    protected Logger logger = LoggerFactory.getLogger(GroupClassGamePresenter.TAG);

    protected ImageView ivCourseRefresh;
    protected ImageView ivWebViewRefresh;
    protected RelativeLayout rlSubjectLoading;
    protected TextView tvDataLoadingTip;
    protected ImageView ivLoading;
    protected ProgressBar pgCourseProg;
    protected int partnerType;
    protected long endAnswerTime;
    protected GroupClassGameContract.Presenter presenter;
    protected String pageIds;//课件id
    protected int gameType;//游戏类型
    protected String date;
    protected String interactionId;
    /**
     * Makes only the first .html request go through the cache's index interception; later .html
     * requests skip that branch.
     */
    private boolean addJs = false;
    protected LiveGetInfo mLiveGetInfo;
    protected GroupClassGameEntity mGroupClassGameEntity;
    protected GroupClassGameEntity.CoursewareInfo mCoursewareInfo;//课件
    /**
     * Holds one list of scores per answer entry, created in onGetCoursewareSuccess; getArgScore
     * averages all of them.
     */
    protected List<List<Integer>> scoreMatrix = new ArrayList<>();//每题的分数数组
    protected List<Double> voiceTimeList = new ArrayList<>();//每个单词读的时长
    protected List<Boolean> isRightList = new ArrayList<>();//每题答题的正确与否
    protected JSONArray userAnswer = new JSONArray();
    private NewCourseCache newCourseCache;
    private List<String> testsProtocalList;
    protected int tryTimes = 0;
    /**
     * Reset to false by coursewareComeOnRunable after it runs.
     */
    protected boolean isComeOnRunablePosted = false;
    protected GroupGameUpload groupGameUpload;//声音上传服务器
    protected long startAnswerTime;
    private AudioManager mAM;
    private int mMaxVolume, voiceType;
    /**
     * Holds the stream volume saved before turnDownVoice lowers it; onDestroy puts it back.
     */
    private int mVolume = 0;
    /**
     * Set false once the volume is lowered and true again after restoring, so onDestroy restores
     * it at most once.
     */
    private boolean isVolumeResume = true;
    protected boolean isPlayBack;


    //让课件滑动起来的通知
    protected Runnable coursewareComeOnRunable = new Runnable() {
        @Override
        public void run() {
            coursewareComeOn();
            isComeOnRunablePosted = false;
        }
    };


    /**
     * partnerType is read before turnDownVoice because it picks which audio stream to lower.
     */
    public BaseGameNativePager(Context context, LiveGetInfo liveGetInfo, String date, String pageIds, int gameType, GroupClassGameContract.Presenter presenter) {
        super(context);
        mLogtf = new LogToFile(mContext, GroupClassGamePresenter.TAG);
        mLiveGetInfo = liveGetInfo;
        this.date = date;
        this.pageIds = pageIds;
        this.gameType = gameType;
        this.presenter = presenter;
        if (liveGetInfo.getRecordStandliveEntity() != null) {
            this.partnerType = mLiveGetInfo.getRecordStandliveEntity().getPartnerType();
        }
        startLoading();
        turnDownVoice();
    }


    /**
     * Same as the other constructor but also stores interactionId, which closeVideo uses to stop
     * the matching RTC video.
     */
    public BaseGameNativePager(Context context, LiveGetInfo liveGetInfo, String date, String pageIds, int gameType, GroupClassGameContract.Presenter presenter, String interactionId) {
        super(context);
        mLogtf = new LogToFile(mContext, GroupClassGamePresenter.TAG);
        mLiveGetInfo = liveGetInfo;
        this.date = date;
        this.pageIds = pageIds;
        this.gameType = gameType;
        this.presenter = presenter;
        this.interactionId = interactionId;
        if (liveGetInfo.getRecordStandliveEntity() != null) {
            this.partnerType = mLiveGetInfo.getRecordStandliveEntity().getPartnerType();
        }
        startLoading();
        turnDownVoice();
    }


    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_groupclass_game_hotairballoon, null);
        wvSubjectWeb = (WebView) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web);
        ivCourseRefresh = (ImageView) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_livevideo_course_refresh);
        ivWebViewRefresh = (ImageView) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_livevideo_subject_refresh);
        rlSubjectLoading = (RelativeLayout) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_subject_loading);
        ivLoading = (ImageView) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_data_loading_show);
        pgCourseProg = (ProgressBar) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.pg_livevideo_new_course_prog);//答题时加载课件的进度条
        tvDataLoadingTip = (TextView) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_data_loading_tip);

        return view;
    }

    @Override
    public void initData() {
        logger.d("initData()");
        super.initData();
        initWebView();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    //初始化webview
    private void initWebView() {
        logger.d("initWebView");
        try {
            // A null date or invalid JSON leaves the list empty, so getProtocal falls back to "1";
            // e.g. a date of ["2"] gives protocol "2".
            testsProtocalList = new ArrayList<>();
            if (date != null) {
                //协议类型
                JSONArray jsonArray = new JSONArray(date);
                for (int i = 0; i < jsonArray.length(); i++) {
                    testsProtocalList.add(jsonArray.optString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cache is keyed by the live id and pageIds and serves the intercepted requests below.
        newCourseCache = new GroupCourseCache(mContext, mLiveGetInfo.getId(), pageIds, true);
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Console messages that mention sendToCourseware are reported as a caught
                // exception; the message is still passed on.
                if (("" + consoleMessage.message()).contains("sendToCourseware")) {
                    LiveCrashReport.postCatchedException(new LiveException(BaseGameNativePager.this.TAG));
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        wvSubjectWeb.setWebViewClient(new CourseWebViewClient());
        // Only loadComplete and coursewareDoing are acted on; other types are ignored, and a
        // message without "type" throws a JSONException that is only printed.
        wvSubjectWeb.addJavascriptInterface(new StaticWeb(mContext, wvSubjectWeb, pageIds, creattime, new StaticWeb.OnMessage() {
            @Override
            public void postMessage(String where, String posturl, final JSONObject object, String origin) {
                try {
                    String type = object.getString("type");
                    if ("loadComplete".equals(type)) {
                        onLoadComplete(where, object);
                    } else if ("coursewareDoing".equals(type)) {
                        onCoursewareDoing(where, object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }), "xesApp");
        //课件地址
        String url = mGroupClassGameEntity.getPageList().get(0).getPreviewPath();
        // Protocol empty, "0" or "1" loads the URL as is. Any other value appends
        // cw_platform=android, e.g. ".../index.html?a=1" becomes
        // ".../index.html?a=1&cw_platform=android".
        if (TextUtils.isEmpty(getProtocal()) || TextUtils.equals("0", getProtocal()) || TextUtils.equals("1", getProtocal())) {
            wvSubjectWeb.loadUrl(url);
        } else {
            String paramsChar = "?";
            if (url.contains(paramsChar)) {
                paramsChar = "&";
            }
            String loadUrl = url + paramsChar + "cw_platform=android";
            wvSubjectWeb.loadUrl(loadUrl);
        }

    }

    /**
     * 前端页面加载成功时的回调
     */
    protected void onLoadComplete(String where, JSONObject object) {
        // Marks when answering starts; stopLoading is posted because JS interface callbacks can
        // arrive off the main thread and it changes view visibility.
        startAnswerTime = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                stopLoading();
            }
        });

    }

    /**
     * 课件中正在做题动作的回调
     */
    protected void onCoursewareDoing(String where, JSONObject object) {

    }

    /**
     * Integer mean over every score in every list; e.g. [[80,90],[70]] gives 240/3 = 80 and
     * [[1,2]] gives 3/2 = 1. Null or empty lists are skipped, and no scores at all returns 0.
     */
    protected int getArgScore() {
        int num = 0;
        int count = 0;
        if (scoreMatrix != null && scoreMatrix.size() > 0) {
            for (int i = 0; i < scoreMatrix.size(); i++) {
                List<Integer> scoreList = scoreMatrix.get(i);
                if (scoreList != null && scoreList.size() > 0) {
                    for (int j = 0; j < scoreList.size(); j++) {
                        num += scoreList.get(j);
                    }
                    count = count + scoreList.size();
                }
            }
            if (count > 0) {
                return num / count;
            }
        }

        return 0;

    }

    /**
     * 开始加载试题
     */
    private void startLoading() {
        logger.d("startLoading()");
        // Any exception here, including a not-yet-bound ivLoading, is caught and logged under
        // "onStart".
        try {
            Drawable drawable = mContext.getResources().getDrawable(com.evrirex.parentsmeeting.modules.livevideo.R.drawable.animlst_app_loading);
            ivLoading.setBackground(drawable);
            AnimationDrawable appLoadingAnimations = (AnimationDrawable) drawable;
            appLoadingAnimations.start();
        } catch (Exception e) {
            if (mLogtf != null) {
                mLogtf.e("onStart", e);
            }
        }
    }

    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        logger.d("onProgressChanged() : progress = " + newProgress);
    }

    /**
     * 加载成功后的隐藏
     */
    private void stopLoading() {
        logger.d("stopLoading()");
        rlSubjectLoading.setVisibility(View.GONE);
        if (ivLoading != null) {
            try {
                Drawable background = ivLoading.getBackground();
                if (background instanceof AnimationDrawable) {
                    ((AnimationDrawable) background).stop();
                }
            } catch (Exception e) {
                if (mLogtf != null) {
                    mLogtf.e("onStop", e);
                }
            }
        }
    }

    //webview
    protected class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {


        /**
         * Index and JS requests are intercepted here only when the protocol is not "2".
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
            String url = "" + request.getUrl();
            if (!TextUtils.equals("2", getProtocal())) {
                if (url.contains(".html")) {
                    if (!addJs) {
                        addJs = true;
                        // If the cache cannot serve the first .html page, loading is stopped on
                        // the main handler and a refresh toast is shown. The request then still
                        // falls through to the general cache below.
                        WebResourceResponse response = newCourseCache.interceptIndexRequest(view, url);
                        if (response != null) {
                            return response;
                        }
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                wvSubjectWeb.stopLoading();
                            }
                        });
                        XesToastUtils.showToast(mContext, "加载失败，请刷新");
                    }
                } else if (url.contains(WebInstertJs.indexStr())) {
                    WebResourceResponse response = newCourseCache.interceptJsRequest(view, url);
                    if (response != null) {
                        return response;
                    }
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            wvSubjectWeb.stopLoading();
                        }
                    });
                    XesToastUtils.showToast(mContext, "加载失败，请刷新");

                }
            }
            // Reached for every request, whatever the protocol; when the cache returns null, the
            // superclass handles the URL.
            WebResourceResponse response = newCourseCache.shouldInterceptRequest(view, url);
            if (response != null) {
                logger.d("shouldInterceptRequest:url=" + url);
                return response;
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        protected void otherMsg(StableLogHashMap logHashMap, String currentUrl) {

        }

        @Override
        public void onHttpCode(String url, int code) {
            // Forwards HTTP status codes reported by the cache to the page's HTTP error handling,
            // with an empty description.
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }
    }


    /**
     * Adds a liveinfo object to the outgoing message. If building it fails, the failure is
     * reported and the message is still sent without it.
     */
    protected void sendToCourseware(WebView webView, JSONObject jsonObject, String type) {
        try {
            JSONObject liveinfojson = new JSONObject();
            liveinfojson.put("liveid", mLiveGetInfo.getId());
            liveinfojson.put("userid", mLiveGetInfo.getStuId());
            liveinfojson.put("testid", pageIds + "");
            liveinfojson.put("creattime", creattime + "");
            liveinfojson.put("time", "" + System.currentTimeMillis());
            jsonObject.put("liveinfo", liveinfojson);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        mLogtf.d("[chenming] sendToCourseware() : data = " + jsonObject.toString());
        StaticWeb.sendToCourseware(webView, jsonObject, type, getProtocal());
    }

    /**
     * Returns the first parsed protocol or "1". It needs initWebView to have created
     * testsProtocalList first.
     */
    private String getProtocal() {
        String protocal = "1";
        if (testsProtocalList.size() > 0) {
            protocal = testsProtocalList.get(0);
        }
        return protocal;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        wvSubjectWeb.destroy();
        // Restores the saved volume only if it was lowered and not yet restored.
        if (mAM != null && !isVolumeResume) {
            mAM.setStreamVolume(voiceType, mVolume, 0);
            isVolumeResume = true;
        }
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            basePlayerFragment.setMuteMode(false);
        }
    }

    /***
     * 兔斯基开始动画
     */
    private void coursewareComeOn() {
        //兔斯基开始动画
        JSONObject comeOnJson = new JSONObject();
        try {
            comeOnJson.put("type", "coursewareComeOn");
            comeOnJson.put("comeOn", true);
            StaticWeb.sendToCourseware(wvSubjectWeb, comeOnJson, "*", getProtocal());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPresenter(GroupClassGameContract.Presenter presenter) {
        this.presenter = presenter;
    }


    public void onGetCoursewareSuccess(GroupClassGameEntity groupClassGameEntity) {
        this.mGroupClassGameEntity = groupClassGameEntity;
        // Uses only the first page; the number of answer entries sets how many score, voice-time
        // and right/wrong slots are added.
        this.mCoursewareInfo = groupClassGameEntity.getPageList().get(0).getCoursewareInfo();


        //处理下语音测评的分
        for (int i = 0; i < mCoursewareInfo.getAnswerList().size(); i++) {
            scoreMatrix.add(i, new ArrayList<Integer>());
            voiceTimeList.add(0d);
            isRightList.add(false);
        }
        // Starts each courseware load with a fresh answer array.
        userAnswer = new JSONArray();

        groupGameUpload = new GroupGameUpload(mContext);
        // initData needs the entity set above, because initWebView reads its page list.
        initData();
        initListener();

    }

    /**
     * 获取课件失败 自定义给presenter反馈操作
     */
    public void onGetCoursewareFail() {

    }



    /**
     * 语音测评命中回调
     */
    public void onIrcHitSentence(int wordId, int pageId, int stuId, int score, int combo) {

    }

    private void turnDownVoice() {
        // partnerType 1 lowers the voice-call stream; every other value lowers the music stream.
        if (partnerType == 1) {
            voiceType = AudioManager.STREAM_VOICE_CALL;
        } else {
            voiceType = AudioManager.STREAM_MUSIC;
        }
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAM.getStreamMaxVolume(voiceType);
        mVolume = mAM.getStreamVolume(voiceType);
        // Sets 30% of the maximum, cut down to a whole number, e.g. a maximum of 15 gives 4.
        int currentVolume = (int) (mMaxVolume * 0.3f);
        mAM.setStreamVolume(voiceType, currentVolume, 0);
        isVolumeResume = false;
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            basePlayerFragment.setMuteMode(true);
        }
    }

    protected void closeVideo() {
        // Does nothing when no RTCVideoAction is registered for this context.
        RTCVideoAction videoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
        if (videoAction != null) {
            videoAction.updateSpread(false);
            videoAction.stopVideoByInteractionId(interactionId);
            videoAction.updateAssessmentMode(false, true);
        }
    }

    /**
     * Empty hook for subclasses to submit their answers.
     */
    public void submitData(boolean isForce) {
    }

    /**
     * Empty hook for subclasses to show the result page.
     */
    public void showResultPager(JSONObject result, boolean isForce) {
    }
}
