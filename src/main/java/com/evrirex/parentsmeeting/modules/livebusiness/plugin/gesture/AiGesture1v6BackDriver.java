/*
 * Drives the hand-gesture voting interaction during playback of a class. A "211" message whose
 * begin/end window contains the current playback second does two things. It registers a
 * player-time listener. In the "in-class" mode it also starts an AiGestureBackBll, creating it
 * only if none exists, and arms a timeout. The interaction can end through the timeout (which
 * re-enters onMessage as a "160" message), a mode change, playback leaving the window, a seek out
 * of range, or destruction. These paths share aiGestureBll, timeOutRun and isUnRegister, and each
 * one nulls aiGestureBll after stopping it, so a later path skips the stop.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.entity.VoteCommitEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import static com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig.HTTP_ERROR_ERROR;
import static com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig.HTTP_ERROR_FAIL;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音交互手势--一对六回放
 */

public class AiGesture1v6BackDriver extends BaseLivePluginDriver {
    /**
     * Captured once in the constructor and read again when a vote is built, for plan, course,
     * enter-config and user data.
     */
    private DataStorage dataStorage;
    /**
     * Current room mode; "mode" messages update it, and a "211" message only starts the
     * interaction while it equals "in-class".
     */
    private String mode;
    /**
     * Non-null only while an interaction runs; every end path checks it for null before stopping
     * it.
     */
    private AiGestureBackBll aiGestureBll;
    /**
     * Pending auto-stop task, posted on mHandler; removed before a new one is posted so at most
     * one is pending from this driver.
     */
    private TimeOutRun timeOutRun;
    private Handler mHandler;

    /**
     * -1 means no window yet; onPlaying returns early until both bounds are set from an in-range
     * "211" message.
     */
    private long mBeginTime = -1;
    private long mStopTime = -1;
    /**
     * Set to true when onDestroy or onSeekRangeOut removes the player listener; onPlaying then
     * returns before scheduling its own stop.
     */
    private boolean isUnRegister = false;

