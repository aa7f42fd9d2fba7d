/*
 * Replays chat messages during recorded playback. Messages are fetched in batches from the
 * chat-record URL and passed to a ChatMessageRecordBll once the playback position reaches their
 * time. onPositionChanged waits for the class start time from metadata, re-queues fetched messages
 * after a backward seek, and then either requests a batch with getLiveMsg or releases due messages
 * with showLiveMsg. Fetched ids are rewritten as seconds after class start so they compare with
 * positions. It runs on every position change, with no class-mode check, and reads plan, course
 * and user data from data storage at request time rather than in the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.GetLiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http.LiveBackMessageHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http.LiveBackMessageParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatMessageBackYwBll {

    private static final String TAG = "ChatMessageBackYwBll";
    private ChatMessageRecordBll mChatMessageRecordBll;

    /**
     * Until this is set, due messages are still removed from the pending list but are delivered
     * nowhere.
     */
    public void setChatMessageRecordBll(ChatMessageRecordBll chatMessageRecordBll) {
        this.mChatMessageRecordBll = chatMessageRecordBll;
    }

    private ILiveRoomProvider mLiveRoomProvider;
    private long lastPos;
    /**
     * Class start time in seconds from metadata gotoClassTime. Zero means it is unknown, and it
     * blocks all message handling.
     */
    private long videoStartTime;
    private long startTime;
    private String mUrl;

    public ChatMessageBackYwBll(ILiveRoomProvider liveRoomProvider) {
        mLiveRoomProvider = liveRoomProvider;
        mUrl = mLiveRoomProvider.getDataStorage().getUrls().getGetChatRecordUrl();
    }

    /**
     * Position of the last request. After an empty result, fetching resumes once playback passes
     * this point by more than REQUEST_MSG_TIME seconds.
     */
    private long lastRequestPos;

    private final long REQUEST_MSG_TIME = 1800;
    /** 是否有消息 */
    boolean isHasMessage = true;

    /** 是否正在获取数据 */
    boolean isStartGetMessage = false;

    /**
     * 重试次数
     */
    AtomicInteger retry = new AtomicInteger();

    /**
     * Last fetched batch, used to refill the pending list after a seek back.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntitiesAll = new ArrayList<>();

    /**
     * Messages waiting for their time, which showLiveMsg expects in ascending id order.
     */
    List<LiveBackMessageEntity> liveMessageEntities = new CopyOnWriteArrayList<>();

    public void onPositionChanged(final long position) {
        if (videoStartTime == 0) {
            if (mLiveRoomProvider.getDataStorage().getMetadataEntity() == null) {
                return;
            } else {
                if (mLiveRoomProvider.getDataStorage().getMetadataEntity().getGotoClassTime() == 0) {
                    return;
                } else {
                    videoStartTime = mLiveRoomProvider.getDataStorage().getMetadataEntity().getGotoClassTime();
                }
            }
        }
        // On a backward seek the record view drops messages after the new position, and
        // earlier-fetched messages between the two positions are put back at the front in their
        // order. Example: lastPos 300, position 200 and batch ids 150, 250, 280, 350 re-queue 250
        // and then 280.
        if (lastPos > position) {
            if (videoStartTime != 0) {
                if (mChatMessageRecordBll != null) {
                    mChatMessageRecordBll.removeOverMsg(position);
                }
                long id;
                for (int i = liveMessageEntitiesAll.size() - 1; i >= 0; i--) {
                    id = liveMessageEntitiesAll.get(i).getId();
                    if (id > position && id < lastPos) {
                        liveMessageEntities.add(0, liveMessageEntitiesAll.get(i));
                    }
                }
            }
        }
        // Compared with the previous call's position. A seek back before the last request point
        // therefore clears pending and re-enables fetching on the following call.
        if (lastPos < lastRequestPos) {
            liveMessageEntities.clear();
            isHasMessage = true;
        }
        // A move more than 1800 seconds past the last request re-enables fetching even after an
        // empty result.
        if (position > lastRequestPos + REQUEST_MSG_TIME) {
            isHasMessage = true;
        }
        lastPos = position;
        if (!isHasMessage) {
            return;
        }
        if (videoStartTime != 0) {
            if (liveMessageEntities.isEmpty()) {
                getLiveMsg(position);
            } else {
                showLiveMsg(position);
            }
        }
    }

    private void getLiveMsg(final long position) {
        if (!TextUtils.isEmpty(mUrl)) {
            if (!isStartGetMessage) {// 防止一次数据没拿完，就请求多次
                lastRequestPos = position;
                // Example: a class start of 2000 s and a position of 90 s request messages from
                // 2,090,000 ms.
                startTime = (videoStartTime + position) * 1000;
                isStartGetMessage = true;
                LiveBackMessageHttp mLiveBackMessageHttp = new LiveBackMessageHttp(
                        mLiveRoomProvider.getHttpManager());
                PlanInfoProxy planInfo = mLiveRoomProvider.getDataStorage().getPlanInfo();
                int bizId = planInfo.getBizId();
                String planId = planInfo.getId();
                int classId = mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId();

                GetLiveBackMessageEntity getLiveBackMessageEntity = new GetLiveBackMessageEntity(
                        bizId, Integer.parseInt(planId), startTime, classId);
                mLiveBackMessageHttp.getLiveBackMessage(mUrl, getLiveBackMessageEntity, new HttpCallBack(false) {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        LiveBackMessageParser parser = new LiveBackMessageParser();
                        ArrayList<LiveBackMessageEntity> parserListInfo = parser.parserBackMessageInfo(responseEntity,
                                mLiveRoomProvider.getDataStorage().getUserInfo().getId());
                        retry.set(0);
                        isStartGetMessage = false;
                        if (!parserListInfo.isEmpty()) {
                            // 将毫秒转化为秒
                            for (int i = 0; i < parserListInfo.size(); i++) {
                                LiveBackMessageEntity msg = parserListInfo.get(i);
                                // Example: a server time of 2,090,400 ms with start 2000 becomes
                                // 90, because integer division drops the 400 ms.
                                msg.setId(msg.getId() / 1000 - videoStartTime);
                            }
                            liveMessageEntitiesAll.clear();
                            liveMessageEntities.addAll(parserListInfo);
                            liveMessageEntitiesAll.addAll(liveMessageEntities);
                        } else {
                            // 没有数据不再请求后台
                            isHasMessage = false;
                        }
                        XesLog.dt(TAG, "getLiveMsg:num=" + parserListInfo.size());
                        // Uses the position from when the request was sent. Messages handed over
                        // here are no longer pending.
                        for (LiveBackMessageEntity message : liveMessageEntities) {
                            // The for-each walks a snapshot of the copy-on-write list, so removing
                            // during the loop is allowed. With no break, every due message is
                            // delivered whatever its order.
                            if (position >= message.getId()) {
                                if (mChatMessageRecordBll != null) {
                                    mChatMessageRecordBll.addMsg(message);
                                }
                                liveMessageEntities.remove(message);
                            }
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        // The first two consecutive failures or errors clear the in-flight flag so
                        // a later position change can retry. After that the flag stays set and no
                        // more requests are sent.
                        if (retry.getAndAdd(1) < 2) {
                            isStartGetMessage = false;
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        if (retry.getAndAdd(1) < 2) {
                            isStartGetMessage = false;
                        }
                    }
                });
            }
        }
    }

    private void showLiveMsg(final long position) {
        try {
            // The loop stops at the first message not yet due, so pending messages must be in
            // ascending id order for later due ones to be released.
            for (LiveBackMessageEntity message : liveMessageEntities) {
                if (position >= message.getId()) {
                    XesLog.dt(TAG, "showLiveMsg:time=" + message.getId() + ",msg=" + message.getText());
                    if (mChatMessageRecordBll != null) {
                        mChatMessageRecordBll.addMsg(message);
                    }
                    liveMessageEntities.remove(message);
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
