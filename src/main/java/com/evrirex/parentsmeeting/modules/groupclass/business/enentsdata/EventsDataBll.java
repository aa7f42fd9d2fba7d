/*
 * Turns a list of timed interaction events into start and end notices that follow the playback
 * position. Once the room is set up, getEventsData posts a request to a URL taken from the room
 * config and parses the reply into EventDataBean objects, each with a begin time, an end time, a
 * category and properties. Progress callbacks store the position in positon. When a reported
 * position equals a bean's begin or end time, startQuestion or endQuestion builds a JSON message
 * for that category and hands it to mLiveBll.testNotice. firstInRoomStartQuestion starts any event
 * that already covers the position when data arrives, and it marks startPositon so the matching
 * progress tick does not start it twice. Recorded-live rooms (pattern 7 or 10) and other rooms
 * accept different categories, and while a recorded-live room is in "in-training" mode no events
 * are sent.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.enentsdata;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.common.entity.ReleaseedInfos;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.enentsdata.entity.EventDataBean;
import com.evrirex.parentsmeeting.modules.groupclass.business.enentsdata.entity.EventDataRquestParam;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.ProgressAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsDataBll extends LiveBaseBll implements ProgressAction {

    /**
     * Main-thread handler, fetched lazily in onModeChange only to post the delayed replay of
     * firstInRoomStartQuestion. onDestroy clears its pending work and sets it back to null.
     */
    private Handler mMainHandler;

    /**
     * 事件数据
     */
    private List<EventDataBean> eventList;
    /**
     * Last position reported by onProgressBegin or onProgressChanged. It is compared directly with
     * bean begin and end times, so it must use the same unit they do.
     */
    private int positon; // 当前播放的时间
    private int diffBegin;
    /**
     * Begin time of an event that firstInRoomStartQuestion has already started on entry; -1 means
     * none. Example: positon 120 and a bean spanning 120 to 180 sets this to 120, so the next
     * onProgressChanged(120) does not start that bean a second time.
     */
    private int startPositon = -1;//题开始的时间

    /**
     * Starts false and is set to true only in getEventsData, for patterns 7 and 10. startQuestion
     * and endQuestion read it to decide which categories they handle.
     */
    private boolean isRecordedLive; //是否是录播类型


    private String[] ptTypeFilters = new String[]{"4", "0", "1", "2", "8", "5", "6"};
    private List<String> questiongtype = Arrays.asList(ptTypeFilters);

    /**
     * Only passes the activity and live controller to the base class. The event request waits for
     * onLiveInited, because it needs the room info.
     */
    public EventsDataBll(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        getEventsData();
    }

    /**
     * 请求事件数据
     */

    private void getEventsData() {
        mLogtf.d("getEventsData start");
        // Clears any entry mark left by an earlier load, so a stale begin time cannot block a
        // start in the new list.
        startPositon = -1;
        EventDataRquestParam requestParam = new EventDataRquestParam();
        requestParam.setBizId(mGetInfo.getBizId());
        // Integer.valueOf throws NumberFormatException if the room id is not numeric. Nothing here
        // catches it, so the request would not be sent.
        requestParam.setPlanId(Integer.valueOf(mGetInfo.getId()));
        requestParam.setIsPlayback(0);

        // The config group key for the request URL depends on the room pattern. Pattern 7 uses 198
        // and pattern 10 uses 199, and both also mark the room as recorded-live. Every other
        // pattern keeps 200 and leaves isRecordedLive unchanged.
        int metaDataKey = 200;
        if (mGetInfo.getPattern() == 7) {
            metaDataKey = 198;
            isRecordedLive = true;
        } else if (mGetInfo.getPattern() == 10) {
            metaDataKey = 199;
            isRecordedLive = true;
        }
        // The same property name, "getMetadataUrl", is read from whichever config group was chosen
        // above.
        String getMetaDataUrl = mGetInfo.getProperties(metaDataKey, "getMetadataUrl");

        getHttpManager().sendJsonPost(getMetaDataUrl, requestParam, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d("getEvent() -> onPmSuccess : " + responseEntity.getJsonObject().toString());
                eventList = parseEventsData(responseEntity);
                firstInRoomStartQuestion();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                logger.d("getEvent() -> onPmFailure : " + msg);
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                logger.d("getEvent() -> onPmError : " + responseEntity.getErrorMsg());
                super.onPmError(responseEntity);
            }
        });

    }

    /**
     * 首次初始化题目
     */
    private void firstInRoomStartQuestion() {
        if (eventList == null) {
            return;
        }
        for (int i = 0; i < eventList.size(); i++) {
            EventDataBean bean = eventList.get(i);
            mLogtf.d("positon=" + positon + ",begintime=" + bean.getBeginTime() + ",endTime=" + bean.getEndTime());
            if (bean.getBeginTime() <= positon && bean.getEndTime() > positon) {
                // Only an exact begin match needs the mark, because onProgressChanged starts
                // events only when progress equals a begin time. An event entered in the middle
                // can never be started again by progress.
                if (bean.getBeginTime() == positon) {
                    startPositon = positon;
                }
                startQuestion(bean);
            }
        }
    }


    /**
     * Writes four config values from group 200 into mGetInfo before reading the events, whatever
     * the room pattern is. Missing values fall back to min 100, max 0, fake 0, and use1v2Sdk
     * false. A non-numeric value makes Integer.valueOf throw, and the catch below then returns an
     * empty list with the remaining settings left unapplied.
     */
    private List<EventDataBean> parseEventsData(ResponseEntity responseEntity) {
        List<EventDataBean> list = new ArrayList<>();
        try {
            JSONObject objData = (JSONObject) responseEntity.getJsonObject();
            String numberScore = mGetInfo.getProperties(200, "fakeScore");
            String maxScore = mGetInfo.getProperties(200, "maxToFakeScore");
            String minScore = mGetInfo.getProperties(200, "minToFakeScore");
            String isUse1v2Sdk = mGetInfo.getProperties(200, "use1v2Sdk");
            if (!TextUtils.isEmpty(minScore)) {
                mGetInfo.setMinToFakeScore(Integer.valueOf(minScore));
            } else {
                mGetInfo.setMinToFakeScore(100);
            }
            if (!TextUtils.isEmpty(maxScore)) {
                mGetInfo.setMaxToFakeScore(Integer.valueOf(maxScore));
            } else {
                mGetInfo.setMaxToFakeScore(0);
            }
            if (!TextUtils.isEmpty(numberScore)) {
                mGetInfo.setFakeScore(Integer.valueOf(numberScore));
            } else {
                mGetInfo.setFakeScore(0);
            }
            if (!TextUtils.isEmpty(isUse1v2Sdk)) {
                // The SDK flag is true only when the value parses to exactly 1. For example, "2"
                // gives false.
                mGetInfo.setUse1v2Sdk(Integer.valueOf(isUse1v2Sdk) == 1);
            } else {
                mGetInfo.setUse1v2Sdk(false);
            }
            // optJSONArray returns null when "event" is missing or is not an array. The empty list
            // returned then still counts as loaded, so firstInRoomStartQuestion simply finds
            // nothing.
            JSONArray jsonArray = objData.optJSONArray("event");
            if (jsonArray == null) {
                return list;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws if an element is not an object. The catch then returns the
                // beans parsed so far, and later elements are dropped.
                JSONObject event = jsonArray.getJSONObject(i);
                EventDataBean eventDataBean = new EventDataBean();
                list.add(eventDataBean);
                eventDataBean.setCategory(event.optInt("category"));
                // A missing beginTime becomes 0 through optInt. onProgressChanged ignores progress
                // 0, so such an event can start only through firstInRoomStartQuestion when the
                // position is 0.
                eventDataBean.setBeginTime(event.optInt("beginTime"));
                eventDataBean.setEndTime(event.optInt("endTime"));
                // The whole raw event is kept, because categories 2000 and 2004 forward it
                // unchanged instead of picking out single properties.
                eventDataBean.setEventJson(event);
                eventDataBean.setProperties(event.optJSONObject("properties"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private List<VideoQuestionEntity> parseEventsData1(ResponseEntity responseEntity) {
        logger.d("parseEventsData");
        List<VideoQuestionEntity> list = new ArrayList<>();
        try {
            JSONObject objData = (JSONObject) responseEntity.getJsonObject();
            mGetInfo.setMinToFakeScore(objData.optInt("minToFakeScore", 100));
            mGetInfo.setMaxToFakeScore(objData.optInt("maxToFakeScore", 0));
            mGetInfo.setFakeScore(objData.optInt("fakeScore", 0));
            mGetInfo.setUse1v2Sdk(objData.optInt("use1v2Sdk", 0) == 1);
            JSONArray jsonArray = objData.optJSONArray("events");
            if (jsonArray == null) {
                return list;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject event = jsonArray.getJSONObject(i);

                VideoQuestionEntity item = new VideoQuestionEntity();
                item.setvCategory(event.optInt("category"));
                item.setBegintime(event.optInt("begintime"));
                item.setvEndTime(event.optInt("endtime"));
                item.setTimer(event.optInt("timer"));
                item.setvQuestionID(event.optString("id"));
                item.setvQuestionType(event.optString("type"));
                item.setSrcType(event.optString("srcType"));
                item.setOrgDataStr(event.toString());
                item.setInteractType(event.optInt("interactType"));
                JSONArray array = event.optJSONArray("releaseInfos");
                List<ReleaseedInfos> releaseInfosList = new ArrayList<>();
                if (array != null) {
                    for (int j = 0; j < array.length(); j++) {
                        ReleaseedInfos infos = new ReleaseedInfos();
                        JSONObject itemJson = array.getJSONObject(j);
                        infos.setId(itemJson.optString("id"));
                        infos.setType(itemJson.optString("type"));
                        infos.setRole(itemJson.optString("role"));
                        infos.setAnswer(itemJson.optString("answer"));
                        infos.setEstimatedTime(itemJson.optString("estimatedTime"));
                        infos.setAssess_ref(itemJson.optString("assess_ref"));
                        infos.setIsVoice(itemJson.optString("isVoice"));
                        infos.setTotalScore(itemJson.optString("totalScore"));
                        if (questiongtype.contains(array.getJSONObject(0).optString("type"))) {
                            item.setvCategory(1001);
                        }
                        item.setvQuestionType(array.getJSONObject(0).optString("type"));
                        releaseInfosList.add(infos);
                    }
                    item.setReleaseInfos(releaseInfosList);
                }
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    @Override
    public void onProgressBegin(int beginProgress) {
        logger.d("onProgressBegin beginProgress=" + beginProgress);
        positon = beginProgress;
    }

    @Override
    public void onProgressChanged(int progress) {
        logger.d("onProgressChanged progress=" + progress);
        // The position is stored before the training check, so a later "in-class" replay sees
        // where playback really is.
        positon = progress;

        if (isRecordedLiveTraning()) { //录播切换到练习态,不处理事件
            return;
        }

        // Progress of zero or below triggers nothing here. Events at position 0 are handled only
        // by the entry check.
        if (progress > 0) { // 播放正常情况
            if (eventList != null) {
                for (int i = 0; i < eventList.size(); i++) {
                    EventDataBean bean = eventList.get(i);
                    if (bean.getBeginTime() == progress) { //开始事件
                        if (startPositon != progress) { //初始化时已开始的不再调用
                            startQuestion(bean);
                        }
                    }

                    // The end notice does not depend on a start having been sent. Ending an event
                    // that was entered in the middle still produces its closing notice.
                    if (bean.getEndTime() == progress) { //结束事件
                        endQuestion(bean);
                    }
                }
            }
        }

    }

    /**
     * 事件开始，按类别发送消息
     *
     * @param entity
     */
    private void startQuestion(EventDataBean entity) {
        logger.d("category=" + entity.getCategory());

        if (isRecordedLiveTraning()) { //录播切换到练习态,不处理事件
            return;
        }

        switch (entity.getCategory()) {
            // Inside the switch, return and break have the same effect, because nothing follows
            // the switch.
            case 1:
                if (!isRecordedLive) {
                    return;
                }
                JSONObject properties = entity.getProperties();
                JSONObject testMsg = new JSONObject();
                try {
                    // "pub" true marks the opening message. endQuestion sends the same type with
                    // "pub" false.
                    testMsg.put("type", 110);
                    testMsg.put("pub", true);
                    if (properties != null) {
                        testMsg.put("interactId", properties.optString("interactionId"));
                        testMsg.put("nonce", properties.optString("nonce"));
                        testMsg.put("gold", properties.optInt("gold"));
                        testMsg.put("testIds", properties.optJSONArray("testIds"));
                        // The duration is the event span, for example begin 300 and end 360 give
                        // 60. Like the other fields, it is added only when properties exist.
                        testMsg.put("time", entity.getEndTime() - entity.getBeginTime());
                    }
                    mLiveBll.testNotice(testMsg.toString());
                    logger.d("testNotice = " + testMsg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                // This message carries no "pub" flag. endQuestion has no case 2, so only a start
                // is sent for it.
                JSONObject videoMsg = new JSONObject();
                try {
                    videoMsg.put("type", 105);
                    JSONObject videoProperties = entity.getProperties();
                    if (videoProperties != null) {
                        videoMsg.put("interactId", videoProperties.optString("interactionId"));
                        videoMsg.put("isRob", videoProperties.optString("isRob"));
                    }
                    mLiveBll.testNotice(videoMsg.toString());
                    logger.d("testNotice = " + videoMsg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 106:
                JSONObject onCloudProperty = entity.getProperties();
                JSONObject onCloudMsg = new JSONObject();
                try {
                    onCloudMsg.put("type", 112);
                    onCloudMsg.put("pub", true);
                    if (onCloudProperty != null) {
                        onCloudMsg.put("time", entity.getEndTime() - entity.getBeginTime());
                        onCloudMsg.put("gold", onCloudProperty.optInt("gold"));
                        // dotId is copied only when present, so a missing key stays missing
                        // instead of becoming 0.
                        if (onCloudProperty.has("dotId")) {
                            onCloudMsg.put("dotId", onCloudProperty.optInt("dotId"));
                        }
                        onCloudMsg.put("interactType", onCloudProperty.optInt("interactType"));
                        onCloudMsg.put("loadType", onCloudProperty.optInt("loadType"));
                        onCloudMsg.put("coursewareId", onCloudProperty.optInt("coursewareId"));
                        onCloudMsg.put("packageId", onCloudProperty.optInt("packageId"));
                        onCloudMsg.put("pageIds", onCloudProperty.optString("pageIds"));
                        onCloudMsg.put("interactId", onCloudProperty.optString("interactionId"));
                        onCloudMsg.put("aisubject", onCloudProperty.optInt("aisubject"));
                        onCloudMsg.put("eventtype", onCloudProperty.optString("eventtype"));
                    }
                    mLiveBll.testNotice(onCloudMsg.toString());
                    logger.d("testNotice = " + onCloudMsg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 108:
                // Properties are read as numbers or strings by optInt and optString. Missing keys
                // become 0 or an empty string, not absent fields.
                if (!isRecordedLive) {
                    break;
                }
                JSONObject start = entity.getProperties();
                JSONObject answerStart = new JSONObject();
                try {
                    answerStart.put("type", 116);
                    answerStart.put("pub", true);
                    if (start != null) {
                        answerStart.put("experiType", start.optInt("experiType"));
                        answerStart.put("resourceIds", start.optString("resourceIds"));
                        answerStart.put("interactId", start.optString("interactionId"));
                        answerStart.put("packageId", start.optInt("packageId"));
                        answerStart.put("pageIds", start.optString("pageIds"));
                        answerStart.put("coursewareId", start.optInt("coursewareId"));
                    }
                    mLiveBll.testNotice(answerStart.toString());
                    logger.d("testNotice = " + answerStart.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 110:
                if (!isRecordedLive) {
                    return;
                }
                JSONObject coursewareProperty = entity.getProperties();
                JSONObject coursewareMsg = new JSONObject();
                try {
                    coursewareMsg.put("type", 113);
                    coursewareMsg.put("pub", true);
                    if (coursewareProperty != null) {
                        coursewareMsg.put("packageId", coursewareProperty.optInt("packageId"));
                        coursewareMsg.put("pageIds", coursewareProperty.optString("pageIds"));
                        coursewareMsg.put("coursewareId", coursewareProperty.optInt("coursewareId"));
                        coursewareMsg.put("time", entity.getEndTime() - entity.getBeginTime());
                        coursewareMsg.put("interactId", coursewareProperty.optString("interactionId"));
                        coursewareMsg.put("gold", coursewareProperty.optInt("gold"));
                        coursewareMsg.put("loadType", coursewareProperty.optInt("loadType"));
                        if (coursewareProperty.has("dotId")) {
                            coursewareMsg.put("dotId", coursewareProperty.optInt("dotId"));
                        }
                    }
                    mLiveBll.testNotice(coursewareMsg.toString());
                    logger.d("testNotice = " + coursewareMsg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 112:
                JSONObject interactProperty = entity.getProperties();
                JSONObject interactMsg = new JSONObject();
                try {
                    interactMsg.put("type", 115);
                    interactMsg.put("pub", true);
                    if (interactProperty != null) {
                        interactMsg.put("time", entity.getEndTime() - entity.getBeginTime());
                        interactMsg.put("gold", interactProperty.optInt("gold"));
                        interactMsg.put("loadType", interactProperty.optInt("loadType"));
                        interactMsg.put("coursewareId", interactProperty.optInt("coursewareId"));
                        interactMsg.put("packageId", interactProperty.optInt("packageId"));
                        interactMsg.put("pageIds", interactProperty.optString("pageIds"));
                        interactMsg.put("interactId", interactProperty.optString("interactionId"));
                        interactMsg.put("interactType", interactProperty.optInt("interactType"));
                    }
                    mLiveBll.testNotice(interactMsg.toString());
                    logger.d("testNotice = " + interactMsg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 114:
                if (!isRecordedLive) {
                    break;
                }
                JSONObject handReadOnly = entity.getProperties();
                JSONObject handReadOnlyMsg = new JSONObject();
                try {
                    handReadOnlyMsg.put("type", 117);
                    // For this type the start uses "status" 2 instead of a pub flag. The end sends
                    // 3.
                    handReadOnlyMsg.put("status", 2);
                    if (handReadOnly != null) {
                        handReadOnlyMsg.put("from", handReadOnly.optInt("from"));
                        handReadOnlyMsg.put("interactId", handReadOnly.optString("interactionId"));
                        handReadOnlyMsg.put("packageId", handReadOnly.optInt("packageId"));
                        handReadOnlyMsg.put("gold", handReadOnly.optInt("gold"));
                        handReadOnlyMsg.put("pageIds", handReadOnly.optString("pageIds"));
                        handReadOnlyMsg.put("coursewareId", handReadOnly.optInt("coursewareId"));
                        handReadOnlyMsg.put("role", handReadOnly.optString("role"));
                        handReadOnlyMsg.put("roles", handReadOnly.optString("roles"));
                        handReadOnlyMsg.put("time", handReadOnly.optInt("time"));
                        handReadOnlyMsg.put("loadType", handReadOnly.optInt("loadType"));
                    }
                    mLiveBll.testNotice(handReadOnlyMsg.toString());
                    logger.d("testNotice = " + handReadOnlyMsg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 116:
                if (!isRecordedLive) {
                    break;
                }
                JSONObject dataJson = entity.getProperties();
                JSONObject multiQuzieQuestionEntity = new JSONObject();
                try {
                    multiQuzieQuestionEntity.put("type", 108);
                    multiQuzieQuestionEntity.put("pub", true);
                    if (dataJson != null) {
                        multiQuzieQuestionEntity.put("interactId", dataJson.optString("interactionId"));
                        multiQuzieQuestionEntity.put("pattern", dataJson.optString("pattern"));
                        // getJSONArray throws when "options" is missing or not an array. The catch
                        // then skips the whole notice, unlike the opt calls that fill in defaults.
                        JSONArray array = dataJson.getJSONArray("options");
                        // The options are re-keyed by position. For example, ["A","B"] becomes
                        // {"1":"A","2":"B"}.
                        multiQuzieQuestionEntity.put("options", parseArray(array));
                        multiQuzieQuestionEntity.put("hascorrect", dataJson.optBoolean("hascorrect"));
                    }
                    mLiveBll.testNotice(multiQuzieQuestionEntity.toString());
                    logger.d("testNotice = " + multiQuzieQuestionEntity.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 118:
                if (!isRecordedLive) {
                    return;
                }
                // Not every field here comes from properties. The start sends no duration, while
                // the end message for this category also carries "time", "from" and "interactId".
                JSONObject keepData = entity.getProperties();
                JSONObject keepJson = new JSONObject();
                try {
                    keepJson.put("type", 119);
                    keepJson.put("pub", true);
                    if (keepData != null) {
                        keepJson.put("interactId", keepData.optString("interactionId"));
                        keepJson.put("packageId", keepData.optInt("packageId"));
                        keepJson.put("interactType", keepData.optInt("interactType"));
                        keepJson.put("loadType", keepData.optInt("loadType"));
                        keepJson.put("packageAttr", keepData.optInt("packageAttr"));
                        keepJson.put("packageId", keepData.optInt("packageId"));
                        keepJson.put("planId", keepData.optInt("planId"));
                        keepJson.put("gold", keepData.optInt("gold"));
                        keepJson.put("timeLimit", keepData.optInt("timeLimit"));
                        keepJson.put("pageIds", keepData.optString("pageIds"));
                        keepJson.put("resourceId", keepData.optString("resourceId"));
                        keepJson.put("coursewareId", keepData.optInt("coursewareId"));
                    }
                    mLiveBll.testNotice(keepJson.toString());
                    logger.d("testNotice = " + keepJson.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 133:
                if (!isRecordedLive) {
                    break;
                }
                JSONObject videoRecord = entity.getProperties();
                JSONObject videoRecordMsg = new JSONObject();
                try {
                    videoRecordMsg.put("type", 135);
                    videoRecordMsg.put("pub", true);
                    if (videoRecord != null) {
                        videoRecordMsg.put("interactId", videoRecord.optString("interactionId"));
                        videoRecordMsg.put("packageId", videoRecord.optInt("packageId"));
                        videoRecordMsg.put("pageIds", videoRecord.optString("pageIds"));
                        videoRecordMsg.put("coursewareId", videoRecord.optInt("coursewareId"));
                        // "time" here is the configured timeLimit, not the event span that other
                        // categories compute.
                        videoRecordMsg.put("time", videoRecord.optInt("timeLimit"));
                        videoRecordMsg.put("gold", videoRecord.optInt("gold"));
                        // 录制时长优先取配置的最大时长，否则用题目时长
                        int recordTime = videoRecord.optInt("timeLimit");
                        try {
                            if (mGetInfo != null) {
                                recordTime = Integer.parseInt(mGetInfo.getProperties(186, "maxVideoTime"));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        videoRecordMsg.put("recordTime", recordTime);
                    }
                    mLiveBll.testNotice(videoRecordMsg.toString());
                    logger.d("testNotice = " + videoRecordMsg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 135:
                if (!isRecordedLive) {
                    break;
                }
                JSONObject dubbing = entity.getProperties();
                JSONObject dubbings = new JSONObject();
                try {
                    dubbings.put("type", 136);
                    dubbings.put("pub", true);
                    if (dubbing != null) {
                        dubbings.put("loadType", dubbing.optInt("loadType"));
                        // optString returns an empty string for a missing key. So "interactId" is
                        // used whenever "interactionId" is absent or empty.
                        String interactId = dubbing.optString("interactionId");
                        if (TextUtils.isEmpty(interactId)) {
                            interactId = dubbing.optString("interactId");
                        }
                        dubbings.put("interactId", interactId);
                        dubbings.put("time", dubbing.optInt("time"));
                        dubbings.put("gold", dubbing.optInt("gold"));
                        dubbings.put("coursewareId", dubbing.optInt("coursewareId"));
                        dubbings.put("packageId", dubbing.optInt("packageId"));
                        dubbings.put("pageIds", dubbing.optString("pageIds"));
                        dubbings.put("pageType", dubbing.optString("pageType"));

                    }

                    mLiveBll.testNotice(dubbings.toString());
                    logger.d("testNotice = " + dubbings.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 139:
                if (!isRecordedLive) {
                    break;
                }
                JSONObject onObject = new JSONObject();
                JSONObject event_wd = entity.getProperties();
                try {
                    onObject.put("type", 137);
                    onObject.put("pub", true);
                    if (event_wd != null) {

                        onObject.put("h5Type", event_wd.optInt("h5Type"));
                        onObject.put("h5Url", event_wd.optString("h5Url"));
                        onObject.put("interactId", event_wd.optString("interactionId"));
                        // ratio, showBack and showLoad are forwarded only when present, so the
                        // receiver can tell a missing value from false or 0.
                        if (event_wd.has("ratio")) {
                            onObject.put("ratio", event_wd.optInt("ratio"));
                        }
                        onObject.put("operationId", event_wd.optString("operationId"));
                        onObject.put("forceClose", event_wd.optBoolean("forceClose"));
                        if (event_wd.has("showBack")) {
                            onObject.put("showBack", event_wd.optBoolean("showBack"));
                        }
                        if (event_wd.has("showLoad")) {
                            onObject.put("showLoad", event_wd.optBoolean("showLoad"));
                        }
                    }

                    mLiveBll.testNotice(onObject.toString());
                    logger.d("testNotice = " + onObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 190:
                if (!isRecordedLive) {
                    break;
                }

                JSONObject testMsgObject = new JSONObject();
                try {
                    testMsgObject.put("type", 190);
                    JSONObject interactProperties = entity.getProperties();
                    if (interactProperties != null) {
                        // The interaction id uses the same fallback as cases 135 and 199, written
                        // inline. "pub" is copied from properties as a string, not set to a
                        // literal true.
                        testMsgObject.put("interactId", TextUtils.isEmpty(interactProperties.optString("interactionId")) ? interactProperties.optString("interactId") : interactProperties.optString("interactionId"));
                        testMsgObject.put("bizId", interactProperties.optString("gold"));
                        testMsgObject.put("word_interact", interactProperties.optString("word"));
                        testMsgObject.put("pub", interactProperties.optString("pub"));
                    }
                    mLiveBll.testNotice(testMsgObject.toString());
                    logger.d("testNotice = " + testMsgObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 199:
                if (!isRecordedLive) {
                    break;
                }
                JSONObject readProperty = entity.getProperties();
                JSONObject readMsg = new JSONObject();
                try {
                    readMsg.put("type", 183);
                    // This type uses "state" instead of "pub" to mark the opening message.
                    readMsg.put("state", true);
                    if (readProperty != null) {
                        readMsg.put("loadType", readProperty.optInt("loadType"));
                        String interactId = readProperty.optString("interactionId");
                        if (TextUtils.isEmpty(interactId)) {
                            interactId = readProperty.optString("interactId");
                        }
                        readMsg.put("interactId", interactId);
                        readMsg.put("time", readProperty.optInt("time"));
                        readMsg.put("gold", readProperty.optInt("gold"));
                    }
                    mLiveBll.testNotice(readMsg.toString());
                    logger.d("testNotice = " + readMsg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1000:
                // This group of categories only runs when the room is not recorded-live, which is
                // the opposite gate from the cases above.
                if (isRecordedLive) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", 1145);
                    // "status" "on" opens the interaction. endQuestion sends the same type with
                    // "off".
                    object.put("status", "on");
                    JSONObject properties2 = entity.getProperties();
                    if (properties2 != null) {
                        object.put("interactionId", properties2.optString("interactionId"));
                        object.put("interactType", properties2.optString("interactType"));
                    }
                    mLiveBll.testNotice(object.toString());
                    logger.d("testNotice = " + object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1001:
                if (isRecordedLive) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", 1104);
                    object.put("status", "on");
                    JSONObject properties2 = entity.getProperties();
                    if (properties2 != null) {
                        object.put("interactionId", properties2.optString("interactionId"));
                        object.put("interactType", properties2.optString("interactType"));
                    }
                    mLiveBll.testNotice(object.toString());
                    logger.d("testNotice = " + object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2000:
                if (isRecordedLive) {
                    return;
                }
                JSONObject ugcVoteObjectchinese = new JSONObject();
                try {
                    ugcVoteObjectchinese.put("type", -10000);
                    // The raw event stored by parseEventsData is forwarded whole under "events",
                    // not as selected properties.
                    ugcVoteObjectchinese.put("events", entity.getEventJson());
                    mLiveBll.testNotice(ugcVoteObjectchinese.toString());
                    logger.d("testNotice = " + ugcVoteObjectchinese.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2002:
                if (isRecordedLive) {
                    return;
                }
                JSONObject ugcVoteObject1 = new JSONObject();
                try {
                    // Only a type is sent for 2002 and 2003. endQuestion has no case for either,
                    // so they have a start and no end.
                    ugcVoteObject1.put("type", -10004);
                    mLiveBll.testNotice(ugcVoteObject1.toString());
                    logger.d("testNotice = " + ugcVoteObject1.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2003:
                if (isRecordedLive) {
                    return;
                }
                JSONObject ugcVoteObject2 = new JSONObject();
                try {
                    ugcVoteObject2.put("type", -10005);
                    mLiveBll.testNotice(ugcVoteObject2.toString());
                    logger.d("testNotice = " + ugcVoteObject2.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2004:
                if (isRecordedLive) {
                    return;
                }
                JSONObject ugcVoteObject = new JSONObject();
                try {
                    ugcVoteObject.put("type", -10002);
                    ugcVoteObject.put("events", entity.getEventJson());
                    mLiveBll.testNotice(ugcVoteObject.toString());
                    logger.d("testNotice = " + ugcVoteObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds an object keyed by 1-based index strings. If reading an element throws JSONException,
     * that key is skipped, and later elements keep their own index numbers, so the keys can have
     * gaps. An empty array gives an empty object.
     */
    private JSONObject parseArray(JSONArray array) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < array.length(); i++) {
            Object o = null;
            try {
                o = array.get(i);
                object.put((i + 1) + "", o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Sends the closing counterpart of startQuestion's message, with the same recorded-live gates
     * and types, mostly with "pub" false. It has no cases for categories 2, 2002 and 2003. Several
     * categories send a different field set than their start: 1 drops "nonce", 106 drops
     * "aisubject", and 116 drops the options.
     */
    private void endQuestion(EventDataBean entity) {

        if (isRecordedLiveTraning()) { //录播切换到练习态,不处理事件
            return;
        }

        switch (entity.getCategory()) {
            case 1:
                if (!isRecordedLive) {
                    return;
                }
                JSONObject testProperties = entity.getProperties();
                JSONObject testMsg = new JSONObject();
                try {
                    // The duration is recomputed from the bean, so start and end report the same
                    // span. Example: begin 300 and end 360 give 60 in both.
                    testMsg.put("type", 110);
                    testMsg.put("pub", false);
                    if (testProperties != null) {
                        testMsg.put("interactId", testProperties.optString("interactionId"));
                        testMsg.put("gold", testProperties.optInt("gold"));
                        testMsg.put("testIds", testProperties.optJSONArray("testIds"));
                        testMsg.put("time", entity.getEndTime() - entity.getBeginTime());
                    }
                    mLiveBll.testNotice(testMsg.toString());
                    logger.d("testNotice = " + testMsg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 106:
                JSONObject onCloudProperty = entity.getProperties();
                JSONObject onCloudMsg = new JSONObject();
                try {
                    onCloudMsg.put("type", 112);
                    onCloudMsg.put("pub", false);
                    if (onCloudProperty != null) {
                        onCloudMsg.put("time", entity.getEndTime() - entity.getBeginTime());
                        onCloudMsg.put("gold", onCloudProperty.optInt("gold"));
                        if (onCloudProperty.has("dotId")) {
                            onCloudMsg.put("dotId", onCloudProperty.optInt("dotId"));
                        }
                        onCloudMsg.put("interactType", onCloudProperty.optInt("interactType"));
                        onCloudMsg.put("loadType", onCloudProperty.optInt("loadType"));
                        onCloudMsg.put("coursewareId", onCloudProperty.optInt("coursewareId"));
                        onCloudMsg.put("packageId", onCloudProperty.optInt("packageId"));
                        onCloudMsg.put("pageIds", onCloudProperty.optString("pageIds"));
                        onCloudMsg.put("interactId", onCloudProperty.optString("interactionId"));
                        onCloudMsg.put("eventtype", onCloudProperty.optString("eventtype"));
                    }
                    mLiveBll.testNotice(onCloudMsg.toString());
                    logger.d("testNotice = " + onCloudMsg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 108:
                if (!isRecordedLive) {
                    break;
                }
                JSONObject end = entity.getProperties();
                JSONObject answerEnd = new JSONObject();
                try {
                    answerEnd.put("type", 116);
                    answerEnd.put("pub", false);
                    if (end != null) {
                        answerEnd.put("experiType", end.optInt("experiType"));
                        answerEnd.put("resourceIds", end.optString("resourceIds"));
                        answerEnd.put("interactId", end.optString("interactionId"));
                        answerEnd.put("packageId", end.optInt("packageId"));
                        answerEnd.put("pageIds", end.optString("pageIds"));
                        answerEnd.put("coursewareId", end.optInt("coursewareId"));
                    }
                    mLiveBll.testNotice(answerEnd.toString());
                    logger.d("testNotice = " + answerEnd.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 110:
                if (!isRecordedLive) {
                    return;
                }
                JSONObject coursewareProperty = entity.getProperties();
                JSONObject coursewareMsg = new JSONObject();
                try {
                    coursewareMsg.put("type", 113);
                    coursewareMsg.put("pub", false);
                    if (coursewareProperty != null) {
                        coursewareMsg.put("packageId", coursewareProperty.optInt("packageId"));
                        coursewareMsg.put("pageIds", coursewareProperty.optString("pageIds"));
                        coursewareMsg.put("coursewareId", coursewareProperty.optInt("coursewareId"));
                        coursewareMsg.put("time", entity.getEndTime() - entity.getBeginTime());
                        coursewareMsg.put("from", coursewareProperty.optString("from"));
                        coursewareMsg.put("interactId", coursewareProperty.optString("interactionId"));
                        coursewareMsg.put("gold", coursewareProperty.optInt("gold"));
                        coursewareMsg.put("loadType", coursewareProperty.optInt("loadType"));
                        if (coursewareProperty.has("dotId")) {
                            coursewareMsg.put("dotId", coursewareProperty.optInt("dotId"));
                        }
                    }
                    mLiveBll.testNotice(coursewareMsg.toString());
                    logger.d("testNotice = " + coursewareMsg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 112:
                JSONObject interactProperty = entity.getProperties();
                JSONObject interactMsg = new JSONObject();
                try {
                    interactMsg.put("type", 115);
                    interactMsg.put("pub", false);
                    if (interactProperty != null) {
                        interactMsg.put("loadType", interactProperty.optInt("loadType"));
                        interactMsg.put("interactType", interactProperty.optInt("interactType"));
                        interactMsg.put("coursewareId", interactProperty.optInt("coursewareId"));
                        interactMsg.put("packageId", interactProperty.optInt("packageId"));
                        interactMsg.put("pageIds", interactProperty.optString("pageIds"));
                        interactMsg.put("interactId", interactProperty.optString("interactionId"));
                    }
                    mLiveBll.testNotice(interactMsg.toString());
                    logger.d("testNotice = " + interactMsg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 114:
                if (!isRecordedLive) {
                    break;
                }
                JSONObject handReadOnly = entity.getProperties();
                JSONObject handReadOnlyMsg = new JSONObject();
                try {
                    handReadOnlyMsg.put("type", 117);
                    // Status 3 closes what the start opened with status 2. The "gold", "roles" and
                    // "loadType" fields are left out here.
                    handReadOnlyMsg.put("status", 3);
                    if (handReadOnly != null) {
                        handReadOnlyMsg.put("from", handReadOnly.optInt("from"));
                        handReadOnlyMsg.put("interactId", handReadOnly.optString("interactionId"));
                        handReadOnlyMsg.put("packageId", handReadOnly.optInt("packageId"));
                        handReadOnlyMsg.put("pageIds", handReadOnly.optString("pageIds"));
                        handReadOnlyMsg.put("coursewareId", handReadOnly.optInt("coursewareId"));
                        handReadOnlyMsg.put("role", handReadOnly.optString("role"));
                        handReadOnlyMsg.put("time", handReadOnly.optInt("time"));
                    }
                    mLiveBll.testNotice(handReadOnlyMsg.toString());
                    logger.d("testNotice = " + handReadOnlyMsg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 116:
                if (!isRecordedLive) {
                    break;
                }
                JSONObject dataJson = entity.getProperties();
                JSONObject multiQuzieQuestionEntity = new JSONObject();
                try {
                    multiQuzieQuestionEntity.put("type", 108);
                    // Only the id and pattern are sent on close. The options belong to the start
                    // message alone, so a missing "options" array cannot block this notice.
                    multiQuzieQuestionEntity.put("pub", false);
                    if (dataJson != null) {
                        multiQuzieQuestionEntity.put("interactId", dataJson.optString("interactionId"));
                        multiQuzieQuestionEntity.put("pattern", dataJson.optString("pattern"));
                    }
                    mLiveBll.testNotice(multiQuzieQuestionEntity.toString());
                    logger.d("testNotice = " + multiQuzieQuestionEntity.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 118:
                if (!isRecordedLive) {
                    return;
                }
                JSONObject keepData = entity.getProperties();
                JSONObject keepJson = new JSONObject();
                try {
                    keepJson.put("type", 119);
                    keepJson.put("pub", false);
                    if (keepData != null) {
                        keepJson.put("packageId", keepData.optInt("packageId"));
                        keepJson.put("interactType", keepData.optInt("interactType"));
                        keepJson.put("loadType", keepData.optInt("loadType"));
                        keepJson.put("packageAttr", keepData.optInt("packageAttr"));
                        keepJson.put("packageId", keepData.optInt("packageId"));
                        keepJson.put("planId", keepData.optInt("planId"));
                        keepJson.put("timeLimit", keepData.optInt("timeLimit"));
                        keepJson.put("pageIds", keepData.optString("pageIds"));
                        keepJson.put("resourceId", keepData.optString("resourceId"));
                        keepJson.put("coursewareId", keepData.optInt("coursewareId"));
                        keepJson.put("time", entity.getEndTime() - entity.getBeginTime());
                        keepJson.put("from", keepData.optString("from"));
                        keepJson.put("interactId", keepData.optString("interactionId"));
                    }
                    mLiveBll.testNotice(keepJson.toString());
                    logger.d("testNotice = " + keepJson.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 133:
                if (!isRecordedLive) {
                    break;
                }
                JSONObject videoRecord = entity.getProperties();
                JSONObject videoRecordMsg = new JSONObject();
                try {
                    videoRecordMsg.put("type", 135);
                    videoRecordMsg.put("pub", false);
                    if (videoRecord != null) {
                        videoRecordMsg.put("interactId", videoRecord.optString("interactionId"));
                        videoRecordMsg.put("packageId", videoRecord.optInt("packageId"));
                        videoRecordMsg.put("pageIds", videoRecord.optString("pageIds"));
                        videoRecordMsg.put("coursewareId", videoRecord.optInt("coursewareId"));
                        videoRecordMsg.put("time", videoRecord.optInt("time"));
                        videoRecordMsg.put("gold", videoRecord.optInt("gold"));
                        // Unlike the start, recordTime comes straight from properties, not from
                        // the maxVideoTime config, and "time" comes from the "time" key, not
                        // timeLimit.
                        videoRecordMsg.put("recordTime", videoRecord.optInt("recordTime"));
                    }
                    mLiveBll.testNotice(videoRecordMsg.toString());
                    logger.d("testNotice = " + videoRecordMsg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 135:
                if (!isRecordedLive) {
                    break;
                }
                JSONObject dubbing = entity.getProperties();
                JSONObject dubbings = new JSONObject();
                try {
                    dubbings.put("type", 136);
                    dubbings.put("pub", false);
                    if (dubbing != null) {
                        dubbings.put("loadType", dubbing.optInt("loadType"));
                        // Uses the same fallback as the start: "interactId" fills in when
                        // "interactionId" is missing or empty, so both messages carry the same id.
                        String interactId = dubbing.optString("interactionId");
                        if (TextUtils.isEmpty(interactId)) {
                            interactId = dubbing.optString("interactId");
                        }
                        dubbings.put("interactId", interactId);
                        dubbings.put("time", dubbing.optInt("time"));
                        dubbings.put("gold", dubbing.optInt("gold"));
                        dubbings.put("coursewareId", dubbing.optInt("coursewareId"));
                        dubbings.put("packageId", dubbing.optInt("packageId"));
                        dubbings.put("pageIds", dubbing.optString("pageIds"));
                        dubbings.put("pageType", dubbing.optString("pageType"));
                        dubbings.put("coursewareId", dubbing.optInt("coursewareId"));
                    }
                    mLiveBll.testNotice(dubbings.toString());
                    logger.d("testNotice = " + dubbings.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 139:
                if (!isRecordedLive) {
                    break;
                }
                JSONObject overObject = new JSONObject();
                JSONObject event_over = entity.getProperties();
                try {
                    overObject.put("type", 137);
                    overObject.put("pub", false);
                    if (event_over != null) {
                        overObject.put("h5Type", event_over.optInt("h5Type"));
                        overObject.put("h5Url", event_over.optString("h5Url"));
                        overObject.put("interactId", event_over.optString("interactionId"));
                        if (event_over.has("ratio")) {
                            overObject.put("ratio", event_over.optInt("ratio"));
                        }
                        overObject.put("operationId", event_over.optString("operationId"));
                        // showBack and showLoad are only part of the start message. The close
                        // carries the display fields and forceClose.
                        overObject.put("forceClose", event_over.optBoolean("forceClose"));
                    }
                    mLiveBll.testNotice(overObject.toString());
                    logger.d("testNotice = " + overObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 190:
                if (!isRecordedLive) {
                    break;
                }
                JSONObject testMsgObject = new JSONObject();
                try {
                    testMsgObject.put("type", 190);
                    JSONObject interactProperties = entity.getProperties();
                    if (interactProperties != null) {
                        // Unlike the start, there is no fallback to "interactId" here. "pub" is
                        // the string "false", not a boolean.
                        testMsgObject.put("interactId", interactProperties.optString("interactionId"));
                        testMsgObject.put("bizId", interactProperties.optString("gold"));
                        testMsgObject.put("word_interact", interactProperties.optString("word"));
                        testMsgObject.put("pub", "false");
                    }
                    mLiveBll.testNotice(testMsgObject.toString());
                    logger.d("testNotice = " + testMsgObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 199:
                if (!isRecordedLive) {
                    break;
                }
                JSONObject readProperty = entity.getProperties();
                JSONObject readMsg = new JSONObject();
                try {
                    readMsg.put("type", 183);
                    // "state" false is the closing counterpart of the start's true.
                    readMsg.put("state", false);
                    if (readProperty != null) {
                        readMsg.put("loadType", readProperty.optInt("loadType"));
                        String interactId = readProperty.optString("interactionId");
                        if (TextUtils.isEmpty(interactId)) {
                            interactId = readProperty.optString("interactId");
                        }
                        readMsg.put("interactId", interactId);
                        readMsg.put("time", readProperty.optInt("time"));
                        readMsg.put("gold", readProperty.optInt("gold"));
                    }
                    mLiveBll.testNotice(readMsg.toString());
                    logger.d("testNotice = " + readMsg.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1000:
                if (isRecordedLive) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", 1145);
                    // "off" closes the interaction that the start opened with "on" under the same
                    // type 1145.
                    object.put("status", "off");
                    JSONObject properties2 = entity.getProperties();
                    if (properties2 != null) {
                        object.put("interactionId", properties2.optString("interactionId"));
                        object.put("interactType", properties2.optString("interactType"));
                    }
                    mLiveBll.testNotice(object.toString());
                    logger.d("testNotice = " + object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1001:
                if (isRecordedLive) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject();
                    // The close uses type 1105, which differs from the start's 1104.
                    object.put("type", 1105);
                    object.put("status", "on");
                    JSONObject properties2 = entity.getProperties();
                    if (properties2 != null) {
                        object.put("interactionId", properties2.optString("interactionId"));
                        object.put("interactType", properties2.optString("interactType"));
                    }
                    mLiveBll.testNotice(object.toString());
                    logger.d("testNotice = " + object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2000:
                if (isRecordedLive) {
                    return;
                }
                JSONObject ugcVoteObjectchineseOff = new JSONObject();
                try {
                    // The close types are -10001 and -10003, each one below its start type, and
                    // they carry the same raw event.
                    ugcVoteObjectchineseOff.put("type", -10001);
                    ugcVoteObjectchineseOff.put("events", entity.getEventJson());
                    mLiveBll.testNotice(ugcVoteObjectchineseOff.toString());
                    logger.d("testNotice = " + ugcVoteObjectchineseOff.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2004:
                if (isRecordedLive) {
                    return;
                }
                JSONObject ugcVoteObjectOff = new JSONObject();
                try {
                    ugcVoteObjectOff.put("type", -10003);
                    ugcVoteObjectOff.put("events", entity.getEventJson());
                    mLiveBll.testNotice(ugcVoteObjectOff.toString());
                    logger.d("testNotice = " + ugcVoteObjectOff.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        if (!mGetInfo.isRecordedLiveType()) {
            return;
        }
        if (TextUtils.isEmpty(mode) || mode.equals(oldMode)) {
            return;
        }


        // Returning to "in-class" replays the entry check one second later at the position stored
        // during training. An event still running at that point is started again through
        // startQuestion.
        if ("in-class".equals(mode)) {
            if (mMainHandler == null) {
                mMainHandler = LiveMainHandler.getMainHandler();
            }
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstInRoomStartQuestion();
                }
            }, 1000);
        }
    }

    /**
     * True only when both conditions hold. An "in-training" mode in a room that is not
     * recorded-live still lets events through.
     */
    private boolean isRecordedLiveTraning() {
        return "in-training".equals(mGetInfo.getMode()) && mGetInfo.isRecordedLiveType();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
    }
}
