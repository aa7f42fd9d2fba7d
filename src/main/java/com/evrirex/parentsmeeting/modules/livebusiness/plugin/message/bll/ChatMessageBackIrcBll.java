/*
 * Replays chat messages during playback of a recorded class. Messages are fetched in batches from
 * the chat-record URL, and each one goes to an IPlaybackMessageAction once the playback position
 * reaches its time. onPositionChanged drives the work: it waits for the class start time from
 * metadata, re-queues fetched messages after a backward seek, and then either requests a batch
 * through getLiveMsg or releases due messages through showLiveMsg. Fetched message ids are
 * rewritten as seconds after class start so they compare directly with positions.
 * liveMessageEntities holds messages still to show, and liveMessageEntitiesAll keeps the last
 * batch so it can be replayed after a seek back.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.GetLiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http.LiveBackMessageHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http.LiveBackMessageParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IPlaybackMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatMessageBackIrcBll {

    private static final String TAG = "ChatMessageBackIrcBll";
    private IPlaybackMessageAction mPlaybackMessageAction;
    private ILiveRoomProvider mLiveRoomProvider;
    private String mStuId;

    /**
     * Position from the previous call, in seconds. A smaller new position means the user seeked
     * back.
     */
    private long lastPos;
    /**
     * Class start time in seconds, read once from metadata gotoClassTime. Zero means it is not yet
     * known, and all message handling waits until it is non-zero.
     */
    private long videoStartTime;
    private long startTime;
    private String mUrl;
    private int mBizId;
    private String mPlanId;
    private int mClassId;

    public ChatMessageBackIrcBll(ILiveRoomProvider liveRoomProvider) {
        mLiveRoomProvider = liveRoomProvider;
        mDataStorage = liveRoomProvider.getDataStorage();
        mUrl = mDataStorage.getUrls().getGetChatRecordUrl();
        mBizId = mDataStorage.getPlanInfo().getBizId();
        mPlanId = mDataStorage.getPlanInfo().getId();
        mClassId = mDataStorage.getCourseInfo().getClassId();
        mStuId = mDataStorage.getUserInfo().getId();
    }

    /**
     * Position at which the last batch was requested. Fetching is measured from this point.
     */
    private long lastRequestPos;

    /**
     * Seconds of playback past the last request after which fetching resumes, even when the server
     * last returned nothing.
     */
    private final long REQUEST_MSG_TIME = 1800;
    /** 是否有消息 */
    boolean isHasMessage = true;

    /** 是否正在获取数据 */
    boolean isStartGetMessage = false;

    /**
     * 重试次数
     */
    AtomicInteger retry = new AtomicInteger();

    public void setPlaybackMessageAction(IPlaybackMessageAction playbackMessageAction) {
        this.mPlaybackMessageAction = playbackMessageAction;
    }

    /**
     * Copy of the latest batch, kept so messages can be queued again after a backward seek.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntitiesAll = new ArrayList<>();

    /**
     * Messages not yet shown, expected in ascending id order. The copy-on-write list lets
     * showLiveMsg remove entries while iterating.
     */
    List<LiveBackMessageEntity> liveMessageEntities = new CopyOnWriteArrayList<>();
    private DataStorage mDataStorage;

    public void onPositionChanged(final long position) {
        // Nothing happens outside class mode.
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            if (videoStartTime == 0) {
                if (mLiveRoomProvider.getDataStorage().getMetadataEntity() == null) {
                    return;
                } else {
                    if (mLiveRoomProvider.getDataStorage().getMetadataEntity().getGotoClassTime() == 0) {
                        return;
                    } else {
                        videoStartTime = mLiveRoomProvider.getDataStorage().getMetadataEntity()
                                .getGotoClassTime();
                    }
                }
            }
            // On a backward seek the view drops messages later than the new position. Messages
            // from the last batch timed strictly between the new and old position are inserted at
            // the front, walking from the end so their order is kept. Example: lastPos 120,
            // position 60 and batch ids 50, 70, 100, 130 re-queue 70 and 100.
            if (lastPos > position) {
                if (videoStartTime != 0) {
                    if (mPlaybackMessageAction != null) {
                        mPlaybackMessageAction.onRemoveOverMsg(position);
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
            // lastPos still holds the previous call's position here. After a seek back before the
            // last request point, the pending list is cleared one call later, forcing a fresh
            // fetch from the new position.
            if (lastPos < lastRequestPos) {
                liveMessageEntities.clear();
                isHasMessage = true;
            }
            // Re-enables fetching after an empty result once playback moves more than 1800 seconds
            // past the last request.
            if (position > lastRequestPos + REQUEST_MSG_TIME) {
                isHasMessage = true;
            }
            lastPos = position;
            if (!isHasMessage) {
                return;
            }
            if (videoStartTime != 0) {
                // An empty pending list triggers a fetch; otherwise due messages are released.
                if (liveMessageEntities.isEmpty()) {
                    getLiveMsg(position);
                } else {
                    showLiveMsg(position);
                }
            }
        }
    }

    private void getLiveMsg(final long position) {
        if (!TextUtils.isEmpty(mUrl)) {
            if (!isStartGetMessage) {// 防止一次数据没拿完，就请求多次
                lastRequestPos = position;
                // Request start is absolute milliseconds. With videoStartTime 1000 and position 60
                // it is 1,060,000.
                startTime = (videoStartTime + position) * 1000;
                isStartGetMessage = true;
                LiveBackMessageHttp mLiveBackMessageHttp = new LiveBackMessageHttp(
                        mLiveRoomProvider.getHttpManager());
                // A plan id that does not parse as an int is sent as 0.
                int intPlanId = XesConvertUtils.tryParseInt(mPlanId, 0);
                GetLiveBackMessageEntity getLiveBackMessageEntity = new GetLiveBackMessageEntity(
                        mBizId, intPlanId, startTime, mClassId);
                mLiveBackMessageHttp.getLiveBackMessage(mUrl, getLiveBackMessageEntity, new HttpCallBack(false) {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        LiveBackMessageParser parser = new LiveBackMessageParser();
                        ArrayList<LiveBackMessageEntity> parserListInfo = parser.parserBackMessageInfo(responseEntity,
                                mStuId);
                        // Success resets the failure count and clears the in-flight flag so the
                        // next fetch can go out.
                        retry.set(0);
                        isStartGetMessage = false;
                        if (!parserListInfo.isEmpty()) {
                            // 将毫秒转化为秒
                            for (int i = 0; i < parserListInfo.size(); i++) {
                                LiveBackMessageEntity msg = parserListInfo.get(i);
                                // The id also becomes relative to class start. 1,060,500 ms with
                                // videoStartTime 1000 becomes 60, because integer division drops
                                // the remaining 500 ms.
                                msg.setId(msg.getId() / 1000 - videoStartTime);
                            }
                            // The All list is rebuilt from the whole pending list, so it also
                            // holds anything still pending from before this batch.
                            liveMessageEntitiesAll.clear();
                            liveMessageEntities.addAll(parserListInfo);
                            liveMessageEntitiesAll.addAll(liveMessageEntities);
                        } else {
                            // 没有数据不再请求后台
                            isHasMessage = false;
                        }
                        XesLog.dt(TAG, "getLiveMsg:num=" + parserListInfo.size());
                        // This compares against the position captured when the request was sent.
                        // Messages shown here are removed from the pending list.
                        for (int i = 0; i < liveMessageEntities.size(); i++) {
                            LiveBackMessageEntity message = liveMessageEntities.get(i);
                            if (position >= message.getId()) {
                                if (mPlaybackMessageAction != null) {
                                    mPlaybackMessageAction.onShowMsg(message);
                                }
                                // Decrementing i after removal keeps the element that shifted into
                                // slot i from being skipped.
                                liveMessageEntities.remove(i);
                                i--;
                            }
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        // Only the first two consecutive failures clear the in-flight flag. From
                        // the third failure on, the flag stays set and getLiveMsg sends no further
                        // request.
                        if (retry.getAndAdd(1) < 2) {
                            isStartGetMessage = false;
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        // Errors share the retry counter with onPmFailure, so both kinds of
                        // failure count toward the same limit.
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
            // The loop iterates a snapshot of the copy-on-write list, so removing the current
            // message is allowed. It stops at the first message later than position, which relies
            // on ascending ids.
            for (LiveBackMessageEntity message : liveMessageEntities) {
                if (position >= message.getId()) {
                    XesLog.dt(TAG, "showLiveMsg:time=" + message.getId() + ",msg=" + message.getText());
                    if (mPlaybackMessageAction != null) {
                        mPlaybackMessageAction.onShowMsg(message);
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
