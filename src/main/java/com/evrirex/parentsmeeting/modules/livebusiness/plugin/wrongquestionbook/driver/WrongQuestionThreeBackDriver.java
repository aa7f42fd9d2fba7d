/*
 * Turns courseware markers from playback metadata into opening and closing of the wrong-question
 * book, and submits the current page's tests on request. When the metadata request succeeds,
 * events of irc type 50 are parsed into courseWareBeans and sorted by begin time. Each playing
 * tick picks the latest marker that has already started and, when the marker changes, posts an
 * open or close event through WrongQuestionBookBridge; the posted task also records it in
 * mCurCourseWareBean. A "show_wrong_question_book_send_YW" bus event then POSTs that marker's
 * tests, so a marker must have been reached before a submit can build its body.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.wrongquestionbook.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.cyranor.uitls.utils.StringUtils;
import com.google.gson.JsonObject;
import com.evrirex.base.live.framework.callback.FrameworkRequestCallback;
import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.utils.LiveConvertUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.wrongquestion.WrongQuestionBookBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.ThreadWorker;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.driver.BaseDataDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.debug.DebugIgnoreTouchAreaData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回放时根据课件打点开关错题本，并提交错题
 */
public class WrongQuestionThreeBackDriver extends BaseDataDriver implements Observer<PluginEventData> {

    private boolean isLocal;
    /**
     * Filled only by buildCourseWarePoints, which clears and rebuilds it on each metadata success
     * and leaves it sorted ascending by playbackBeginTime.
     */
    private final List<CourseWareBean> courseWareBeans = new ArrayList<>();
    private Context mContext;
    /**
     * Starts as "in-class" or "in-training" from the room data, later replaced by the "mode"
     * message value; here it is only logged.
     */
    private String mCurrentMode;
    private final ThreadWorker threadWorker;
    /**
     * Set true after an open event and false after a close, so a close is sent only when the book
     * was opened.
     */
    private boolean isOpenWrongQuestionBook;
    /**
     * Marker picked on the previous tick, compared by reference; it is updated on the tick path,
     * unlike mCurCourseWareBean, which is set inside the posted task.
     */
    private CourseWareBean lastCourseWareBean;
    /**
     * Marker whose open or close was last dispatched; getBaseJson reads every course field of the
     * submit body from it.
     */
    private CourseWareBean mCurCourseWareBean;

