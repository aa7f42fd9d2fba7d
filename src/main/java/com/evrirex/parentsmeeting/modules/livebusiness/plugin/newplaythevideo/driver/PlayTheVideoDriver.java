/*
 * Drives a live-room video praise round from room messages. Mode changes, the "future_video" and
 * "future_video_f" signals and type "170" notices each end up in showPraise, which either opens a
 * round or closes it. Opening a round builds the action object if needed, resets the timer,
 * schedules a tip for unclicked students and shows the view. Closing hides the view and resets
 * isClicked. The open state is broadcast on the plugin event bus, and praise and barrage requests
 * go out over HTTP. The fields isClicked, isTipShow, timer and playTheVideoEntity are shared
 * between the message path, the timer tasks and the click listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.bll.PlayTheVideoBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.entity.PlayTheVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.http.PlayTheVideoHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.listener.IPlayTheVideoListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.log.PlayTheVideoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 未来号视频
 */
public class PlayTheVideoDriver extends BaseLivePluginDriver {
    /**
     * Holds the interactId and itemId from the latest opening message, and clickLike reads its ids
     * for logging and for the praise request.
     */
    PlayTheVideoEntity playTheVideoEntity = new PlayTheVideoEntity();
    /**
     * Set by the first like of a round. It stops the pending tip from showing and turns later
     * likes into repeat clicks. It is cleared only when the runnable posted by closePraise runs.
     */
    boolean isClicked = false;
    /**
     * True only between taskShow showing the tip and taskHide hiding it, so taskHide does nothing
     * when the tip never appeared.
     */
    boolean isTipShow = false;
    /**
     * Null until the first opening message reaches initActionInNeed, which is why closePraise
     * checks it before use.
     */
    IPlayTheVideoAction iPlayTheVideoAction;
    /**
     * Must be set before the action object is built, because initActionInNeed passes it to the
     * PlayTheVideoBll constructor only once.
     */
    protected boolean isHalf = false;
    TimerTask taskShow;
    TimerTask taskHide;
    /**
     * A cancelled Timer cannot schedule again, so showPraise swaps in a new one for each round.
     */
    Timer timer = new Timer();
    private Activity activity;
    /**
     * Payloads of this message type carry pub, interactId and itemId at the top level rather than
     * nested.
     */
    private static final String LIVE_BUSINESS_FUTURE_VIDEO = "170";

