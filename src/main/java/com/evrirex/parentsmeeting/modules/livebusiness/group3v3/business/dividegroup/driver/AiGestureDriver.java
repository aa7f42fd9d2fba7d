/*
 * Runs a gesture-recognition interaction from live-class notices. Notice 160 with pub true starts
 * a session, creating an AiGestureBll once and wiring it with a SendMsg that posts the vote over
 * HTTP and relays chat messages; pub false stops and releases it. Notice 10201 passes its data to
 * the running session. Each start also posts a TimeOutRun on the main handler that, after a
 * configurable limit, replays the same notice with pub false, so the ordinary stop branch ends the
 * session. The fields aiGestureBll and timeOutRun hold this state and are cleared on stop, mode
 * change and destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver;

import android.app.Activity;
import android.os.Handler;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteCommitEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.AiGestureBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.SendMsg;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.IrcAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [AI摄像头手势识别]Driver层
 */

public class AiGestureDriver extends LiveBaseBll implements NoticeAction {

    /**
     * Main-thread handler used only to schedule and cancel TimeOutRun.
     */
    Handler mHandler = LiveMainHandler.createMainHandler();
    /**
     * Active session, or null when none; built on the first start notice and dropped on stop, mode
     * change or destroy.
     */
    AiGestureBll aiGestureBll;

    public AiGestureDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    /**
     * 超时后模拟下发结束通知
     */
    private class TimeOutRun implements Runnable {

        JSONObject data;
        String interactId;

