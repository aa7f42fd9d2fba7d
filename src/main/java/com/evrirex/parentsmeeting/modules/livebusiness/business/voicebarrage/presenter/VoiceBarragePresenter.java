/*
 * Drives the live voice barrage. Teacher topic and notice messages start, pause or end the barrage
 * and deliver student messages and teacher feedback to the view, while the view calls back to
 * upload recordings and ask for recognition settings. Messages that arrive before onLiveInited
 * creates the view are queued and replayed there, topics first and then notices. interactionId,
 * status and unSupportVoice are shared by the topic and notice paths, and a new status equal to
 * the stored one is ignored. View work runs through post, and chat is disabled while the barrage
 * is open and restored on pause or end.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.log.VoiceBarrageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.model.VoiceBarrageModel;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.mvp.VoiceBarrageContract;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.view.TestPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.view.VoiceBarrageView;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.OnTheSpotEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceBarragePresenter extends LiveBaseBll implements NoticeAction, TopicAction,
        VoiceBarrageContract.Presenter {

    /**
     * 话题中弹幕的字段
     */
    private static final String TOPIC_KEY_WORD_T = "danmu";

    /**
     * Key read instead of "danmu" when a topic is handled in training mode.
     */
    private static final String TOPIC_KEY_WORD_F = "danmu_f";

    private VoiceBarrageContract.View voiceBarragView;

    private VoiceBarrageContract.Model voiceBarragmodel;
    /**
     * 语音弹幕ID
     */
    private String interactionId;
    /**
     * 当前语音弹幕状态
     * 1：开启语音弹幕
     * 2：暂停语音弹幕
     * 3：结束语音弹幕
     */
    private String status;
    private LiveAppUserInfo mLiveAppUserInfo;
    /**
     * These queues hold topics and notices received while voiceBarragView is still null, and
     * onLiveInited drains them.
     */
    private Queue<JSONObject> mPendingTopicQueue = new LinkedList<>();
    private Queue<JSONObject> mPendingNoticeQueue = new LinkedList<>();
    /**
     * 是否不支持语音
     */
    boolean unSupportVoice = false;

    public VoiceBarragePresenter(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
    }


    @Override
    public void onTopic(LiveTopic data, JSONObject object, boolean isLive) {
        logger.d( "onTopic: " + object.toString());
        if (voiceBarragView == null) {// 未初始化
            mPendingTopicQueue.offer(object);
        } else {
            handleTopic(object);
        }
    }

    @Override
    public void onNotice(String from, String to, JSONObject data, int noticeType) {
        logger.d( "onNotice: " + data.toString());
        if (voiceBarragView == null) {
            try {
                // The queue holds only JSONObjects, so the notice type is stored inside the JSON
                // under saved_notice_type and read back in onLiveInited. If put fails, the notice
                // is still queued and later replays with type 0, which handleNotice ignores.
                data.put("saved_notice_type", noticeType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPendingNoticeQueue.offer(data);
        } else {
            handleNotice(data, noticeType);
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Only these notice types reach onNotice, and each one has a case in handleNotice.
        return new int[]{107, 10105, 10107, 111};
    }

    @Override
    public void onLiveInited(LiveGetInfo data) {
        super.onLiveInited(data);
        mLiveAppUserInfo = LiveAppUserInfo.getInstance();
        // The model, view and user info are created here, so uploadVoiceBarrage and both handlers
        // depend on this having run.
        voiceBarragmodel = new VoiceBarrageModel(getHttpManager());
        voiceBarragView = new VoiceBarrageView(mContext, getLiveViewAction(),data);
        voiceBarragView.setPresenter(this);
        // Drains the topic queue before the notice queue, so a queued notice is handled after
        // every queued topic even if it arrived earlier.
        JSONObject danmuEntity = mPendingTopicQueue.poll();
        while (danmuEntity != null) {
            handleTopic(danmuEntity);
            danmuEntity = mPendingTopicQueue.poll();
        }
        JSONObject noticeDanmuEntity = mPendingNoticeQueue.poll();
        while (noticeDanmuEntity != null) {
            int noticeType = noticeDanmuEntity.optInt("saved_notice_type");
            handleNotice(noticeDanmuEntity, noticeType);
            noticeDanmuEntity = mPendingNoticeQueue.poll();
        }
    }

    /**
     * 上传语音弹幕
     */
    @Override
    public void uploadVoiceBarrage(String content, int second,HttpCallBack httpCallBack) {
        // bizId and the room id are parsed from strings and throw NumberFormatException if they
        // are not numeric. interactionId is whatever the last topic or notice set, and it is null
        // if none has arrived.
        int bizId = Integer.parseInt(mGetInfo.getBizId());
        int roomId = Integer.valueOf(mGetInfo.getId());
        String stuId = mGetInfo.getIrcNick();
        String messageId = mLiveAppUserInfo.getPsimId();
        String headImg = mLiveAppUserInfo.getHeadImg();
        String name;
        // Prefers the nickname and falls back to the real name when the nickname is empty.
        if (!XesStringUtils.isEmpty(mLiveAppUserInfo.getNickName())) {
            name = mLiveAppUserInfo.getNickName();
        } else {
            name = mLiveAppUserInfo.getRealName();
        }
        String ircRoomsJson = mGetInfo.getIrcRoomsJson();

        // Uses the upload URL from the live properties, or the built-in one when that is empty.
        String uploadUrl = mGetInfo.getProperties(7,BusinessHttpConfig.BARRAGE_UPLOAD);
        if (TextUtils.isEmpty(uploadUrl)) {
            uploadUrl = BusinessHttpConfig.URL_UPLOAD_VOICE_BARRAGE;
        }
        voiceBarragmodel.uploadVoiceBarrage(uploadUrl,bizId, roomId, interactionId, content, stuId,
                ircRoomsJson, messageId, headImg, name, second, httpCallBack);
    }

    @Override
    public boolean useEnglishRecognization() {
        // Returns true only when there is at least one subject id and every id is "3" or "24". The
        // first other id returns false at once. For example, {"3","24"} gives true, {"3","2"}
        // gives false, and an empty array gives false.
        boolean isEnglish = false;
        String[] subjectIds = mGetInfo.getSubjectIds();
        for (String id : subjectIds) {
            if ("3".equals(id)
                    || "24".equals(id)) {
                isEnglish = true;
            } else {
                //只要科目中有一个非英语
                return false;
            }
        }
        return isEnglish;
    }

    @Override
    public String getCourseId() {
        // Joins the subject ids with commas and no trailing comma, so {"3","24"} gives "3,24". A
        // null or empty array gives an empty string.
        StringBuilder builder =new StringBuilder();
        if(mGetInfo.getSubjectIds()==null ||mGetInfo.getSubjectIds().length <=0){
            return builder.toString();
        }
        for (int i=0;i<mGetInfo.getSubjectIds().length;i++){
            if(i<mGetInfo.getSubjectIds().length-1) {
                builder.append(mGetInfo.getSubjectIds()[i]+",");
            }else{
                builder.append(mGetInfo.getSubjectIds()[i]);
            }

        }
        return  builder.toString();
    }

    @Override
    public String getPid() {
        String pid;
        boolean isPrimary = false;
        // Returns the first id when any comma-separated grade id is in the listed set, otherwise
        // the second. For example, "2,10" gives "1103824" and "10" gives "1103823".
        String gradeIds = mGetInfo.getGradeIds();
        String[] gradeId = gradeIds.split(",");
        for (String id : gradeId) {
            if ("1".equals(id) || "2".equals(id) || "3".equals(id) || "4".equals(id)
                    || "5".equals(id) || "6".equals(id) || "7".equals(id)
                    || "14".equals(id) || "15".equals(id) || "18".equals(id)
                    || "19".equals(id) || "23".equals(id)) {
                isPrimary = true;
            }
        }
        if (isPrimary) {
           pid = "1103824";
        } else {
            pid = "1103823";
        }
        return pid;
    }

    @Override
    public boolean isUserSpeech() {
        // unSupportVoice comes from the latest topic or notice and takes precedence over the
        // pattern check. A null mGetInfo also gives false.
        if (unSupportVoice) {
            return false;
        }
        //除模式 54 外都支持语音弹幕
        if (mGetInfo != null && 54 != mGetInfo.getPattern()) {
            return true;
        }
        return false;
    }

    private void handleTopic(JSONObject dataObj) {
        try {
            // Training mode reads the danmu_f object instead of danmu, so a topic acts only on the
            // key for the current mode.
            String danmuKey = isInTraningMode() ? TOPIC_KEY_WORD_F : TOPIC_KEY_WORD_T;
            if (dataObj.has(danmuKey)) {
                final JSONObject danmu = dataObj.getJSONObject(danmuKey);
                // interactionId and unSupportVoice are updated before the duplicate-status check,
                // so they refresh even when the status is unchanged.
                interactionId = danmu.optString("interactId");
                VoiceBarrageLog.interactId = interactionId;
                // getString throws if status is missing, and the catch then skips the rest with
                // interactionId already changed.
                String statusNew = danmu.getString("status");
                unSupportVoice = danmu.optInt("unSupportVoice") == 1;
                // status starts null, so the first status always passes this check. onModeChange
                // resets it so the next non-empty status is acted on.
                if (statusNew.equals(status)) {
                    return;
                }
                status = statusNew;
                if ("1".equals(status)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if(voiceBarragView != null) {
                                isCloseMsg(true);
                                voiceBarragView.startVoiceBarrage("topic");
                            }
                        }
                    });
                } else if ("2".equals(status)){
                    // 暂停语音弹幕
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (voiceBarragView != null) {
                                isCloseMsg(false);
                                voiceBarragView.stopVoiceBarrage();
                                final TeacherPubFalseEvent event = new TeacherPubFalseEvent();
                                event.setData(danmu);
                                event.setType(2);
                                event.setPluginId(7);
                                EventBus.getDefault().post(event);
                            }
                        }
                    });
                } else if("3".equals(status)) {
                    //结束语音弹幕
                    isCloseMsg(false);
                    // For status 3, chat is re-enabled here on the calling thread and again inside
                    // the posted end runnable.
                    endVoiceBarrage();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束语音弹幕
     */
    private void endVoiceBarrage() {
        post(new Runnable() {
            @Override
            public void run() {
                // The OnTheSpotEvent with the current interactionId is posted before the view is
                // ended, so it is sent even when the view is null.
                OnTheSpotEvent spotEvent = new OnTheSpotEvent();
                spotEvent.setInteractionId(interactionId);
                EventBus.getDefault().post(spotEvent);
                isCloseMsg(false);
                if (voiceBarragView != null) {
                    voiceBarragView.endVoiceBarrage();
                }
            }
        });
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // Clearing status lets the first status in the new mode act even if it repeats the old
        // one. The barrage is ended on every mode change.
        status = "";
        endVoiceBarrage();
    }

    private void handleNotice(final JSONObject object, int noticeType) {
        switch (noticeType) {
            case 10107:
                //收到弹幕消息
                try {
                    // getString throws when interactId or a message field is missing, and the
                    // catch then drops the whole message.
                    interactionId = object.getString("interactId");
                    VoiceBarrageLog.interactId = interactionId;
                    JSONObject danmuObj = object.optJSONObject("data");
                    final LiveDanmakuEntity liveDanmakuEntity = new LiveDanmakuEntity();
                    // A message is marked as the student's own when its stuId equals this user's
                    // IRC nick.
                    liveDanmakuEntity.setMine(mGetInfo.getIrcNick().equals(danmuObj.optString("stuId")));
                    liveDanmakuEntity.setMessage(danmuObj.getString("message"));
                    liveDanmakuEntity.setImgPath(danmuObj.getString("headImg"));
                    liveDanmakuEntity.setName(danmuObj.getString("name"));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if(voiceBarragView != null) {
                                voiceBarragView.receiveDanmakuMsg(liveDanmakuEntity);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10105:
                try {
                    interactionId = object.getString("interactId");
                    VoiceBarrageLog.interactId = interactionId;
                    final int showType = object.getInt("showType");
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if(voiceBarragView != null) {
                                voiceBarragView.receiveTeacherPraise(showType);
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 111:
                // A reminder is shown only while the barrage is open, that is, status "1".
                if ("1".equals(status)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (voiceBarragView != null) {
                                voiceBarragView.receiveTeacherRemind();
                            }
                        }
                    });
                }
                break;
            case 107:
                try {
                    // Filters by sender. In training mode only senders starting with "f" pass, and
                    // outside it those senders are dropped. An empty sender passes only outside
                    // training mode. For example, "fabc" in training mode goes on, while "abc"
                    // returns.
                    String from = object.optString("from");
                    if(!TextUtils.isEmpty(from)){
                        if((isInTraningMode() && !from.startsWith("f") )
                                || (!isInTraningMode() && from.startsWith("f"))){
                            return;
                        }
                    }else if(isInTraningMode()){
                        return;
                    }
                    interactionId = object.getString("interactId");
                    VoiceBarrageLog.interactId = interactionId;
                    String statusNew = object.getString("status");
                    unSupportVoice = object.optInt("unSupportVoice") == 1;
                    // Same duplicate-status rule as handleTopic; interactionId and unSupportVoice
                    // are already updated by this point.
                    if (statusNew.equals(status)) {
                        return;
                    }
                    status = statusNew;
                    if ("1".equals(status)) {
                        // 关闭贡献页面
                        ForceCloseContributePageEvent event = new ForceCloseContributePageEvent();
                        // The close event carries notice type 106 and is posted at once, before
                        // the view start is posted.
                        event.setNoticeType(106);
                        EventBus.getDefault().post(event);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (voiceBarragView != null) {
                                    isCloseMsg(true);
                                    voiceBarragView.startVoiceBarrage("notice");
                                }
                            }
                        });
                    } else if ("2".equals(status)){
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (voiceBarragView != null) {
                                    // Pausing through a notice also turns scaling back on, which
                                    // the topic path does not do.
                                    BusinessUtil.setScaleEnable(mContext,true);
                                    isCloseMsg(false);
                                    voiceBarragView.stopVoiceBarrage();
                                    final TeacherPubFalseEvent event = new TeacherPubFalseEvent();
                                    event.setData(object);
                                    event.setType(2);
                                    event.setPluginId(7);
                                    EventBus.getDefault().post(event);
                                }
                            }
                        });
                    } else if("3".equals(status)) {
                        //结束语音弹幕
                        isCloseMsg(false);
                        endVoiceBarrage();
                        // Ending through a notice also posts a QuestionResultEvent with the
                        // interaction id and notice type 107.
                        QuestionResultEvent event = new QuestionResultEvent();
                        event.setInteractionId(interactionId);
                        event.setNoticeType(107);
                        EventBus.getDefault().post(event);
                        Log.e("PkTrace","========>VoiceBarragePresenter  notifyRolePlay send " +
                                "questionResultEvent");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁语音弹幕
        if (voiceBarragView != null) {
            // The view is torn down only if onLiveInited created it.
            voiceBarragView.onDestroy();
        }
    }

    private void initTestView() {
        LiveVideoLevel level = new LiveVideoLevel(100);
        TestPager pager = new TestPager(mContext,this, getLiveViewAction());
        getLiveViewAction().addView(level, pager.getRootView());
    }

    /**
     * 语音弹幕开启中，禁止聊天
     */
    private void isCloseMsg(boolean isOpenVoiceBarrage) {
        // Passes the flag straight to autoDisableLiveMessage: true disables chat while the barrage
        // runs, and false restores it. Nothing happens when no ILiveMsgService is provided or the
        // live info is not set yet.
        ILiveMsgService provide = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (provide != null && mGetInfo != null) {
                provide.autoDisableLiveMessage(isOpenVoiceBarrage);
        }
    }


}