    public AiGesture1v6BackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle args) {
        super(mLiveRoomProvider, args);
        dataStorage = this.mLiveRoomProvider.getDataStorage();
        mode = dataStorage.getRoomData().getMode();
        mHandler = LiveMainHandler.createMainHandler();
    }

    /**
     * Passed both to AiGestureBackBll and into each submitted vote, so the two always carry the
     * same pattern value.
     */
    protected int getPattern() {
        return 14;
    }

    @Override
    public void onMessage(String type, String data) {
        // The new mode comes from the "mode" key; if the key is missing, getString throws, the
        // exception is caught, and mode is left unchanged.
        if ("mode".equals(type)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String mo = jsonObject.getString("mode");
                // Only a real change stops the running interaction; repeating the same mode does
                // nothing.
                if (!mode.equals(mo)) {
                    onModeChange(mode, mo, true);
                    mode = mo;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("211".equals(type)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // getJSONObject throws when "properties" is absent, which skips the whole message
                // through the catch below; a missing interactionId becomes an empty string.
                JSONObject properties = jsonObject.getJSONObject("properties");
                String interactionId = properties.optString("interactionId");
                boolean isTimeRange = true;
                long beginTime = jsonObject.optLong("beginTime");
                long endTime = jsonObject.optLong("endTime");
                long currentPlaytime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime();
                // Play time arrives in milliseconds and is truncated to whole seconds before the
                // window test, e.g. 125400 ms gives 125, which is inside a window of 120 to 150.
                long currentTime = currentPlaytime / 1000;
                // The window is half-open: at 150 with endTime 150 the message is treated as
                // already over and nothing starts.
                if (currentTime >= beginTime && currentTime < endTime) {
                    mBeginTime = beginTime;
                    mStopTime = endTime;
                    if (mLiveRoomProvider.getPlaybackProvider() != null) {
                        XesLog.i("AiGesture1v6DriverBack-mBeginTime:" + mBeginTime + "-mStopTime:" + mStopTime + "-currentPlaytime:" + currentTime + "-playerTimeCallBack(添加监听):" + playerTimeCallBack);
                        // The listener lets playback that moves past the window end the
                        // interaction; isUnRegister is cleared so that exit path is active again.
                        mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(playerTimeCallBack);
                        isUnRegister = false;
                    }
                } else if (currentTime < beginTime) {
                    isTimeRange = false;
                } else if (currentTime >= endTime) {
                    isTimeRange = false;
                }
                if (isTimeRange) {
                    if ("in-class".equals(mode)) {
                        // 课中模式
                        if (aiGestureBll == null) {
                            aiGestureBll = new AiGestureBackBll(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider, AiGesture1v6BackDriver.this, getPattern(), dataStorage.getUserInfo().getAvatar(), mInitModuleJsonStr);
                            aiGestureBll.setSendMsg(new SendMsg() {
                                @Override
                                public void sendMessage(List<String> tos, JSONObject msg, int sendType) {
                                    // The recipient list is copied into an array for the IRC
                                    // provider, and the JSON message is sent as its string form.
                                    mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(tos.toArray(new String[tos.size()]), msg.toString(), sendType);
                                }

                                @Override
                                public void sendFirstResult(int answer, final AbstractBusinessDataCallBack callBack) {
                                    // 提交答案
                                    VoteCommitEntity commitEntity = new VoteCommitEntity();
                                    commitEntity.setOption(answer + "");
                                    commitEntity.setPlanId(Integer.parseInt(AiGesture1v6BackDriver.this.dataStorage.getPlanInfo().getId()));
                                    commitEntity.setInteractionId(interactionId);
                                    commitEntity.setBizId(AiGesture1v6BackDriver.this.dataStorage.getPlanInfo().getBizId());
                                    commitEntity.setClassId(AiGesture1v6BackDriver.this.dataStorage.getCourseInfo().getClassId());
                                    commitEntity.setStuIRCId(AiGesture1v6BackDriver.this.dataStorage.getEnterConfig().getIrcNick());
                                    commitEntity.setStuName(AiGesture1v6BackDriver.this.dataStorage.getUserInfo().getName());
                                    commitEntity.setAvatarPath(AiGesture1v6BackDriver.this.dataStorage.getUserInfo().getAvatar());
                                    commitEntity.setPattern(AiGesture1v6BackDriver.this.getPattern());
                                    commitEntity.setVoteType(4);
                                    commitEntity.setIsPlayback(1);//1为回放
                                    String commitVote = null;
                                    // getString throws when "commitVote" is missing, and the JSON
                                    // constructor throws when the init string cannot be parsed;
                                    // both are caught and leave commitVote null, so the default
                                    // URL below is used.
                                    try {
                                        commitVote = new JSONObject(AiGesture1v6BackDriver.this.mInitModuleJsonStr).getString("commitVote");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (XesStringUtils.isEmpty(commitVote)) {
                                        commitVote = LivePluginHttpConfig.baseUrl + "/v1/student/vote/commit";
                                    }
                                    final String TAG = AiGesture1v6BackDriver.this.TAG;
                                    // The result is reported to callBack, which may be null:
                                    // success passes the whole response, a server error reports
                                    // HTTP_ERROR_ERROR, and a transport failure reports
                                    // HTTP_ERROR_FAIL, each with its message.
                                    mLiveRoomProvider.getHttpManager().sendJsonPost(commitVote, commitEntity, new HttpCallBack() {

                                        @Override
                                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                            XesLog.dt(TAG, "sendFirstResult:onPmSuccess:res=" + responseEntity.getJsonObject());
                                            if (callBack != null) {
                                                callBack.onDataSucess(responseEntity);
                                            }
                                        }

                                        @Override
                                        public void onPmError(ResponseEntity responseEntity) {
                                            XesLog.dt(TAG, "sendFirstResult:onPmError:res=" + responseEntity.getErrorMsg());
                                            if (callBack != null) {
                                                callBack.onDataFail(HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
                                            }
                                        }

                                        @Override
                                        public void onPmFailure(Throwable error, String msg) {
                                            XesLog.dt(TAG, "sendFirstResult:onPmFailure:res=" + msg);
                                            if (callBack != null) {
                                                callBack.onDataFail(HTTP_ERROR_FAIL, msg);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        // onStart runs on every in-range in-class "211" message, so the timeout
                        // below is rearmed each time.
                        aiGestureBll.onStart(type, interactionId);
                        // 安全检测
                        if (timeOutRun != null) {
                            mHandler.removeCallbacks(timeOutRun);
                        }
                        // The 20 s fallback is kept when mInitModuleJsonStr cannot be parsed or has
                        // no autoStopSec; otherwise autoStopSec is used, e.g. 30 becomes a 30000 ms delay.
                        long time = 20;
                        try {
                            time = new JSONObject(mInitModuleJsonStr).optLong("autoStopSec", time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The original "211" JSON is kept so the timeout can replay it as a stop
                        // message.
                        timeOutRun = new TimeOutRun();
                        timeOutRun.data = jsonObject;
                        mHandler.postDelayed(timeOutRun, time * 1000);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("160".equals(type)) {
            try {
                // Only the auto-stop sends "160" here, with "pub" false: it ends the running
                // interaction.
                JSONObject jsonObject = new JSONObject(data);
                // A "160" message with "pub" true, or one arriving when no interaction runs, is
                // ignored.
                if (!jsonObject.optBoolean("pub") && aiGestureBll != null) {
                    if (timeOutRun != null) {
                        mHandler.removeCallbacks(timeOutRun);
                        timeOutRun = null;
                    }
                    // The timeout is cleared first so it cannot fire again after the manager is
                    // gone.
                    aiGestureBll.onStop(false, true);
                    aiGestureBll = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 课前/课中切换
     */
    public void onModeChange(String from, String to, boolean isPresent) {
        // Stops with the first flag true, as in onDestroy; the pending timeout, if any, later
        // finds aiGestureBll null and does nothing.
        if (aiGestureBll != null) {
            aiGestureBll.onStop(true, true);
            aiGestureBll = null;
        }
    }

    @Override
    public void onDestroy() {
        // Teardown stops the manager before the timeout and listener are released.
        if (aiGestureBll != null) {
            aiGestureBll.onStop(true, false);
            aiGestureBll = null;
        }
        // 安全检测
        if (timeOutRun != null) {
            mHandler.removeCallbacks(timeOutRun);
            timeOutRun = null;
        }
        if (mLiveRoomProvider.getPlaybackProvider() != null) {
            XesLog.i("AiGesture1v6DriverBack-mBeginTime:" + mBeginTime + "-mStopTime:" + mStopTime + "-playerTimeCallBack(移除监听2):" + playerTimeCallBack);
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(playerTimeCallBack);
            // Marks the listener as removed so a late onPlaying callback does not post a second
            // stop and plugin destroy.
            isUnRegister = true;
        }

    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        // Only a running interaction is told about the resume.
        if (aiGestureBll != null) {
            aiGestureBll.onResume();
        }
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        // The listener is removed at once, while the stop and plugin destruction are posted to the
        // main handler.
        if (mLiveRoomProvider.getPlaybackProvider() != null) {
            XesLog.i("AiGesture1v6DriverBack-mBeginTime:" + mBeginTime + "-mStopTime:" + mStopTime + "-playerTimeCallBack(移除监听3):" + playerTimeCallBack);
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(playerTimeCallBack);
            isUnRegister = true;
        }
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (aiGestureBll != null) {
                    if (timeOutRun != null) {
                        mHandler.removeCallbacks(timeOutRun);
                        timeOutRun = null;
                    }
                    // Both flags are false here, unlike the timeout and window-exit paths, which
                    // pass true as the second flag.
                    aiGestureBll.onStop(false, false);
                    aiGestureBll = null;
                }
                // Runs even when no interaction was active, so a seek out of range always removes
                // this plugin.
                mLiveRoomProvider.destroyPlugin(AiGesture1v6BackDriver.this);
            }
        });
    }

    /**
     * Watches playback time after an in-range "211" message and ends the interaction once the
     * position leaves the stored window.
     */
    private PlayerTimeCallBack playerTimeCallBack = new PlayerTimeCallBack() {
        @Override
        public void onPlaying(long playerTime, long totalTime) {
            try {
                // Example with mBeginTime 100 and mStopTime 130: positions 99 to 129 return early,
                // and 130 or 98 falls through and ends the interaction.
                final long currentPosition = playerTime / 1000;
                XesLog.i("AiGesture1v6DriverBack-mBeginTime:" + mBeginTime + "-mStopTime:" + mStopTime + "-currentPosition:" + currentPosition + "-playerTimeCallBack(回放播放的时间):" + playerTimeCallBack);
                if (mBeginTime < 0 || mStopTime < 0) {
                    return;
                }
                // One second before the start is tolerated, because a truncated position can lag
                // just behind beginTime right after the message arrives.
                if ((mBeginTime - currentPosition == 1)) {
                    return;
                }
                if (currentPosition >= mBeginTime && currentPosition < mStopTime) {
                    return;
                }
                if (mLiveRoomProvider.getPlaybackProvider() != null) {
                    XesLog.i("AiGesture1v6DriverBack-mBeginTime:" + mBeginTime + "-mStopTime:" + mStopTime + "-playerTimeCallBack(移除监听):" + playerTimeCallBack);
                    // The listener removes itself, but it does not set isUnRegister, so only the
                    // teardown paths block the steps below.
                    mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(playerTimeCallBack);
                }
                if (isUnRegister) {
                    return;
                }
                // The head animation is closed first, and the stop runs 500 ms later; this is
                // presumably meant to give the animation time to finish.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (aiGestureBll != null) {
                            XesLog.i("AiGesture1v6DriverBack-mBeginTime:" + mBeginTime + "-mStopTime:" + mStopTime + "-currentPosition:" + currentPosition + "-playerTimeCallBack(播放结束动画):" + playerTimeCallBack);
                            aiGestureBll.closeHeadAnim();
                        }
                    }
                });
                LiveMainHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (aiGestureBll != null) {
                            // 安全检测
                            if (timeOutRun != null) {
                                mHandler.removeCallbacks(timeOutRun);
                                timeOutRun = null;
                            }
                            aiGestureBll.onStop(false, true);
                            aiGestureBll = null;
                        }
                        // As in onSeekRangeOut, the plugin is destroyed even if another path has
                        // already stopped the manager.
                        mLiveRoomProvider.destroyPlugin(AiGesture1v6BackDriver.this);
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSeiCurrent(long sei) {

        }
    };

    /**
     * 该任务如果被执行,说明超时
     */
    private class TimeOutRun implements Runnable {

        JSONObject data;

        @Override
        public void run() {
            try {
                // Writing "pub" false makes the replayed "160" message pass the check in
                // onMessage, so the timeout ends the interaction through the same path as a
                // received stop. This mutates the stored JSON object itself.
                data.put("pub", false);
                onMessage("160", data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
