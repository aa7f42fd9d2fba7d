/*
 * Replays recorded chat during video playback, releasing each message once the player reaches the
 * moment it was sent. Message ids serve as absolute timestamps in milliseconds. The playback
 * position is put on the same scale by adding the class start time taken from room metadata.
 * onPlaying drives everything: it detects seeks, decides whether a new batch is needed, and then
 * either fetches history through getLiveMsg or releases due messages through showLiveMsg into the
 * view the subclass supplies.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.BaseLiveBackMessageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiRequestManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.GetLiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http.LiveBackMessageHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http.LiveBackMessageParser;
import com.evrirex.parentsmeeting.modules.livebusiness.util.CorrectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseChatMessageBackDriver extends BaseLivePluginDriver implements PlayerTimeCallBack, Observer<PluginEventData> {
    protected Logger logger = LoggerFactory.getLogger("ChatMessageBack");
    protected BaseLiveBackMessageView mMsgView;
    private String mUrl;
    private long videoStartTime;
    /**
     * Holds what was still queued plus the latest fetched batch, and is rebuilt on each non-empty
     * reply; a backward seek re-queues entries from here.
     */
    ArrayList<LiveMsgEntity> liveMsgEntitiesAll = new ArrayList<>();
    /**
     * Pending messages not yet shown, kept in ascending id order; showLiveMsg consumes them from
     * the front.
     */
    ArrayList<LiveMsgEntity> liveMsgEntities = new ArrayList<>();
    /**
     * Thirty minutes in milliseconds (1,800,000). Once playback runs this far past the last
     * request position, fetching is allowed again even after an empty reply.
     */
    private final long REQUEST_MSG_TIME = 30 * 60 * 1000L;
    private long startTime;
    boolean isFirstRequest = true;
    /**
     * Cleared when a reply comes back empty, which stops all fetching and showing in onPlaying
     * until a backward seek or the thirty-minute window sets it again.
     */
    boolean isHasMessage = true;
    /**
     * Keeps only one history request in flight; it is set before sending and cleared on success or
     * on an allowed retry.
     */
    boolean isStartGetMessage = false;
    AtomicInteger retry = new AtomicInteger();
    protected String mCurrentMode;
    protected int skinType;
    private long lastRequestPos;
    private long lastPos;


    public BaseChatMessageBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        skinType = this.mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType();
        mCurrentMode = mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode();
        if (mCurrentMode == null) {
            mCurrentMode = "1";
        }
        mUrl = mLiveRoomProvider.getDataStorage().getUrls().getGetChatRecordUrl();
        // initView runs inside this constructor, before any subclass field initializers, so
        // subclass implementations cannot rely on their own fields yet.
        mMsgView = initView();
        mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(this);
        PluginEventBus.register(this, "media_player", this);
        PluginEventBus.register(this, "chat_message_provider", this);
    }

    @Override
    public void onDestroy() {
        if (mMsgView != null) {
            mMsgView.onDestroy();
        }
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        switch (pluginEventData.getOperation()) {
            case "chat_addview":
                if (mMsgView != null) {
                    mMsgView.setTopHeight(pluginEventData.getInt("chat_addview"));
                }
                break;
            case "player_change_mode":
                String mode = pluginEventData.getString("player_mode");
                if (!mCurrentMode.equals(mode)) {
                    EmojiRequestManager.getInstance().resetLruCache();
                    mCurrentMode = mode;
                    onModeChange(mode);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onMessage(String ircTypeKey, String message) {

    }

    public void onModeChange(String mode) {
    }


    @Override
    public void onPlaying(long currPosition, long totalPosition) {
        if (!showHistoryMsg()) {
            return;
        }
        if (mMsgView == null) {
            return;
        }
        // The start time arrives in seconds and is cached in milliseconds, e.g. 1,600 becomes
        // 1,600,000. Until metadata gives a nonzero value, every callback returns here and nothing
        // is shown.
        if (videoStartTime == 0) {
            if (mLiveRoomProvider.getDataStorage().getMetadataEntity() == null || mLiveRoomProvider.getDataStorage().getMetadataEntity().getGotoClassTime() == 0) {
                return;
            }
            videoStartTime = mLiveRoomProvider.getDataStorage().getMetadataEntity().getGotoClassTime() * 1000L;
        }

        // On a backward seek, messages after the new position leave the view and those between the
        // new and old positions go back into the queue. With start 1,000,000, lastPos 90,000 and
        // currPosition 60,000, ids between 1,060,000 and 1,090,000 are re-queued.
        if (lastPos > currPosition && videoStartTime != 0) {
            mMsgView.removeOverMsg(videoStartTime + currPosition);
            long lastPosAbs = lastPos + videoStartTime;
            long currPosAbs = videoStartTime + currPosition;
            synchronized (liveMsgEntitiesAll) {
                // Walking from the end while inserting at index 0 puts the re-queued entries in
                // ascending order ahead of anything already queued.
                for (int i = liveMsgEntitiesAll.size() - 1; i >= 0; i--) {
                    long id = liveMsgEntitiesAll.get(i).getId();
                    if (id > currPosAbs && id < lastPosAbs) {
                        liveMsgEntities.add(0, liveMsgEntitiesAll.get(i));
                    }
                }
            }
        }

        // When the previous position lies before the point the current batch was requested from,
        // the queue is dropped and a fresh request is allowed. This happens on the callback after
        // seeking back past that point.
        if (lastPos < lastRequestPos) {
            logger.d("lastpos : " + lastPos + "   last : " + lastRequestPos);
            liveMsgEntities.clear();
            isFirstRequest = true;
            isHasMessage = true;
        }
        if (currPosition > lastRequestPos + REQUEST_MSG_TIME) {
            isHasMessage = true;
            logger.d("cur : " + currPosition + "   last : " + lastRequestPos);
        }
        lastPos = currPosition;
        if (!isHasMessage) {
            return;
        }
        if (videoStartTime != 0) {
            if (liveMsgEntities.isEmpty()) {
                getLiveMsg(currPosition);
            } else {
                showLiveMsg(currPosition);
            }
        }
    }

    @Override
    public void onSeiCurrent(long seiTime) {
    }

    private void getLiveMsg(long position) {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Records where this batch starts, both relative to the video and as the absolute time
        // sent to the server.
        if (!isStartGetMessage) {
            lastRequestPos = position;
            startTime = videoStartTime + position;
            logger.d("msg url : " + mUrl);
            isStartGetMessage = true;
            LiveBackMessageHttp chatMessageHttp = new LiveBackMessageHttp(mLiveRoomProvider.getHttpManager());
            PlanInfoProxy planInfo = mLiveRoomProvider.getDataStorage().getPlanInfo();
            int bizId = planInfo.getBizId();
            String id = planInfo.getId();
            int classId = mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
            GetLiveBackMessageEntity getLiveBackMessageEntity = new GetLiveBackMessageEntity(bizId, Integer.parseInt(id), startTime, classId);
            chatMessageHttp.getLiveBackMessage(mUrl, getLiveBackMessageEntity, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    ArrayList<LiveMsgEntity> parserBackMessageInfo = new LiveBackMessageParser().parserBackMessageInfo(responseEntity, mLiveRoomProvider.getWeakRefContext(),
                            mLiveRoomProvider.getDataStorage().getUserInfo().getId());
                    // A success resets the failure count, so later failures again get their two
                    // retries.
                    retry.set(0);
                    if (!parserBackMessageInfo.isEmpty()) {
                        synchronized (liveMsgEntitiesAll) {
                            liveMsgEntitiesAll.clear();
                            // The all-list is rebuilt from whatever is still queued plus the new
                            // batch, so it follows the queue rather than piling up every batch.
                            liveMsgEntities.addAll(parserBackMessageInfo);
                            liveMsgEntitiesAll.addAll(liveMsgEntities);
                        }
                    } else {
                        // An empty reply halts fetching until the thirty-minute window or a
                        // backward seek re-enables it.
                        isHasMessage = false;
                    }
                    synchronized (liveMsgEntities) {
                        // Messages at or before the request's start time are shown at once.
                        // remove(i--) steps back so the element that shifts into slot i is not
                        // skipped.
                        for (int i = 0; i < liveMsgEntities.size(); i++) {
                            if (startTime >= liveMsgEntities.get(i).getId()) {
                                mMsgView.addMsg(liveMsgEntities.remove(i--));
                            }

                        }
                    }

                    isStartGetMessage = false;
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // getAndAdd returns the old count, so failures 0 and 1 reopen the gate. The
                    // third and later leave it closed, after which getLiveMsg sends nothing more.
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

    private void showLiveMsg(long currentPosition) {
        // Releases queued messages up to the current absolute time and stops at the first one
        // still in the future, which relies on the queue being in ascending id order.
        for (Iterator<LiveMsgEntity> iterator = liveMsgEntities.iterator(); iterator.hasNext(); ) {
            LiveMsgEntity msgEntity = iterator.next();
            if (videoStartTime + currentPosition >= msgEntity.getId()) {
                // fill in the level label image and its height
                if (!XesStringUtils.isEmpty(msgEntity.getEvenNum()) && mLiveRoomProvider.getModule("140") != null) {
                    String even = CorrectUtils.getPsRightLabel(mLiveRoomProvider.getModule("140"), XesConvertUtils.tryParseInt(msgEntity.getEvenNum(), 0));
                    msgEntity.setEvenImagePath(even);
                    int eventHeight = CorrectUtils.getIconHeightInfo(mLiveRoomProvider.getModule("140"));
                    msgEntity.setEventHeight(eventHeight);
                }
                mMsgView.addMsg(msgEntity);
                iterator.remove();
            } else {
                break;
            }
        }
    }

    /**
     * Returning false turns off all history replay in onPlaying.
     */
    protected abstract boolean showHistoryMsg();

    protected abstract BaseLiveBackMessageView initView();
}