    PlayTheVideoHttpManager mHttp;
    /**
     * Bound to the action object by initActionInNeed, so its click callback can only arrive after
     * a round has been opened.
     */
    IPlayTheVideoListener iPlayTheVideoListener = new IPlayTheVideoListener() {

        @Override
        public void clickLike() {
            PlayTheVideoLog.snoClick(getDLLogger(), playTheVideoEntity.getInteractId(), playTheVideoEntity);
            if (!isClicked) {
                // False marks the first click of the round. Repeat clicks pass true and send no
                // request.
                iPlayTheVideoAction.clickPraise(playTheVideoEntity, false);
                isClicked = true;
                if (mHttp == null) {
                    mHttp = new PlayTheVideoHttpManager(liveRoomProvider.getHttpManager());
                }
                PlayTheVideoLog.sno2_0(getDLLogger(), playTheVideoEntity.getInteractId());
                // A "praise" URL in the module config wins, and the default path is used when it
                // is missing or empty.
                String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "praise");
                if (TextUtils.isEmpty(url)) {
                    url = LivePluginHttpConfig.baseUrl + "/v1/student/future/video/praise";
                }
                // A fresh entity carries only the four ids the praise request needs, copied from
                // the round entity.
                final PlayTheVideoEntity praiseEntity = new PlayTheVideoEntity();
                praiseEntity.setItemId(playTheVideoEntity.getItemId());
                praiseEntity.setPlanId(playTheVideoEntity.getPlanId());
                praiseEntity.setStuId(playTheVideoEntity.getStuId());
                praiseEntity.setBizId(playTheVideoEntity.getBizId());
                mHttp.sendPraise(praiseEntity, url, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        Log.d("未来号视频测试", "successLike");
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        Log.d("未来号视频测试", "failurelike");
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        Log.d("未来号视频测试", "errorLike");
                    }
                });
            } else {
                iPlayTheVideoAction.clickPraise(playTheVideoEntity, true);
            }

        }
    };
    ILiveRoomProvider liveRoomProvider;

    /**
     * setHalf runs here, before any message arrives, so a subclass has set isHalf before
     * initActionInNeed reads it. The observer forwards the "message" string of each
     * "playTheVideoSendDanmu" event to sendDanmu.
     */
    public PlayTheVideoDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        liveRoomProvider = mLiveRoomProvider;
        // The context is cast to Activity because the timer tasks need runOnUiThread.
        activity = (Activity) mLiveRoomProvider.getWeakRefContext().get();
        setHalf();
        PluginEventBus.register(this, "playTheVideoSendDanmu", new Observer<PluginEventData>() {

            @Override
            public void onChanged(PluginEventData pluginEventData) {
                sendDanmu(pluginEventData.getString("message"));
            }
        });
    }

    /**
     * Adds two buttons that feed onMessage a type "170" payload: pub true opens a round and pub
     * false closes it.
     */
    private void test() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Button showPlayTheVideoView = new Button(activity);
                showPlayTheVideoView.setText("发送开启未来号视频");
                showPlayTheVideoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String testString = "{\"type\":\"170\",\"pub\":true," +
                                "\"interactId\":\"123456789\",\"itemId\":\"123\",\"teacherId\":\"123432\"}";
                        onMessage("170", testString);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                liveRoomProvider.addTestButton(showPlayTheVideoView);
                Button hidePlayTheVideoView = new Button(activity);
                hidePlayTheVideoView.setText("关闭未来号视频");
                hidePlayTheVideoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String testString = "{\"type\":\"170\",\"pub\":false," +
                                "\"interactId\":\"123456789\",\"itemId\":\"123\",\"teacherId\":\"123432\"}";
                        onMessage("170", testString);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                liveRoomProvider.addTestButton(hidePlayTheVideoView);
            }
        });
    }


    /**
     * Other plugins learn the open or closed state from the "futureVideoState" event and its
     * "isOpen" boolean.
     */
    public void setFutureVideoOpen(boolean isOpen) {
        PluginEventData pluginEventData = new PluginEventData(getClass(), "futureVideoState");
        pluginEventData.putBoolean("isOpen", isOpen);
        PluginEventBus.onEvent("futureVideoState", pluginEventData);
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {


        try {
            JSONObject jsonData = new JSONObject(message);
            // Any mode change closes the current round; moving from training to class mode reopens
            // it from the class-mode payload nested under "future_video".
            if (ircTypeKey.equals("mode")) {
                String oldMode = liveRoomProvider.getDataStorage().getRoomData().getOldMode();
                String newMode = jsonData.optString("mode");
                if (!TextUtils.equals(oldMode, newMode)) {
                    setFutureVideoOpen(false);
                    closePraise();

                }
                if (TextUtils.equals(oldMode, "in-training")
                        && TextUtils.equals(newMode, "in-class")) {
                    JSONObject futureVieoP = jsonData.optJSONObject("future_video");
                    if (futureVieoP != null) {
                        showPraise(futureVieoP, "topic");
                    }
                }
            } else if (ircTypeKey.equals("future_video_f")) {
                boolean isSmall = LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                if (isSmall) {
                    //主讲模式下忽略该信号
                    return;
                }
                // The nested payload sits under a key equal to the message type.
                JSONObject futureVieoP = jsonData.optJSONObject(ircTypeKey);
                if (futureVieoP != null) {
                    showPraise(futureVieoP, "topic");
                }
            } else if (ircTypeKey.equals("future_video")) {
                boolean isComposite = LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                if (isComposite) {
                    //辅导模式下忽略该信号
                    return;
                }
                JSONObject futureVieoP = jsonData.optJSONObject(ircTypeKey);
                if (futureVieoP != null) {
                    showPraise(futureVieoP, "topic");
                }
            }
            else if(ircTypeKey.equals(LIVE_BUSINESS_FUTURE_VIDEO)){
                // The top-level object is passed as is, so for example {"pub":false} closes the
                // round.
                showPraise(jsonData, "notice");
        }

        } catch (Exception e) {
            XesLog.e(e.getMessage());
        }


    }


    /**
     * Fresh tasks are built for each round because a TimerTask can be scheduled only once.
     */
    public void initTimeTask() {
        taskShow = new TimerTask() {
            public void run() {
                // isClicked is read when the task fires, so a like within the first 10 seconds
                // suppresses the tip.
                if (!isClicked) {
                    // TimerTask runs on the Timer's own thread, so view calls are moved to the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isTipShow = true;
                            iPlayTheVideoAction.showPraiseTips();
                        }
                    });
                }
            }
        };

        taskHide = new TimerTask() {

            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isTipShow) {
                            iPlayTheVideoAction.hidePraiseTips();
                            isTipShow = false;
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onDestroy() {
        // Stops the current round's pending tip and hide tasks so they do not touch views after
        // the room is gone.
        timer.cancel();
    }

    /**
     * The action object is built once, but the listener is bound again on every opening message.
     */
    private void initActionInNeed() {
        if (iPlayTheVideoAction == null) {
            iPlayTheVideoAction = new PlayTheVideoBll(liveRoomProvider.getWeakRefContext().get(), liveRoomProvider,
                    this, isHalf);
        }
        iPlayTheVideoAction.bindPlayTheVideoListener(iPlayTheVideoListener);
    }

    protected void setHalf() {

    }

    /**
     * Request fields come from the room's data storage. Integer.parseInt throws
     * NumberFormatException if the plan or user id is not numeric, and that exception reaches the
     * event observer.
     */
    public void sendDanmu(String message) {
        if (mHttp == null) {
            mHttp = new PlayTheVideoHttpManager(liveRoomProvider.getHttpManager());
        }
        // A "send" URL in the module config overrides the default barrage path.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "send");
        if (TextUtils.isEmpty(url)) {
            url = LivePluginHttpConfig.baseUrl + "/v1/student/future/video/barrage/send";
        }
        PlayTheVideoEntity danmuEntity = new PlayTheVideoEntity();
        danmuEntity.setClassId(liveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        danmuEntity.setPlanId(Integer.parseInt(liveRoomProvider.getDataStorage().getPlanInfo().getId()));
        danmuEntity.setStuId(Integer.parseInt(liveRoomProvider.getDataStorage().getUserInfo().getId()));
        danmuEntity.setStuIrcId(liveRoomProvider.getDataStorage().getEnterConfig().getIrcNick());
        danmuEntity.setBizId(liveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        danmuEntity.setMessage(message);

        mHttp.sendDanmu(danmuEntity, url, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Log.d("未来号视频测试", "danmusuc");

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                Log.d("未来号视频测试", "danmufailure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                Log.d("未来号视频测试", "danmuerror");
            }
        });
    }

    /**
     * pub true opens a round and pub false, or a missing pub, closes it. Trace: an opening at t=0
     * shows the tip at 10 s if there has been no like, and hides it at 13 s.
     */
    private void showPraise(JSONObject jsonData, String type) {

        boolean show = jsonData.optBoolean("pub", false);
        String interacId = jsonData.optString("interactId");
        if (show) {
            setFutureVideoOpen(true);
            initActionInNeed();
            // Cancelling the old timer and its tasks first keeps a previous round's tip from
            // firing inside the new round.
            if (timer != null) {
                timer.cancel();
                timer = null;
                timer = new Timer();
            }
            if (taskShow != null) {
                taskShow.cancel();
                taskShow = null;
            }
            if (taskHide != null) {
                taskHide.cancel();
                taskHide = null;
            }
            initTimeTask();
            // Delays are in milliseconds: the tip appears at 10 000 ms and is hidden 3 000 ms
            // later.
            timer.schedule(taskShow, 10000);
            timer.schedule(taskHide, 13000);
            String itmeId = jsonData.optString("itemId");
            // The ids are stored before showPraiseView is posted, so a click reads this round's
            // ids.
            playTheVideoEntity.setInteractId(interacId);
            playTheVideoEntity.setItemId(itmeId);
            if (iPlayTheVideoAction != null) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        iPlayTheVideoAction.showPraiseView();
                    }
                });
            }
        } else {
            setFutureVideoOpen(false);
            closePraise();
        }
    }

    /**
     * Does nothing before the first round has built the action object. The timer is captured at
     * call time so the posted runnable cancels the timer of the round being closed, even if a new
     * opening replaces the field first. isClicked is reset on the main thread so the next round
     * can send a praise again.
     */
    private void closePraise() {
        if (iPlayTheVideoAction != null) {
            final Timer closingTimer = timer;
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    iPlayTheVideoAction.closePraiseView();
                    closingTimer.cancel();
                    isClicked = false;
                }
            });
        }
    }


}
