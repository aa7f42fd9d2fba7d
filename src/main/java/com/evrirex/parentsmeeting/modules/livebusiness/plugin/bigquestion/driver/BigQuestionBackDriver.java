/*
 * Pops a big question up directly during playback when a signal message arrives and the current
 * playback second falls inside the message's beginTime/endTime window. Inside the window,
 * onMessage registers once for wrong-question-book events and then fetches the question. It uses
 * the QuestionManager cache when that has an entry, otherwise a QuestionBusiness request. The
 * success path parses a CourseWarePageEntity, hands it to BigQuestionLiveBill, keeps it in
 * mCourseWarePageEntity and opens the wrong-question book when its dotId is nonzero. Outside the
 * window it closes the courseware, closes the book for the stored entity and clears that entity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionDestroySelfListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util.BusinessCourseUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.wrongquestion.WrongQuestionBookBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.BigQuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.bill.BigQuestionLiveBill;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大题回放插件, 题目直接弹出
 */
public class BigQuestionBackDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    /**
     * 互动id
     */
    private String mInteractId;

    /**
     * 加载类型 loadType
     */
    private int mLoadType;

    /**
     * 请求习题
     */
    private QuestionBusiness mBusiness;

    /**
     * 视频提问实体
     */
    private VideoQuestionEntity videoQuestionEntity;

    /**
     * 当前大题实体
     */
    private CourseWarePageEntity mCourseWarePageEntity;

    /**
     * 大题直接弹出的 billView
     */
    private BigQuestionLiveBill bigQuestionLiveBill;

    /**
     * 是否已注册错题本事件
     */
    private boolean isRegister = false;

    /**
     * The bill is built once per driver. Its self-destroy callback is routed into this driver's
     * onDestroy, so tearing down the view also releases the event bus registration.
     */
    public BigQuestionBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        bigQuestionLiveBill = new BigQuestionLiveBill(this, mLiveRoomProvider, mInitModuleJsonStr);
        bigQuestionLiveBill.setQuestionDestroySelfListener(new QuestionDestroySelfListener() {
            @Override
            public void destroySelf() {
                onDestroy();
            }
        });
    }


    /**
     * Only the bill's view is closed here. Unlike the out-of-window branch of onMessage,
     * mCourseWarePageEntity is kept and the wrong-question book is not closed.
     */
    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        Loger.d("BigQuestionBackDriver onSeekRangeOut");
        if (bigQuestionLiveBill != null) {
            bigQuestionLiveBill.closeView();
        }
    }

    @Override
    public void onDestroy() {
        if (bigQuestionLiveBill != null) {
            bigQuestionLiveBill.onDestroy();
        }

        // The flag is cleared before unregistering, so a second onDestroy call, for example one
        // from the bill's destroy listener and one from the host, unregisters only once.
        if (isRegister) {
            isRegister = false;
            PluginEventBus.unregister("WrongQuestionBookSend", this);
        }
    }


    /**
     * 因为只有题目，所以直接弹出请求当前习题
     *
     * @param ircTypeKey
     * @param message 答题卡的属性
     */
    @Override
    public void onMessage(String ircTypeKey, String message) {

        Loger.d("BigQuestionBackDriver：ircTypeKey： " + ircTypeKey + " message: " + message);

        try {
            JSONObject jsonObject = new JSONObject(message);
            // 取信令里的 beginTime 与 endTime，用于判断当前播放位置是否处于该题的时间范围内
            long beginTime = jsonObject.optLong("beginTime");
            long endTime = jsonObject.optLong("endTime");
            // 播放器的播放时间转成秒单位
            long time = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
            // The window is half-open. With beginTime 100 and endTime 160, a play time of 159999
            // ms gives 159 and opens the question, while 160000 ms gives 160 and closes it. If
            // endTime is absent, optLong yields 0 and no play time can fall inside.
            if (time >= beginTime && time < endTime) {
                // 符合时间范围的需要打开答题卡

                // 第一步，注册回放事件，注册可触发方法 onChanged
                if (!isRegister) {
                    // The flag keeps repeated signals for the same playback from registering this
                    // observer on the bus more than once.
                    isRegister = true;
                    PluginEventBus.register(this,
                            "WrongQuestionBookSend", this);
                }


                // 第二步，请求题目
                requestTestInfo(jsonObject.getJSONObject("properties"), "");

            } else {
                // 不在时间范围内时关闭界面
                if (bigQuestionLiveBill != null) {
                    bigQuestionLiveBill.closeCourseWare("");
                }

                // 关闭书籍
                if (isCoverWrongQuestionBook(mCourseWarePageEntity)) {
                    WrongQuestionBookBridge.closeWrongQuestionEvent(getClass(), 2);
                }
                mCourseWarePageEntity = null;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求大题
     *
     * @param properties
     * @param signalType
     */
    private void requestTestInfo(JSONObject properties, String signalType) {
        // optString gives an empty string when interactionId is absent, and that empty id is still
        // used for logging and the cache key.
        final String interactId = properties.optString("interactionId");

        BigQuestionLog.start(mDLLogger, interactId, signalType, BigQuestionLog.BIGQUESTIONEVENTTYPE);

        int loadType = properties.optInt("loadType");

        // mLoadType and mInteractId hold the latest request's values. mInteractId is what
        // showQuestion writes into its debug logs.
        mLoadType = loadType;

        mInteractId = interactId;

        // The business object is created lazily on the first request and reused for later ones.
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(mLiveRoomProvider.getHttpManager());
        }
        // 课件ID
        final int courseWarId = properties.optInt("coursewareId");
        // 关联课件ID
        final int packageId = properties.optInt("packageId");
        // 关联页ID
        final String pageIds = getPageIdStr(properties);
        // 直播间ID
        final String planId = properties.optString("planId");


        int dotId = properties.optInt("dotId");
        int gold = properties.optInt("gold");

        // 答题时长
        int timeOut = properties.optInt("time");

        // The cache is keyed by plan, courseware, package, page ids and interaction id together. A
        // change in any one of them misses the cache and goes to the network.
        String cache = QuestionManager.getInstance().getQuestion(planId, String.valueOf(courseWarId), String.valueOf(packageId), String.valueOf(pageIds), interactId);

        // On a cache hit the parsed data is posted to the main thread and the method returns
        // without a network call. If the cached text is not valid JSON, the exception is caught
        // and control falls through to the request below.
        if (!TextUtils.isEmpty(cache)) {
            try {
                final JSONObject json = new JSONObject(cache);
                final int finalDotId = dotId;
                final int finalGold = gold;
                final int finalLoadType = loadType;
                // The value carried under this name is the answer duration read from the time
                // property.
                final int finalContentId = timeOut;
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BigQuestionLog.popup(mDLLogger, interactId, BigQuestionLog.BIGQUESTIONEVENTTYPE, false, true, "");
                        getQuestionInfoSuccessHandle(json, courseWarId, packageId, pageIds, interactId, finalDotId, finalLoadType, finalContentId, finalGold);
                    }
                });
                return;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        String getCourseWaveUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getCourseWare");
        final int finalLoadType = loadType;
        final int finalDotId1 = dotId;
        final int finalGold1 = gold;
        final int finalContentId1 = timeOut;
        // The request takes bizId and the plan id from the room's plan info, and sends dotId as a
        // string. Failure and error both only toast and log; they neither retry nor close a
        // question already on screen.
        mBusiness.getBigQuestionTestInfo(getCourseWaveUrl, 1
                , mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId()
                , mLiveRoomProvider.getDataStorage().getPlanInfo().getId()
                , courseWarId, packageId, pageIds, String.valueOf(finalDotId1), interactId, finalLoadType, new HttpCallBack() {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        XesToastUtils.showToast(msg);
                        BigQuestionLog.bigQuestionDebug(mDLLogger, interactId, "courseWarePage/get=" + msg);
                        BigQuestionLog.popup(mDLLogger, interactId, BigQuestionLog.BIGQUESTIONEVENTTYPE, false, false, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        BigQuestionLog.popup(mDLLogger, interactId, BigQuestionLog.BIGQUESTIONEVENTTYPE, false, false, responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        BigQuestionLog.popup(mDLLogger, interactId, BigQuestionLog.BIGQUESTIONEVENTTYPE, false, true, "");

                        // If the response holds no JSON object, the success handler receives null
                        // and nothing is shown.
                        JSONObject data = (JSONObject) responseEntity.getJsonObject();

                        getQuestionInfoSuccessHandle(data, courseWarId, packageId, pageIds, interactId, finalDotId1, finalLoadType, finalContentId1, finalGold1);
                    }
                });
    }

    /**
     * Ids from the signal are written over the parsed entity, so the courseware, package, page,
     * interaction and dot ids always follow the signal rather than the response body.
     */
    private void getQuestionInfoSuccessHandle(JSONObject data, int courseWarId, int packageId, String pageIds, String interactId, int finalDotId1, int finalLoadType, int finalContentId1, int finalGold1) {
        if (data != null) {
            String dataString = data.toString();
            CourseWarePageEntity courseWarePageEntity = JSON.parseObject(dataString, CourseWarePageEntity.class);
            courseWarePageEntity.setPackageId(packageId);
            courseWarePageEntity.setCourseWareId(courseWarId);
            courseWarePageEntity.setPageIds(pageIds);
            courseWarePageEntity.setInteractIds(interactId);

            courseWarePageEntity.setDotId(finalDotId1);
            showQuestion(courseWarePageEntity, finalLoadType);

            // 请求习题后，更新实体
            mCourseWarePageEntity = courseWarePageEntity;
            if (isCoverWrongQuestionBook(courseWarePageEntity)) {
                // 开启书籍
                WrongQuestionBookBridge.openWrongQuestionEvent(getClass(), 2, interactId);
            }

        }
    }

    /**
     * 是否需要打开 错题本
     *
     * @param courseWarePageEntity
     * @return
     */
    private boolean isCoverWrongQuestionBook(CourseWarePageEntity courseWarePageEntity) {
        // Only a nonzero dotId counts. An entity with dotId 0, or a null entity, neither opens nor
        // closes the wrong-question book.
        if (courseWarePageEntity != null && courseWarePageEntity.getDotId() != 0) {
            return true;
        }
        return false;
    }

    private void showQuestion(CourseWarePageEntity courseWarePageEntity, int finalLoadType) {
        // When an app upgrade is required the user gets a toast and nothing is loaded. The caller
        // still stores the entity afterwards.
        if (BusinessCourseUtil.isShowUpdateApp(courseWarePageEntity)) {
            XesToastUtils.showToast("该app不支持该互动，需要升级");
            mDLLoggerToDebug.d("app 需要升级, mInteractId: " + mInteractId);
            return;
        }
        // The processed entity only replaces the local reference. The caller keeps and stores the
        // unprocessed one.
        courseWarePageEntity = BusinessCourseUtil.getBusinessQuestionAnswer(courseWarePageEntity);

        // An empty page list stops loading, so the bill is never handed a question with no pages.
        if (courseWarePageEntity.getPageList().isEmpty()) {
            mDLLoggerToDebug.d("互动题数据异常无法加载试题, mInteractId: " + mInteractId);
            return;
        }

        bigQuestionLiveBill.loadCourseWare2(0, 0, courseWarePageEntity, 0);
    }

    /**
     * 获取 pageId 统一处理
     *
     * @param properties
     * @return
     */
    private String getPageIdStr(JSONObject properties) {
        String str = "";
        // pageId wins when it is present and non-empty; otherwise pageIds is used, and an empty
        // string is returned when neither exists. For example, {"pageId":"","pageIds":"12,13"}
        // yields "12,13".
        if (properties.has("pageId")) {
            str = properties.optString("pageId");
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        }
        if (properties.has("pageIds")) {
            str = properties.optString("pageIds");
        }
        return str;
    }



    private boolean isCourseWare(JSONObject jsonObject) {
        // Category 110 is always false. For other categories the result is true only when
        // properties.loadType is 0, and a missing loadType also reads as 0. A missing properties
        // object throws and falls through to false.
        if (jsonObject != null && jsonObject.has("category")) {
            int contextId = jsonObject.optInt("category");
            if (contextId == 110) {
                return false;
            }
            try {
                JSONObject propertiesJson = jsonObject.getJSONObject("properties");
                int loadType = propertiesJson.optInt("loadType");
                if (loadType == 0) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 处理错题本事件
     *
     * @param pluginEventData
     */
    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String key = pluginEventData.getOperation();
        // Only the show_wrong_question_book_send_big operation is handled. Its url string is
        // passed to the bill as the data to submit, and every other operation is ignored.
        switch (key) {
            case "show_wrong_question_book_send_big":
                String properties = pluginEventData.getString("url");
                // 提交错题本
                bigQuestionLiveBill.submitWrongQuestionBook(properties);
                break;
            default:
                break;
        }
    }
}