        @Override
        public void run() {
            try {
                // Writing pub false into the start notice and replaying it through testNotice
                // sends onNotice down its stop branch, which cancels the timeout and releases the
                // session.
                data.put("pub", false);
                IrcAction getProvide = ProxUtil.getProvide(mContext, IrcAction.class);
                if (getProvide != null) {
                    getProvide.testNotice(data.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // The driver stays registered only for 1v6 patterns or pattern 6; any other pattern
        // unregisters it, so it gets no further notices.
        if (!LiveVideoConfig.is1v6(getInfo.getPattern()) && getInfo.getPattern() != 6) {
            mLiveBll.removeBusinessBll(this);
        }
    }

    @Override
    public void onModeChange(String mode, String toMode, boolean isPresent) {
        super.onModeChange(mode, toMode, isPresent);
        // A mode change ends any running session with onStop(true); the next start notice builds a
        // fresh one.
        if (aiGestureBll != null) {
            aiGestureBll.onStop(true);
            aiGestureBll = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (aiGestureBll != null) {
            aiGestureBll.onStop(true);
            aiGestureBll = null;
        }
        // Cancelling here keeps a pending timeout from replaying a notice after the driver is
        // destroyed.
        if (timeOutRun != null) {
            mHandler.removeCallbacks(timeOutRun);
            timeOutRun = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (aiGestureBll != null) {
            aiGestureBll.onResume();
        }
    }


    /**
     * At most one timeout is pending, since each start removes the previous one before posting a
     * new one.
     */
    private TimeOutRun timeOutRun;

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int cmd) {
        try {
            if (cmd == 160) {
                // A notice missing pub or interactId throws JSONException here; the catch at the
                // end drops the whole notice.
                boolean status = data.getBoolean("pub");
                final String interactId = data.getString("interactId");
                if (status) {
                    // Start notices arriving outside "in-class" mode are ignored.
                    if (!"in-class".equals(mGetInfo.getMode())) {
                        return;
                    }
                    // AI手势识别适配上下课
                    if (aiGestureBll == null) {
                        // On a repeated start, the existing session is reused and only onStart
                        // runs again; the SendMsg below keeps the interactId of the notice that
                        // created it.
                        aiGestureBll = new AiGestureBll(mContext, liveViewAction
                            , mGetInfo.getPattern(), mGetInfo.getStuImg());
                        aiGestureBll.setSendMsg(new SendMsg() {

                            /**
                             * 发送手势识别结果
                             */
                            @Override
                            public void sendFirstResult(int VoteOption, final AbstractBusinessDataCallBack callBack) {
                                // Commit body: the chosen option as a string, vote type 4, not
                                // playback. Plan and class ids go through Integer.parseInt, so a
                                // non-numeric id throws NumberFormatException, which the
                                // JSONException catch does not cover.
                                VoteCommitEntity entity = new VoteCommitEntity();
                                entity.setOption(VoteOption + "");
                                entity.setPlanId(Integer.parseInt(mGetInfo.getId()));
                                entity.setInteractionId(interactId);
                                entity.setBizId(mGetInfo.getBizId());
                                entity.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                                entity.setStuIRCId(mGetInfo.getIrcNick());
                                entity.setStuName(mGetInfo.getStuName());
                                entity.setAvatarPath(mGetInfo.getStuImg());
                                entity.setPattern(mGetInfo.getPattern());
                                entity.setVoteType(4);
                                entity.setIsPlayback(0);
                                // Submission URL comes from plugin module 27's config, falling
                                // back to HTTP_HOST plus the vote commit path when empty.
                                String subUrl = mGetInfo.getProperties(27,
                                    BusinessHttpConfig.AIGESTURE_COMMIT);
                                if (XesStringUtils.isEmpty(subUrl)) {
                                    subUrl = LiveIntegratedCfg.HTTP_HOST + "/v1/student/vote/commit";
                                }
                                // The callback gets the response on success, HTTP_ERROR_ERROR with
                                // the server message on a business error, or HTTP_ERROR_FAIL on a
                                // network failure; a null callback is skipped.
                                getHttpManager().sendJsonPost(subUrl, entity, new HttpCallBack() {
                                    @Override
                                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                        XesLog.dt(AiGestureDriver.this.TAG, "sendFirstResult:onPmSuccess:res="
                                                + responseEntity.getJsonObject());
                                        if (callBack != null) {
                                            callBack.onDataSucess(responseEntity);
                                        }
                                    }

                                    @Override
                                    public void onPmError(ResponseEntity responseEntity) {
                                        XesLog.dt(AiGestureDriver.this.TAG, "sendFirstResult:onPmError:res="
                                                + responseEntity.getErrorMsg());
                                        if (callBack != null) {
                                            callBack.onDataFail(HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
                                        }
                                    }

                                    @Override
                                    public void onPmFailure(Throwable error, String msg) {
                                        XesLog.dt(AiGestureDriver.this.TAG, "sendFirstResult:onPmFailure:res="
                                                + msg);
                                        if (callBack != null) {
                                            callBack.onDataFail(HTTP_ERROR_FAIL, msg);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void sendMessage(List<String> list, JSONObject object, int priority) {
                                // Chat messages go straight to the live core with the caller's
                                // targets and priority.
                                mLiveBll.sendMessage(list, object, priority);
                            }
                        });
                    }
                    aiGestureBll.onStart(interactId);
                    // Removing the old timeout makes a repeated start restart the countdown
                    // instead of stacking two.
                    if (timeOutRun != null) {
                        mHandler.removeCallbacks(timeOutRun);
                    }

                    // The limit is in seconds and defaults to 20. Module 27's autostop value
                    // overrides it; a missing plugin keeps 20, and an unparsable value is logged
                    // and also keeps 20. For example, "30" schedules the timeout at 30000 ms.
                    long limitTime = 20;
                    try {
                        LivePlugin livePluginByModuleId = mGetInfo
                            .getLivePluginByModuleId(27);
                        if (livePluginByModuleId != null) {
                            limitTime = Long
                                    .parseLong(livePluginByModuleId.getString(BusinessHttpConfig.AIGESTURE_AUTOSTOP));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    timeOutRun = new TimeOutRun();
                    // The runnable keeps a reference to this same notice object and later writes
                    // pub false into it.
                    timeOutRun.data = data;
                    mHandler.postDelayed(timeOutRun, limitTime * 1000);
                } else {
                    // A stop notice does nothing when no session exists.
                    if (aiGestureBll != null) {
                        if (timeOutRun != null) {
                            mHandler.removeCallbacks(timeOutRun);
                            timeOutRun = null;
                        }
                        // A server stop calls onStop(false), while mode change and destroy use
                        // onStop(true).
                        aiGestureBll.onStop(false);
                        aiGestureBll = null;
                    }
                }
            } else if (cmd == 10201) {
                // Notices of type 10201 reach the session only while one is active and are
                // otherwise dropped.
                if (aiGestureBll != null) {
                    aiGestureBll.onReceiceMsg(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Only these two command ids are delivered to onNotice.
        return new int[]{160,
                10201};
    }
}
