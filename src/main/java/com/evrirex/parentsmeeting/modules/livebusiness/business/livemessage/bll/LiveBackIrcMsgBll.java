/*
 * Feeds chat messages into a recorded-lesson playback in step with the video position.
 * onPositionChanged is the driver. It requests a batch of messages from the chat-record URL
 * starting at the current point, and converts each message id into seconds from the video start.
 * As playback moves past those ids, type "130" messages are posted to the record pager. It also
 * replays the latest batch after a seek back, and stops requesting for 30 minutes after an empty
 * batch. setLiveGetInfo and setVideoStartTime must be called first, or no request is made.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.GetLiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.http.LiveBackMessageHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.http.LiveBackMessageParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.BaseMsgRecordPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public class LiveBackIrcMsgBll {
    private Logger logger = LiveLoggerFactory.getLogger(getClass().getSimpleName());
    private BaseMsgRecordPager liveBackMsgPager;
    private String mUrl;
    /**
     * Set when the next request should start at the playback position instead of continuing from
     * the last message already fetched.
     */
    boolean isFirstRequest = true;
    /*
     * 当前有消息
     * */
    boolean isHasMessage = true;
    /*
     * 界面播放的时间
     * */
    private long lastPos;
    /*
     * 界面上次请求消息的点播
     * */
    private long lastRequestPos;
    /*
     * 视频开始时间戳
     * */
    private long videoStartTime;
    /*
     * 是否正在获取消息
     * */
    boolean isStartGetMessage = false;
    /*
     * 请求消息总时长
     * */
    private final long REQUEST_MSG_TIME = 60 * 1000 * 30;
    /**
     * Runs for REQUEST_MSG_TIME (1,800,000 ms, 30 minutes) after an empty batch, then sets
     * isHasMessage back so requests can start again.
     */
    CountDownTimer timer;

    /**
     * Counts failed requests in a row; a success resets it to 0.
     */
    AtomicInteger retry = new AtomicInteger();

    /*
     * 消息列表
     * */
    ArrayList<LiveBackMessageEntity> liveMessageEntitiesAll = new ArrayList<LiveBackMessageEntity>();
    /**
     * Messages not yet shown, in ascending id order; they are removed as they are posted. The list
     * above it holds the whole latest batch and is used to refill this one after a seek back.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntities = new ArrayList<LiveBackMessageEntity>();
    protected LiveGetInfo liveGetInfo;
    protected LiveBackBll liveBackBll;
    private long startTime;

    public LiveBackIrcMsgBll(Activity activity, LiveBackBll liveBackBll) {
        this.liveBackBll = liveBackBll;
        timer = new CountDownTimer(REQUEST_MSG_TIME, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                isHasMessage = true;
            }
        };
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        if (liveGetInfo != null) {
            this.liveGetInfo = liveGetInfo;
            // A null info is ignored, so the earlier URL and info are kept.
            mUrl = liveGetInfo.getGetChatRecordUrl();
        }
    }

    public void setMsgRecordPager(BaseMsgRecordPager liveBackMsgPager) {
        this.liveBackMsgPager = liveBackMsgPager;
    }

    /*
     * 设置视频的开始时间
     * */
    public void setVideoStartTime(long time) {
        videoStartTime = time;
    }

    /*
     * 视频时间发生了改变
     * */
    public void onPositionChanged(long pos) {
        // On a seek back, messages of the last batch with ids strictly between the new and old
        // position are put back at the front. They are walked from the end so the list stays in
        // ascending order.
        if (lastPos > pos && videoStartTime != 0) {
            // 当前时间小于上次时间，视频回退
            liveBackMsgPager.removeOverMsg(pos);
            for (int i = liveMessageEntitiesAll.size() - 1; i >= 0; i--) {
                long sub = liveMessageEntitiesAll.get(i).getId();
                if (sub > pos && sub < lastPos) {
                    liveMessageEntities.add(0, liveMessageEntitiesAll.get(i));
                }
            }
        }
        // Compares the old lastPos, not pos. When playback had been before the last request point,
        // the pending messages are dropped and the next request starts again from the current
        // position.
        if (lastPos < lastRequestPos) {
            liveMessageEntities.clear();
            isFirstRequest = true;
            isHasMessage = true;
        }
        lastPos = pos;
        // 没有消息时不再请求
        if (!isHasMessage) {
            return;
        }
        // 视频开始时间未设置时不处理
        if (videoStartTime != 0) {
            if (liveMessageEntities.isEmpty()) {
                getLiveMsg(pos);
            } else {
                showLiveMsg(pos);
            }
        }
    }

    private void getLiveMsg(final long position) {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        lastRequestPos = position;
        if (isFirstRequest) {
            isFirstRequest = false;
            // Converts to absolute milliseconds, e.g. videoStartTime 1000 s and position 30 s
            // gives 1,030,000.
            startTime = (videoStartTime + position) * 1000;
        } else if (!liveMessageEntitiesAll.isEmpty()) {// 已经请求过了
            // Continues from the last fetched message, e.g. last id 45 with videoStartTime 1000
            // gives startTime 1,045,000 and lastRequestPos 45.
            startTime = liveMessageEntitiesAll.get(liveMessageEntitiesAll.size() - 1).getId();
            startTime = (startTime + videoStartTime) * 1000;
            lastRequestPos = startTime / 1000 - videoStartTime;
        } else {
            startTime = (videoStartTime + position) * 1000;
        }
        // Only one request runs at a time; later position changes skip the request until this flag
        // is cleared.
        if (!isStartGetMessage) {
            isStartGetMessage = true;
            LiveBackMessageHttp mLiveBackMessageHttp = new LiveBackMessageHttp(liveBackBll.getmHttpManager());
            String classId = "";
            if (liveGetInfo.getStudentLiveInfo() != null && liveGetInfo.getStudentLiveInfo().getClassId() != null) {
                classId = liveGetInfo.getStudentLiveInfo().getClassId();
            }
            GetLiveBackMessageEntity data = new GetLiveBackMessageEntity(liveGetInfo.getBizId(), Integer.parseInt(liveGetInfo.getId()), startTime,
                    classId.isEmpty() ? 0 : Integer.parseInt(classId));
            mLiveBackMessageHttp.getLiveBackMessage(mUrl, data, new HttpCallBack(false) {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    ArrayList<LiveBackMessageEntity> mSubMessageEntly = new LiveBackMessageParser()
                            .parserBackMessageInfo(responseEntity);
                    isStartGetMessage = false;
                    retry.set(0);
                    if (!mSubMessageEntly.isEmpty()) {
                        for (int j = 0; j < mSubMessageEntly.size(); j++) {
                            LiveBackMessageEntity entity = mSubMessageEntly.get(j);
                            // Server ids are absolute milliseconds and become seconds from the
                            // video start, e.g. 1,045,000 becomes 45.
                            entity.setId(entity.getId() / 1000 - videoStartTime);
                        }
                        liveMessageEntitiesAll.clear();
                        // The new batch is added after any messages still pending, then the full
                        // list is copied into liveMessageEntitiesAll.
                        liveMessageEntities.addAll(mSubMessageEntly);
                        liveMessageEntitiesAll.addAll(liveMessageEntities);
                    } else {
                        isHasMessage = false;
                        if (timer != null) {
                            timer.start();
                        }
                    }
                    logger.i("getLiveMsg:num=" + mSubMessageEntly.size());
                    for (int i = 0; i < liveMessageEntities.size(); i++) {
                        LiveBackMessageEntity entity = liveMessageEntities.get(i);
                        // Only type "130" messages at or before the position are posted and
                        // removed here. The i-- keeps the loop from skipping the next item after a
                        // removal.
                        if ("130".equals(entity.getType())) {
                            if (position >= entity.getId()) {
                                liveBackMsgPager.addMsg(entity);
                                logger.i("getLiveMsg:time=" + entity.getId() + ",msg=" + entity.getText());
                                liveMessageEntities.remove(i--);
                            }
                        }
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // The first two failures in a row clear the request flag so a later position
                    // change can try again. From the third failure on, the flag stays set and no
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

    private void showLiveMsg(long position) {
        Iterator<LiveBackMessageEntity> it = liveMessageEntities.iterator();
        while (it.hasNext()) {
            LiveBackMessageEntity entity = it.next();
            // Stops at the first message still ahead of the position, which relies on the
            // ascending order. Earlier messages are removed whether or not they are posted.
            if (position < entity.getId()) {
                break;
            }
            if ("130".equals(entity.getType())) {
                logger.i("showLiveMsg:time=" + entity.getId() + ",msg=" + entity.getText());
                liveBackMsgPager.addMsg(entity);
            }
            it.remove();
        }
    }

    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            // Nulling the timer also stops a later empty batch from starting it again.
            timer = null;
        }
    }

}