    private PlayerTimeCallBack callBack = new PlayerTimeCallBack() {

        @Override
        public void onPlaying(long currentPosition, long duration) {
            //发消息
            mCurrentPosition = LiveConvertUtils.millis2TimeSpan(currentPosition, 1000);
            // The converted position is compared with playbackBeginTime values, so both must use
            // the same unit.
            checkCourseWareProgress(mCurrentPosition);
        }

        @Override
        public void onSeiCurrent(long mCurSei) {
            // Only stored; nothing in this class reads it.
            WrongQuestionThreeBackDriver.this.mCurSei = mCurSei;
        }
    };
    private long mCurrentPosition;
    private long mCurSei;
    private FrameworkRequestCallback frameworkRequestCallback = new FrameworkRequestCallback() {
        @Override
        public void onMetaDataRequestSuccess() {
            // Markers are rebuilt only when the provider, its storage, the metadata entity and the
            // event list are all present and non-empty.
            if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null && mLiveRoomProvider.getDataStorage().getMetadataEntity() != null
                    && !XesEmptyUtils.isEmpty(mLiveRoomProvider.getDataStorage().getMetadataEntity().event)) {
                //构建打点
                buildCourseWarePoints(mLiveRoomProvider.getDataStorage().getMetadataEntity().event);
            }
        }
    };

    public WrongQuestionThreeBackDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        // initMode must run after super, because it reads the mLiveRoomProvider field set there.
        mContext = provider.getWeakRefContext().get();
        initMode();
        threadWorker = new ThreadWorker(WrongQuestionThreeBackDriver.class.getSimpleName(), 66);
        // Three channels are registered, but onChanged acts on a single operation name and ignores
        // the rest.
        PluginEventBus.register(this,"media_player",this);
        PluginEventBus.register(this,"player_notice",this);
        PluginEventBus.register(this,"WrongQuestionBookSend",this);
        initListener();
    }

    /**
     * 初始化直播模式
     */
    private void initMode() {
        String playbackVideoMode = mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode();
        // Example: a playback mode of "1" gives "in-class"; any other value, null included, gives
        // "in-training".
        mCurrentMode = TextUtils.equals(String.valueOf(1), playbackVideoMode) ? "in-class" : "in-training";
        onModeChange();
    }

    private void initListener() {
        // Without a playback provider no ticks arrive, so markers are never checked and the book
        // is never opened.
        if (mLiveRoomProvider.getPlaybackProvider() != null) {
            mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(callBack);
        }
        mLiveRoomProvider.addFrameworkRequestCallBack(frameworkRequestCallback);
    }


    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
    }

    @Override
    protected void onLifecycleStart(LifecycleOwner owner) {
        super.onLifecycleStart(owner);
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
    }

    @Override
    protected void onLifecycleStop(LifecycleOwner owner) {
        super.onLifecycleStop(owner);
    }

    @Override
    public void onDestroy() {
        DebugIgnoreTouchAreaData.removeIgnoreTouchArea(TAG);
        if (mLiveRoomProvider != null && mLiveRoomProvider.getPlaybackProvider() != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(callBack);
        }
        // These unregister calls mirror the three channels registered in the constructor.
        PluginEventBus.unregister("media_player",this);
        PluginEventBus.unregister("player_notice",this);
        PluginEventBus.unregister("WrongQuestionBookSend",this);
        if (threadWorker != null) {
            threadWorker.destroy();
        }
        logToFile("错题本回放退出");
    }

    @Override
    public void onMessage(String ircTypeKey, String jsonObjectData) {
        // Malformed JSON is only printed; a well-formed message with a key other than "mode" is
        // ignored.
        try {
            JSONObject jsonObject = new JSONObject(jsonObjectData);
            switch (ircTypeKey) {
                case "mode":
                    //模式切换
                    String mode = jsonObject.optString(ircTypeKey);
                    // An empty mode or one equal to the current mode leaves state unchanged and
                    // skips the log.
                    if (TextUtils.isEmpty(mode) || TextUtils.equals(mode, mCurrentMode)) {
                        break;
                    }
                    mCurrentMode = mode;
                    onModeChange();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //检查是否点到互动题
    private void checkCourseWareProgress(long position) {
        // Non-positive positions are skipped, so nothing is sent until playback reports a position
        // above zero.
        if (position <= 0) {
            return;
        }
        if (XesEmptyUtils.isNotEmpty(courseWareBeans)) {
            int index = -1;
            // The scan keeps the last index whose begin time is at or before the position; with
            // the list sorted, that is the latest started marker. Example: begin times 10, 40, 90
            // and position 50 give index 1 (40).
            for (int i = 0; i < courseWareBeans.size(); i++) {
                if (courseWareBeans.get(i).playbackBeginTime <= position) {
                    index = i;
                }
            }
            CourseWareBean courseWareBean;
            if (index != -1) {
                courseWareBean = courseWareBeans.get(index);
            } else {
                // Before the first marker starts, position 5 in the example above, the first
                // marker is still chosen, so its open or close applies early.
                courseWareBean = courseWareBeans.get(0);
            }

            // Reference equality: after a rebuild every marker is a new object, so the next tick
            // re-sends even if the position stays on the same page.
            if (lastCourseWareBean == null || courseWareBean != lastCourseWareBean) {
                final CourseWareBean bean = courseWareBean;
                // The send and the mCurCourseWareBean update run later in the posted task, in that
                // order.
                post(() -> {
                    Log.e(TAG,"发送 错题本checkCourseWareProgress: "+bean.toString());
                    sendWrongQuestionBook(bean);
                    mCurCourseWareBean = bean;
                });
            }
            // Updated at once, so further ticks on the same marker post nothing.
            lastCourseWareBean = courseWareBean;
        }
    }

    /**
     * 设置错题本开启打点信息
     */
    private void sendWrongQuestionBook(CourseWareBean courseWareBean) {
        // The book is opened only when the marker has at least one testId and isInteract is 2.
        // Example: isInteract 1 with tests leads to a close if the book is open, and to no event
        // otherwise.
        if (courseWareBean.testIds==null || courseWareBean.testIds.size()<= 0 || courseWareBean.isInteract != 2) {
            if (isOpenWrongQuestionBook) {
                //错题本已开启，发送关闭
                WrongQuestionBookBridge.closeWrongQuestionEvent(WrongQuestionThreeBackDriver.this.getClass(),3);
                isOpenWrongQuestionBook = false;
            }
            return;
        }
        String testPaperName = "";
        // The name joins plan id, courseWareId and pageId with no separators. Example: "123",
        // "45", "6" gives "ctb_123456". If either id is null the name stays empty.
        if (courseWareBean.courseWareId != null && courseWareBean.pageId !=null) {
          testPaperName = "ctb_" + mLiveRoomProvider.getDataStorage().getPlanInfo().getId() + courseWareBean.courseWareId + courseWareBean.pageId;
        }
        // Sent on every entry into a qualifying marker, even when the book is already open.
        WrongQuestionBookBridge.openWrongQuestionEvent(WrongQuestionThreeBackDriver.this.getClass(),3,testPaperName);
        isOpenWrongQuestionBook = true;
    }

    private void buildCourseWarePoints(List<MetaDataEvent> events) {
        if (XesEmptyUtils.isEmpty(events)) {
            logToFile("回放课件打点信息为空");
            return;
        }
        courseWareBeans.clear();
        for (MetaDataEvent cacheItem : events) {
            try {
                // Only events of irc type 50 with non-null properties become markers.
                if (cacheItem.getIrcType() != 50) {
                    continue;
                }
                JsonObject courseWareObject = cacheItem.getProperties();
                if (courseWareObject == null) {
                    continue;
                }
                long beginTime = cacheItem.getBeginTime();
                CourseWareBean courseWareBean = CourseWareBean.parse(courseWareObject);
                if (courseWareBean != null) {
                    // The begin time comes from the metadata event itself, not from the parsed
                    // properties.
                    courseWareBean.playbackBeginTime = beginTime;
                    courseWareBeans.add(courseWareBean);
                } else {
                    logToFile("解析出脏数据");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Debug builds rethrow the parse failure. Other builds log it and continue with
                // the next event, so one bad event skips only itself.
                if (AppConfig.DEBUG) {
                    throw e;
                }
                logToFile("回放课件打点解析异常" + (e != null ? "" + e : ""));
            }
        }

        // Sorts by playbackBeginTime, which is the value checkCourseWareProgress reads.
        Collections.sort(courseWareBeans, new Comparator<CourseWareBean>() {
            @Override
            public int compare(CourseWareBean left, CourseWareBean right) {
                // The long difference is reduced to -1, 0 or 1 because compare must return an int.
                long value = left.playbackBeginTime - right.playbackBeginTime;
                if (value > 0) {
                    return 1;
                }
                if (value < 0) {
                    return -1;
                }
                return 0;
            }
        });
    }

    private void onModeChange() {
        logToFile("主讲辅导切换" + mCurrentMode);
    }


    @Override
    public void onChanged(PluginEventData model) {
        // The event's "url" may be empty, and the -1 position makes the offset come from the
        // current marker's begin time.
        switch (model.getOperation()){
            case "show_wrong_question_book_send_YW":
                String url = model.getString("url");
                submitWrongQuestionBook(url,-1);
                break;
            default:
                break;
        }
    }

   public void submitWrongQuestionBook(String url, int currentPosition) {
        // A position of -1 takes the offset from mCurCourseWareBean.playbackBeginTime cast to int;
        // any other value is used directly.
        JSONObject jsonObject = getBaseJson(currentPosition == -1?(int) mCurCourseWareBean.playbackBeginTime : currentPosition);
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(jsonObject.toString());
        // An empty url falls back to the built-in addTest endpoint.
        if (StringUtils.isEmpty(url)) {
            url = "https://api.example/v1/student/wrongtest/addTest";
        }
        mLiveRoomProvider.getHttpManager().sendJsonPostDefault(url, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Every outcome goes back through the bridge with type 3: true on success, false
                // with a message and code otherwise.
                WrongQuestionBookBridge.wrongQuestionBookCallBack(WrongQuestionThreeBackDriver.this.getClass(),3,true);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // A transport failure reports the message with a business code of 0.
                WrongQuestionBookBridge.wrongQuestionBookCallBack(WrongQuestionThreeBackDriver.this.getClass(),3,false,msg,0);

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // A server-side error forwards both the response's message and its business code.
                WrongQuestionBookBridge.wrongQuestionBookCallBack(WrongQuestionThreeBackDriver.this.getClass(),3,false,responseEntity.getErrorMsg(),responseEntity.getBusinessCode());
            }
        });
    }

    private JSONObject getBaseJson(int currentPlayPosition) {
        JSONObject jsonObject = new JSONObject();
        // Only JSONException is caught here; a non-numeric plan id, user id, packageId,
        // courseWareId, pageId or testId throws a NumberFormatException out to the caller.
        try {
            jsonObject.put("bizId", mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            jsonObject.put("planId", Integer.parseInt(mLiveRoomProvider.getDataStorage().getPlanInfo().getId()));
            jsonObject.put("packageId", Integer.valueOf(mCurCourseWareBean.packageId));
            jsonObject.put("pageIds", mCurCourseWareBean.pageId);
            jsonObject.put("courseWareId", Integer.valueOf(mCurCourseWareBean.courseWareId));
            jsonObject.put("classId", mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
            jsonObject.put("teamId", mLiveRoomProvider.getDataStorage().getCourseInfo().getTeamId());
            jsonObject.put("stuId", Integer.parseInt(mLiveRoomProvider.getDataStorage().getUserInfo().getId()));
            jsonObject.put("stuCouId", mLiveRoomProvider.getDataStorage().getPlanInfo().getStuCouId());
            jsonObject.put("isPlayback", mLiveRoomProvider.getDataStorage().isPlayback() ? 1 : 0);
            jsonObject.put("isInteract", mCurCourseWareBean.isInteract);
            jsonObject.put("offset", currentPlayPosition);

            // One entry per testId, each sharing the marker's pageId. Example: pageId "6" and
            // testIds "11", "12" give two entries, pageId 6 with testId 11 and pageId 6 with
            // testId 12.
            JSONArray jsonArray = new JSONArray();
            if (mCurCourseWareBean.testIds != null && mCurCourseWareBean.testIds.size() > 0) {
                for (int i = 0;i < mCurCourseWareBean.testIds.size(); i++){
                    JSONObject object = new JSONObject();
                    object.put("pageId", Integer.parseInt(mCurCourseWareBean.pageId));
                    object.put("testId", Integer.parseInt(mCurCourseWareBean.testIds.get(i)));
                    jsonArray.put(object);
                }
            }
            // testAnswer holds the array's JSON text as a string, not a nested array; with no
            // tests it is an empty array's text.
            jsonObject.put("testAnswer", jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
