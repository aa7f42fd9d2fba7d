/*
 * Connects the live-room message channel to the voice link-mic feature. It parses type-109 notices
 * and link-mic topic data into calls on a VideoChatBll, and sends the student's own requests,
 * give-ups and errors back as 109 notices. onCreate must run before the player methods, because it
 * looks up the LivePlayAction they delegate to. onLiveInited creates the VideoChatBll, and until
 * then notices and topics are dropped. The interactId from the latest notice is used by every
 * outgoing message and by onModeChange.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.driver;

import android.app.Activity;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.bll.VideoChatBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.RaiseHandRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.http.VideoChatHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.log.VideoChatLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.VideoChatInteraction;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlayAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.VideoChatEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoChatIRCBll extends LiveBaseBll implements VideoChatEvent, NoticeAction, TopicAction,VideoChatInteraction{
    /**
     * The _f topic key is read in training mode and the other key otherwise.
     */
    private static final String TOPIC_KEY_WORD_F = "link_mic_f";
    private static final String TOPIC_KEY_WORD_T = "link_mic";
    public static final String DEFULT_VOICE_CHAT_STATE = "off";
    private String voiceChatStatus = DEFULT_VOICE_CHAT_STATE;

    /**
     * Shared flag handed out by getStartRemote. This class only creates it and never changes it.
     */
    private AtomicBoolean startRemote = new AtomicBoolean(false);
    private String interactId;

    private LivePlayAction livePlayAction;

    /**
     * Both fields end up pointing at the same VideoChatBll. The rest of the class calls it through
     * videoChatAction, which stays null until onLiveInited.
     */
    private VideoChatBll videoChatBll;
    private VideoChatBll videoChatAction;


    public VideoChatIRCBll(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        setLivePlayAction(getInstance(LivePlayAction.class));
        logger.i(LiveCacheFile.geCacheFile(mContext, "speakChinese").getAbsolutePath());

    }

    private void setLivePlayAction(LivePlayAction livePlayAction) {
        this.livePlayAction = livePlayAction;
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        getInfo.isAllowLinkMic();
        // The VideoChatBll gets this object as its interaction callback and is then given the
        // view, debug logging and live info. Afterwards putInstance registers this object under
        // VideoChatEvent.
        videoChatBll = new VideoChatBll(activity, this);
        videoChatBll.initView(getLiveViewAction());
        videoChatBll.setLiveAndBackDebug(contextLiveAndBackDebug);
        videoChatBll.setVideoChatInteraction(this);
        videoChatBll.onLiveInit(getInfo);
        videoChatAction = videoChatBll;
        putInstance(VideoChatEvent.class, this);
    }


    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        if (videoChatAction != null) {
            videoChatAction.onModeChange(oldMode, mode, isPresent);
            // After forwarding the mode change, raisehand is called with false, an empty source
            // and the last stored interactId.
            videoChatAction.raisehand(false, "", interactId, 0, "");
        }
    }


    @Override
    public int[] getNoticeFilter() {
        // Only notices of type 109 reach onNotice.
        int[] notice = {
                109//语音连麦
        };
        return notice;
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int gid) {
        String msg = "onNotice ： " + data;
        if (gid == 109) {
            // Only the first character of from is kept, with "t" used when the key is missing. For
            // example, a value starting with "f" gives "f".
            String from = data.optString("from", "t").substring(0, 1);
            int status = data.optInt("status");
            final String noticeInteractId = data.optString("interactId");
            int linkType = data.optInt("linkType", 0);
            boolean finish = data.optBoolean("finish", false);
            // The interactId is stored before the null check, so a notice that arrives before
            // onLiveInited still sets the id used by later outgoing messages.
            this.interactId = noticeInteractId;
            if (videoChatAction == null) {
                return;
            }
            // A notice is acted on only when its source matches the live mode: "t" in "in-class"
            // or "f" in "in-training". Other pairs, and status values outside 1 to 5, are ignored.
            if (("t".equals(from) && "in-class".equals(mLiveBll.getMode()))
                    || ("f".equals(from) && "in-training".equals(mLiveBll.getMode()))) {
                switch (status) {
                    // Statuses 1 and 2 call raisehand with true and false respectively, each
                    // tagged with the source "notice".
                    case 1:
                        VideoChatLog.sno100_1(getLiveAndBackDebug(), noticeInteractId, "notice");
                        videoChatAction.raisehand(true, from, noticeInteractId, linkType, "notice");
                        break;
                    case 2:
                        VideoChatLog.sno102_1(getLiveAndBackDebug(), noticeInteractId);
                        videoChatAction.raisehand(false, from, noticeInteractId, linkType, "notice");
                        break;
                    case 3:
                        int handNum = data.optInt("handNum", 0);//举手排队数量
                        int onLine = data.optInt("linkNum", 0);//已连麦人数
                        videoChatAction.raiseHandCount(handNum, onLine);
                        break;
                    // Status 4 builds the participant list from data. The current student's entry,
                    // matched by id against mGetInfo.getStuId(), is marked as me and given the
                    // local head image, and isOnMic records whether this student is on the mic. An
                    // entry that fails to parse is logged and left out.
                    case 4:
                        boolean isNext = data.optBoolean("isNext");
                        JSONArray array = data.optJSONArray("data");
                        ArrayList<StuStatusShowEntity> stuStatusShowEntityList = new ArrayList<>();
                        boolean isOnMic = false;
                        for (int i = 0; i < array.length(); i++) {
                            StuStatusShowEntity stuStatusShowEntity = new StuStatusShowEntity();
                            try {
                                JSONObject jsonObject = array.getJSONObject(i);
                                stuStatusShowEntity.setId(jsonObject.optInt("id"));
                                stuStatusShowEntity.setImg(jsonObject.optString("img"));
                                stuStatusShowEntity.setName(jsonObject.optString("name"));
                                stuStatusShowEntity.setDefault(false);
                                stuStatusShowEntity.setOnMic(jsonObject.optBoolean("isOnMic"));
                                if (String.valueOf(stuStatusShowEntity.getId()).equals(mGetInfo.getStuId())) {
                                    stuStatusShowEntity.setMe(true);
                                    stuStatusShowEntity.setImg(LiveAppUserInfo.getInstance().getHeadImg());
                                    if (stuStatusShowEntity.isOnMic()) {
                                        isOnMic = true;
                                    }
                                    stuStatusShowEntityList.add(stuStatusShowEntity);
                                } else {
                                    stuStatusShowEntityList.add(stuStatusShowEntity);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The list, this student's on-mic flag, and the isNext and finish flags
                        // all go to startMicro in one call.
                        videoChatAction.startMicro(from, noticeInteractId, linkType, isOnMic, isNext, finish, stuStatusShowEntityList);
                        break;
                    case 5:
                        // Status 5 forwards a mode switch with the source, id and link type.
                        videoChatAction.switchMode(from, noticeInteractId, linkType);
                        break;
                }
            }
        }
        logger.d("onNotice:msg=" + msg);
    }


    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isnew) {
        if (videoChatAction != null) {
            // The topic key depends on the live mode, not on the from value inside the topic.
            JSONObject jsonObject = data.optJSONObject(isInTraningMode() ? TOPIC_KEY_WORD_F : TOPIC_KEY_WORD_T);
            if (jsonObject != null) {
                boolean open = jsonObject.optBoolean("open", false);
                String interact = jsonObject.optString("interactId");
                String ft = jsonObject.optString("from", "t").substring(0, 1);
                int linkType = jsonObject.optInt("linkType", 0);
                JSONArray array = jsonObject.optJSONArray("data");
                ArrayList<StuStatusShowEntity> stuStatusShowEntityList = new ArrayList<>();
                // Unlike the notice path, entries here get no image except the current student's,
                // which is given the local head image.
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        StuStatusShowEntity stuStatusShowEntity = new StuStatusShowEntity();
                        try {
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            stuStatusShowEntity.setId(jsonObject1.optInt("id"));
                            stuStatusShowEntity.setName(jsonObject1.optString("name"));
                            stuStatusShowEntity.setDefault(false);
                            stuStatusShowEntity.setOnMic(jsonObject1.optBoolean("isOnMic", false));
                            if (String.valueOf(stuStatusShowEntity.getId()).equals(mGetInfo.getStuId())) {
                                stuStatusShowEntity.setMe(true);
                                stuStatusShowEntity.setImg(LiveAppUserInfo.getInstance().getHeadImg());
                            }
                            stuStatusShowEntityList.add(stuStatusShowEntity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (videoChatAction != null) {
                    videoChatAction.onMicTopic(ft, open, interact, linkType, stuStatusShowEntityList);
                }
            }
        }
    }

    @Override
    public void showLongMediaController() {

    }

    /**
     * The player methods delegate to the LivePlayAction found in onCreate.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        livePlayAction.setVolume(leftVolume, rightVolume);
    }

    @Override
    public AtomicBoolean getStartRemote() {
        return startRemote;
    }

    @Override
    public void stopPlay() {
        livePlayAction.stopPlayer();
    }

    @Override
    public void rePlay(boolean video) {
        livePlayAction.rePlay(video);
    }

    /**
     * Sends status 6 with the student's id, name, image, network value and both limits. "t" goes
     * through sendNoticeToMain and any other value through sendNoticeToCoun, the same routing used
     * by giveupMicro and onMicError. Any exception while building or sending is logged rather than
     * thrown.
     */
    @Override
    public void requestMicro(int applyNumLimi, int micNumLimit, int network, String ft) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", "109");
            object.put("status", 6);
            object.put("network", network);
            object.put("id", mGetInfo.getStuId());
            object.put("name", LiveAppUserInfo.getInstance().getShowName());
            object.put("img", mGetInfo.getStuImg());
            object.put("interactId", interactId);
            object.put("linkNum", micNumLimit);
            object.put("applyNum", applyNumLimi);
            if ("t".equals(ft)) {
                sendNoticeToMain(object);
            } else {
                sendNoticeToCoun(object);
            }
        } catch (Exception e) {
            mLogtf.e("requestMicro", e);
        }
    }

    /**
     * Status 7 carries only the id and the current interactId.
     */
    @Override
    public void giveupMicro(String ft) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", "109");
            object.put("id", mGetInfo.getStuId());
            object.put("status", 7);
            object.put("interactId", interactId);
            if ("t".equals(ft)) {
                sendNoticeToMain(object);
            } else {
                sendNoticeToCoun(object);
            }
        } catch (Exception e) {
            mLogtf.e("giveupMicro", e);
        }
    }

    /**
     * Status 8 carries the same fields as giveupMicro.
     */
    @Override
    public void onMicError(String ft) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", "109");
            object.put("id", mGetInfo.getStuId());
            object.put("status", 8);
            object.put("interactId", interactId);
            if ("t".equals(ft)) {
                sendNoticeToMain(object);
            } else {
                sendNoticeToCoun(object);
            }
        } catch (Exception e) {
            mLogtf.e("giveupMicro", e);
        }
    }

    /**
     * The URL comes from the live info properties at index 4 under the link-mic key, and a new
     * VideoChatHttp is built for each call.
     */
    @Override
    public void chatHandAdd(RaiseHandRequestEntity raiseHandRequestEntity, HttpCallBack httpCallBack) {
        String handAddUrl = mGetInfo.getProperties(4, BusinessHttpConfig.LINK_MICRO_GET_KEY);
        VideoChatHttp videoChatHttp = new VideoChatHttp(getLiveHttpAction());
        videoChatHttp.chatHandAdd(handAddUrl,raiseHandRequestEntity,httpCallBack);
    }

    /**
     * The VideoChatBll is torn down only if onLiveInited created it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(videoChatAction!=null) {
            videoChatAction.onDestroy();
        }
    }
}
