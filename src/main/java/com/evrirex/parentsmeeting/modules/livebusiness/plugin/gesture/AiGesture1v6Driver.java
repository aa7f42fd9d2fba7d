/*
 * Runs a live-room gesture interaction plugin driven by signalling messages. A "160" message with
 * pub true creates an AiGestureBll (only while the room mode is "in-class"), and one with pub
 * false tears it down and destroys the plugin. "10201" messages are forwarded to the active
 * AiGestureBll, and "mode" messages stop it when the mode changes. Each start arms a TimeOutRun on
 * a main-thread handler that replays the start payload with pub set to false after autoStopSec
 * seconds, so the stop path runs even without a stop message. The AiGestureBll reaches the network
 * through a SendMsg callback that sends IRC peer messages and posts a VoteCommitEntity as JSON.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.monitorcomponent.MonitorBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.entity.VoteCommitEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import static com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig.HTTP_ERROR_ERROR;
import static com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig.HTTP_ERROR_FAIL;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AiGesture1v6Driver extends BaseLivePluginDriver {

    /**
     * Only created in non-published builds by onLiveInited, so it stays null otherwise and the
     * stop path checks it before removing.
     */
    private EmptyRelePlugView emptyRelePlugView;
    private DataStorage dataStorage;

    /**
     * Current room mode, seeded from room data and replaced on "mode" messages; a start is
     * accepted only when it equals "in-class".
     */
    private String mode;

    /**
     * Null whenever no interaction is active; created on the first accepted start and reused by
     * later starts until a stop, mode change or destroy clears it.
     */
    private AiGestureBll aiGestureBll;
    private Handler mHandler;
    /**
     * Pending auto-stop; each start cancels the previous one, so only the latest start's timeout
     * can fire.
     */
    private TimeOutRun timeOutRun;

    /**
     * dataStorage, mode and mHandler are set before onLiveInited, because the test buttons can
     * call onMessage, which reads all three.
     */
    public AiGesture1v6Driver(ILiveRoomProvider mLiveRoomProvider, Bundle liveData) {
        super(mLiveRoomProvider, liveData);
        dataStorage = mLiveRoomProvider.getDataStorage();
        mode = dataStorage.getRoomData().getMode();
        mHandler = LiveMainHandler.createMainHandler();
        onLiveInited(mLiveRoomProvider.getDataStorage());
    }

    /**
     * In non-published builds, adds an open/close button pair over the "ppt" region that injects
     * "160" start and stop messages with a fixed interactId.
     */
    public void onLiveInited(DataStorage dataStorage) {
        // 测试代码
        if (!AppConfig.isPulish) {
            Context context = mLiveRoomProvider.getWeakRefContext().get();
            LinearLayout btnLyt = new LinearLayout(context);
            btnLyt.setOrientation(LinearLayout.HORIZONTAL);

            Button openBtn = new Button(context);
            openBtn.setText("开");
            btnLyt.addView(openBtn);

            openBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("interactId", "123456");
                        // pub is put as the string "true"; org.json's getBoolean accepts the
                        // strings "true" and "false", so onMessage parses it like a real boolean.
                        jsonObject.put("pub", "true");
                        onMessage("160", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
            Button closeBtn = new Button(context);
            closeBtn.setText("关");
            btnLyt.addView(closeBtn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("interactId", "123456");
                        jsonObject.put("pub", "false");
                        onMessage("160", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            emptyRelePlugView = new EmptyRelePlugView(context);
            RelativeLayout rl_livebusiness_empty = emptyRelePlugView.findViewById(R.id.rl_livebusiness_empty);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, offsetting the button row inside the empty plugin layout.
            layoutParams.topMargin = 160;
            layoutParams.leftMargin = 200;
            rl_livebusiness_empty.addView(btnLyt, layoutParams);
            mLiveRoomProvider.addView(AiGesture1v6Driver.this, emptyRelePlugView, "start", new LiveViewRegion("ppt"));
        }
    }


    @Override
    public void onMessage(String type, String msg) {
        if ("mode".equals(type)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String _mode = jsonObject.getString("mode");
                // The comparison runs before mode is overwritten, so onModeChange receives the old
                // and new values.
                if (!mode.equals(_mode)) {
                    onModeChange(mode, _mode, true);
                    mode = _mode;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("160".equals(type)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                boolean pub = jsonObject.getBoolean("pub");
                String interactId = jsonObject.getString("interactId");
                if (pub) {
                    // A start outside "in-class" returns early: no AiGestureBll, no timeout, no
                    // monitor change.
                    if (!("in-class".equals(mode))) {
                        return;
                    }
                    if (aiGestureBll == null) {
                        // The SendMsg below captures the interactId of the message that created
                        // this instance, and sendFirstResult uses it on later starts too while the
                        // instance is reused.
                        aiGestureBll = new AiGestureBll(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider, AiGesture1v6Driver.this, getPattern(), dataStorage.getUserInfo().getAvatar(), mInitModuleJsonStr);
                        aiGestureBll.setSendMsg(new SendMsg() {
                            @Override
                            public void sendMessage(List<String> receives, JSONObject content, int delay) {
                                // The receiver list is converted to an array for the IRC
                                // peer-message call; the JSON content is sent as its string form.
                                mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(receives.toArray(new String[receives.size()]), content.toString(), delay);
                            }

                            @Override
                            public void sendFirstResult(int value, final AbstractBusinessDataCallBack callBack) {
                                VoteCommitEntity entity = new VoteCommitEntity();
                                // The option is the value as a decimal string, e.g. 3 becomes "3".
                                entity.setOption("" + value);
                                // A non-numeric plan id makes parseInt throw
                                // NumberFormatException, which this method does not catch.
                                entity.setPlanId(Integer.parseInt(dataStorage.getPlanInfo().getId()));
                                entity.setInteractionId(interactId);
                                entity.setBizId(dataStorage.getPlanInfo().getBizId());
                                entity.setClassId(dataStorage.getCourseInfo().getClassId());
                                entity.setStuIRCId(dataStorage.getEnterConfig().getIrcNick());
                                entity.setStuName(dataStorage.getUserInfo().getName());
                                entity.setAvatarPath(dataStorage.getUserInfo().getAvatar());
                                entity.setPattern(getPattern());
                                entity.setVoteType(4);
                                entity.setIsPlayback(0);
                                // The URL comes from the "commitVote" key of the init module JSON;
                                // a missing key or unparsable JSON leaves it null and falls
                                // through to the default path below.
                                String url = null;
                                try {
                                    JSONObject jsonObject2 = new JSONObject(mInitModuleJsonStr);
                                    url = jsonObject2.getString("commitVote");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (XesStringUtils.isEmpty(url)) {
                                    url = LivePluginHttpConfig.baseUrl + "/v1/student/vote/commit";
                                }
                                mLiveRoomProvider.getHttpManager().sendJsonPost(url, entity, new HttpCallBack() {
                                    @Override
                                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                        XesLog.dt(TAG, "sendFirstResult:onPmSuccess:res=" + responseEntity.getJsonObject());
                                        // The callback may be null. Server-reported errors map to
                                        // HTTP_ERROR_ERROR and transport failures map to
                                        // HTTP_ERROR_FAIL.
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
                    // onStart runs on every accepted start, including when an existing instance is
                    // reused.
                    aiGestureBll.onStart(type, interactId);
                    // Cancelling the earlier timeout means a repeated start restarts the countdown
                    // instead of leaving two auto-stops pending.
                    if (timeOutRun != null) {
                        mHandler.removeCallbacks(timeOutRun);
                    }
                    // Defaults to 20 seconds and is overridden by "autoStopSec" in the init JSON;
                    // e.g. 30 gives a delay of 30 × 1000 = 30000 ms.
                    long autoStopSec = 20;
                    try {
                        JSONObject jsonObject2 = new JSONObject(mInitModuleJsonStr);
                        autoStopSec = jsonObject2.optLong("autoStopSec", autoStopSec);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    timeOutRun = new TimeOutRun();
                    // The parsed start payload is kept so the timeout can flip pub and replay it
                    // through onMessage.
                    timeOutRun.data = jsonObject;
                    mHandler.postDelayed(timeOutRun, autoStopSec * 1000);
                    // Monitor exclusion is set on start and cleared on stop and on mode change.
                    MonitorBridge.setMonitorExclude(getClass(), true, false);
                } else {
                    MonitorBridge.setMonitorExclude(getClass(), false, false);
                    // A stop without an active instance still removes the test view and destroys
                    // the plugin.
                    if (aiGestureBll != null) {
                        if (timeOutRun != null) {
                            mHandler.removeCallbacks(timeOutRun);
                            timeOutRun = null;
                        }
                        aiGestureBll.onStop(false);
                        aiGestureBll = null;
                    }
                    if (emptyRelePlugView != null) {
                        // View removal is posted to the main thread through LiveMainHandler rather
                        // than done inline.
                        LiveMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mLiveRoomProvider.removeView(emptyRelePlugView);
                            }
                        });
                    }
                    // Every stop ends the plugin, including one triggered by TimeOutRun.
                    mLiveRoomProvider.destroyPlugin(AiGesture1v6Driver.this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("10201".equals(type)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // Messages that arrive while no interaction is active are parsed and then dropped.
                if (aiGestureBll != null) {
                    aiGestureBll.onReceiceMsg(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posted on mHandler, the main-thread handler, so run re-enters onMessage on that thread.
     */
    private class TimeOutRun implements Runnable {
        JSONObject data;
        String interactId;

        @Override
        public void run() {
            try {
                // The boolean false overwrites the stored pub, turning the original start payload
                // into a stop message.
                data.put("pub", false);
                onMessage("160", data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the instance with true rather than false and clears monitor exclusion. It neither
     * cancels timeOutRun nor destroys the plugin, so a pending timeout still fires later and runs
     * the stop path.
     */
    public void onModeChange(String oldMode, String mode, boolean vertical) {
        if (aiGestureBll != null) {
            aiGestureBll.onStop(true);
            aiGestureBll = null;
        }
        MonitorBridge.setMonitorExclude(getClass(), false, false);
    }

    @Override
    public void onDestroy() {
        if (aiGestureBll != null) {
            aiGestureBll.onStop(true);
            aiGestureBll = null;
        }
        if (timeOutRun != null) {
            mHandler.removeCallbacks(timeOutRun);
            timeOutRun = null;
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        if (aiGestureBll != null) {
            aiGestureBll.onResume();
        }
    }


    /**
     * The same value is passed to AiGestureBll and written into the vote entity; subclasses can
     * override it.
     */
    protected int getPattern() {
        return 14;
    }

}
