package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.bll.AIGestureProcess;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.log.SpeechGestureLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util.AiGestureFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The gesture a pupil makes while speaking in a group speech. In the newer rooms the pupil's
 * captured camera frames go through the gesture recognition (AIGestureProcess on the room's RTC
 * bridge) while the speech runs; the first gesture recognised is reported through
 * SpeechSendMsg.reportSpeakGesture and, once accepted, sent to the group mates (10202). A 10202 of
 * a group mate (onReceiceMsg) plays that gesture's fly animation, from the downloaded gesture
 * resources. The older rooms' helper (no room provider) only shows the group mates' gestures.
 */
public class SpeechGesture implements BaseAiGestureBll, IAiGestureBll {
    private static final String TAG = "SpeechGesture";
    private final Context mContext;
    private ILiveRoomProvider mLiveRoomProvider;
    private BaseLivePluginDriver mDriver;
    private LiveViewAction mViewAction;
    private SpeechSendMsg sendMsg;
    private String interactionId;
    private AIGestureProcess process;
    private boolean isStart;
    /** Fly animations still playing; an exit takes them away. */
    private final List<View> flys = new ArrayList<>();

    /** A speech's gesture helper in a room of the given pattern. */
    public SpeechGesture(Context context, ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver driver, int pattern) {
        mContext = context;
        mLiveRoomProvider = liveRoomProvider;
        mDriver = driver;
    }

    /** A speech's gesture helper on an older room's view manager, with the pupil's avatar. */
    public SpeechGesture(Context context, LiveViewAction viewAction, int pattern, String stuImg) {
        mContext = context;
        mViewAction = viewAction;
    }

    public SpeechGesture setSendMsg(SpeechSendMsg sendMsg) {
        this.sendMsg = sendMsg;
        return this;
    }

    /** The speech of this interaction starts: its gestures are looked for. */
    public void onStart(String interactionId) {
        if (isStart) {
            return;
        }
        isStart = true;
        this.interactionId = interactionId;
        SpeechGestureLog.sno_106_1(mLiveRoomProvider, interactionId);
        registerVideo();
    }

    /** Back from the permission dialog or the background: recognition starts once the camera may be used. */
    public void onResume() {
        if (isStart) {
            registerVideo();
        }
    }

    /** The speech ends (exit: the room goes), and no more gestures are looked for. */
    public void onStop(boolean exit) {
        if (isStart) {
            isStart = false;
            SpeechGestureLog.sno_106_2(mLiveRoomProvider, interactionId);
            stop();
        }
        if (exit) {
            for (View fly : new ArrayList<>(flys)) {
                removeView(fly);
            }
        }
    }

    /** A group mate's gesture (body.id, body.type) flies up. */
    public void onReceiceMsg(JSONObject data) throws JSONException {
        JSONObject body = data.getJSONObject("body");
        XesLog.dt(TAG, "onReceiceMsg:" + body);
        showFlyAnim(body.getInt("id"), body.getInt("type"));
    }

    @Override
    public void registerVideo() {
        if (mLiveRoomProvider == null || process != null || !XesPermission.checkPermissionHave(mContext, 201)) {
            return;
        }
        process = new AIGestureProcess(true, this, mLiveRoomProvider, this, interactionId);
        mLiveRoomProvider.getRtcBridge().addMediaVideoProcessListener(process);
    }

    @Override
    public void stop() {
        if (process != null) {
            mLiveRoomProvider.getRtcBridge().removeMediaVideoProcessListener(process);
            process = null;
        }
    }

    @Override
    public void openVideo(boolean openVideo) {
        // The speech has the pupil's camera open already.
    }

    @Override
    public void onInitSuccess() {
        XesLog.dt(TAG, "onInitSuccess");
    }

    @Override
    public void onInitFail() {
        XesLog.dt(TAG, "onInitFail");
        stop();
    }

    @Override
    public void showErrorTip(final String errorTip) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isStart) {
                    XesToastUtils.showToast(errorTip);
                }
            }
        });
    }

    @Override
    public void showRefillView(boolean isShow) {
        // A speech has no refill view: its one gesture is reported once.
    }

    /** A gesture is recognised: the submission counts. */
    @Override
    public void sendMessage() {
        SpeechGestureLog.sno_106_5(mLiveRoomProvider, interactionId);
    }

    /** The recognised gesture is reported; once accepted it goes to the group mates and flies up. */
    @Override
    public void showResult(final int type) {
        if (sendMsg == null) {
            return;
        }
        sendMsg.reportSpeakGesture(type, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                SpeechGestureLog.sno_106_3(mLiveRoomProvider, interactionId, type);
                int myId = Integer.parseInt(mLiveRoomProvider.getDataStorage().getUserInfo().getId());
                sendToGroup(myId, type);
                showFlyAnim(myId, type);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                SpeechGestureLog.sno_106_4(mLiveRoomProvider, interactionId);
            }
        });
    }

    /** Sends the pupil's gesture (10202) to the others of the group. */
    private void sendToGroup(int myId, int type) {
        GroupHonorGroups3v3 groups = mLiveRoomProvider.getDataStorage().getGroupClassShareData().getGroupInfo();
        List<String> names = new ArrayList<>();
        for (long id : groups != null ? groups.getAllIds() : new long[0]) {
            if (id != myId && id != 0) {
                names.add(groups.getNickname((int) id));
            }
        }
        if (names.isEmpty()) {
            return;
        }
        try {
            JSONObject body = new JSONObject().put("id", myId).put("type", type);
            sendMsg.sendMessage(names, new JSONObject().put("type", 10202).put("body", body), 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Plays the fly animation of the gesture (when its resources are downloaded) over the room. */
    @Override
    public void showFlyAnim(int uid, int type) {
        final File file = AiGestureFile.getDownFile(type, "fly");
        if (file == null) {
            return;
        }
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                final LottieAnimationView fly = new LottieAnimationView(mContext);
                flys.add(fly);
                if (mLiveRoomProvider != null) {
                    mLiveRoomProvider.addView(mDriver, fly, "gesture", new LiveViewRegion("all"));
                } else {
                    mViewAction.addView(fly);
                }
                SpaceFlightSkinUtils.playLottie(fly, file.getPath(), "data.json", new SpaceFlightSkinUtils.OnLottieAnimListener() {
                    @Override
                    public void onAnimEnd() {
                        removeView(fly);
                    }
                }, false);
            }
        });
    }

    private void removeView(View fly) {
        flys.remove(fly);
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.removeView(fly);
        } else {
            mViewAction.removeView(fly);
        }
    }
}
