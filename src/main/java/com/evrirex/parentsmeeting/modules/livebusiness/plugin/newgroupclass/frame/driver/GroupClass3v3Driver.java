/*
 * Routes live-room messages for the 3v3 group class to a frame component and to roll-call,
 * audio-link and video-link components. Each component is created lazily when its own message
 * arrives with pub true while the room is in class mode, and all of them are torn down once a
 * message finds the room out of class mode. A type "160" message is handled here directly: pub
 * true opens the video link and arms a timer that replays the same message with pub false after
 * autoStopSec seconds. pub false, or a close operation arriving on the group_frame_event bus,
 * cancels the timer and closes the link. Lifecycle resume and pause are forwarded to whichever
 * components exist.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.audiospeech.bll.AudioSpeech3v3Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrame3v3Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.bll.Group3v3RollSpeechBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.bll.VideoSpeech3v3Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself on the group_frame_event bus in the constructor and unregisters in onDestroy,
 * so onChanged is only called between the two.
 */
public class GroupClass3v3Driver extends GroupClassDriver implements Observer<PluginEventData> {

    /**
     * Created by createRollSpeechBll and cleared by destroyBll or destroyInteractiveBll; while it
     * is null, messages skip roll-call parsing.
     */
    private Group3v3RollSpeechBll rollSpeechBll;
    /**
     * 视频连麦
     */
    private VideoSpeech3v3Bll videoSpeechBll;

    /**
     * 音频连麦
     */
    private AudioSpeech3v3Bll audioSpeech3v3Bll;
    /**
     * The same handler must post and remove TimeOutRun, or removeCallbacks cannot find the pending
     * timer.
     */
    private Handler mHandler = LiveMainHandler.createMainHandler();
    /**
     * Holds at most one pending timeout, because each new pub true "160" message removes the
     * previous timer before posting.
     */
    private TimeOutRun timeOutRun;

    private GroupClassFrame3v3Bll mGroupClassFrame3v3Bll;

    public GroupClass3v3Driver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        // Outside class mode no frame component is built here; a later "mode" message calls
        // initBll once the room enters class mode.
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            initBll(mLiveRoomProvider);
        }
        PluginEventBus.register(this, "group_frame_event", this);
    }

    @Override
    protected void initBll(ILiveRoomProvider mLiveRoomProvider) {
        // The null guard stops repeated "mode" messages from creating a second frame component;
        // destroyBll clears the field, so a later return to class mode builds a fresh one.
        if (mGroupClassFrame3v3Bll == null) {
            mGroupClassFrame3v3Bll = new GroupClassFrame3v3Bll(mLiveRoomProvider, this, mLiveRoomProvider.getHttpManager(), mInitModuleJsonStr);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGroupClassFrame3v3Bll != null) {
            mGroupClassFrame3v3Bll.onDestroy();
        }
        // Unregistering here stops bus events from reaching onChanged after destruction.
        PluginEventBus.unregister("group_frame_event", this);
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mGroupClassFrame3v3Bll != null) {
            mGroupClassFrame3v3Bll.onResume();
        }
        if (videoSpeechBll != null) {
            videoSpeechBll.onResume();
        }
        if (rollSpeechBll != null) {
            rollSpeechBll.onResume();
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (mGroupClassFrame3v3Bll != null) {
            mGroupClassFrame3v3Bll.onPause();
        }
        if (videoSpeechBll != null) {
            videoSpeechBll.onPause();
        }
        if (rollSpeechBll != null) {
            rollSpeechBll.onPause();
        }
    }

    @Override
    public void onMessage(String type, String message) {
        super.onMessage(type, message);
        // dataStorage is set by the parent constructor; when it is missing, no message is
        // processed at all.
        if (dataStorage == null) {
            return;
        }
        JSONObject jsonObject;
        // A message that is not valid JSON is dropped before any component sees it.
        try {
            jsonObject = new JSONObject(message);
            jsonObject.optJSONObject(type);
        } catch (Exception e) {
            return;
        }

        // A "mode" message may move the room into class mode, so the frame component is created
        // here before it receives this same message.
        if (TextUtils.equals(type, "mode")) {
            String mode = jsonObject.optString("mode", "");
            if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                initBll(mLiveRoomProvider);
            }
        }

        // Every create step runs before that component's onMessage, so the message that creates a
        // component is also the first one it parses.
        if (mGroupClassFrame3v3Bll != null) {
            mGroupClassFrame3v3Bll.onMessage(type, message);
        }

        //创建点名
        if ("3v3_appointed_speech".equals(type)) {
            createRollSpeechBll(jsonObject);
        }
        //点名解析
        if (rollSpeechBll != null) {
            rollSpeechBll.onMessage(type, message);
        }
        //创建音频连麦
        if ("3v3_audio_speech".equals(type)) {
            createAudioSpeechBll(jsonObject);
        }
        //音频连麦解析
        if (audioSpeech3v3Bll != null) {
            audioSpeech3v3Bll.onMessage(type, message);
        }

        // Type "160" drives the video link here and not through videoSpeechBll.onMessage, which
        // skips this type further down.
        if ("160".equals(type)) {
            boolean isPub = jsonObject.optBoolean("pub");
            //举手点赞连麦
            if (isPub) {
                if (videoSpeechBll == null) {
                    // Built with the fourth argument false, whereas createVideoSpeechBll passes
                    // true; an instance already built by either path is reused as is.
                    videoSpeechBll = new VideoSpeech3v3Bll(this, "3v3_main_class", true,false, 11);
                }
                String interactId = "";
                // If interactId is missing, getString throws, the trace is printed and the empty
                // string is used instead.
                try {
                    interactId = jsonObject.getString("interactId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (videoSpeechBll != null) {
                    videoSpeechBll.setGesture();
                    videoSpeechBll.openVideoSpeech(interactId, false);
                    videoSpeechBll.setAudioInteract("gesture", false);
                }
                // The old timer is removed so that only the latest open can time out.
                if (timeOutRun != null) {
                    mHandler.removeCallbacks(timeOutRun);
                }
                timeOutRun = new TimeOutRun();
                timeOutRun.interactId = interactId;
                // The parsed message is kept so the timeout can replay it with pub flipped to
                // false.
                timeOutRun.data = jsonObject;
                String moduleData = mLiveRoomProvider.getModule("35");
                long autoStopSec = 20L;
                try {
                    // autoStopSec is read from module "35"; if that config cannot be parsed, the
                    // default of 20 stays in place.
                    autoStopSec = new JSONObject(moduleData).optLong("autoStopSec", autoStopSec);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Converts seconds to milliseconds, e.g. autoStopSec 20 posts the timeout 20000 ms
                // later.
                mHandler.postDelayed(timeOutRun, 1000 * autoStopSec);
            } else {
                if (timeOutRun != null) {
                    mHandler.removeCallbacks(timeOutRun);
                    // Clearing the field as well as the callback means a later close, destroy or
                    // bus event finds nothing left to cancel.
                    timeOutRun = null;
                }
                String interactId = "";
                try {
                    interactId = jsonObject.getString("interactId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (videoSpeechBll != null) {
                    videoSpeechBll.closeVideoSpeech(interactId);
                }
            }
        }
        //创建视频连麦
        if ("3v3_collective_speech".equals(type)) {
            createVideoSpeechBll(jsonObject);
        }
        // All other message types reach the video component through its own parser.
        if (videoSpeechBll != null) {
            if (!"160".equals(type)) {
                videoSpeechBll.onMessage(type, message);
            }
        }
        // Checked after every message: out of class mode, all four components are destroyed and
        // nulled, and later in-class messages recreate them through initBll and the create
        // methods.
        if (!LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            //销毁部分控制
            destroyBll();
        }
    }

    /**
     * Each component gets onDestroy before its field is nulled; unlike destroyInteractiveBll, this
     * also tears down the frame component.
     */
    private void destroyBll(){
        //点名
        if(rollSpeechBll!=null){
            rollSpeechBll.onDestroy();
        }
        rollSpeechBll = null;
        //视频连麦
        if(videoSpeechBll!=null){
            videoSpeechBll.onDestroy();
        }
        videoSpeechBll = null;
        //音频连麦
        if(audioSpeech3v3Bll!=null){
            audioSpeech3v3Bll.onDestroy();
        }
        audioSpeech3v3Bll = null;
        if(mGroupClassFrame3v3Bll!=null){
            mGroupClassFrame3v3Bll.onDestroy();
        }

        mGroupClassFrame3v3Bll = null;
    }

    /**
     * Turns an expired open into an ordinary close by feeding the stored message back through
     * onMessage, so a timeout and a close from the server take the same path.
     */
    private class TimeOutRun implements Runnable {
        String interactId;
        JSONObject data;

        @Override
        public void run() {
            // 超时后按关闭消息处理
            try {
                // pub false sends onMessage into the close branch, which also clears timeOutRun
                // and closes the link for the stored interactId.
                data.put("pub", false);
                onMessage("160", data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建点名
     * @param jsonObject
     */
    public void createRollSpeechBll(JSONObject jsonObject){
        // Expects the payload nested under the type key, e.g.
        // {"3v3_appointed_speech":{"pub":true}}; a missing key or pub false leaves any existing
        // component untouched.
        JSONObject onlineObj = jsonObject.optJSONObject("3v3_appointed_speech");
        if (onlineObj != null) {
            boolean requesting = onlineObj.optBoolean("pub");
            if (requesting && LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                if (rollSpeechBll == null){
                    rollSpeechBll = new Group3v3RollSpeechBll(this, "3v3_main_class", mInitModuleJsonStr,
                            mLiveRoomProvider);
                }
            }
        }
    }

    public void createAudioSpeechBll(JSONObject jsonObject){
        //音频连麦
        JSONObject audioSpeechObj = jsonObject.optJSONObject("3v3_audio_speech");
        // Same rule as roll-call: only pub true in class mode creates the component, and an
        // existing instance is kept.
        if(audioSpeechObj!=null){
            boolean pub = audioSpeechObj.optBoolean("pub");
            if(pub && LiveBussUtil.isInClassMode(mLiveRoomProvider)){
                if(audioSpeech3v3Bll == null){
                    audioSpeech3v3Bll = new AudioSpeech3v3Bll(this, "3v3_main_class", 11);
                }
            }
        }
    }

    public void createVideoSpeechBll(JSONObject jsonObject){
        JSONObject onlineObj = jsonObject.optJSONObject("3v3_collective_speech");
        if (onlineObj != null) {
            boolean isPub = onlineObj.optBoolean("pub");
            // 举手连麦
            if (isPub && LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                if (videoSpeechBll == null) {
                    // Fourth argument true here, versus false for the instance created by a "160"
                    // open.
                    videoSpeechBll = new VideoSpeech3v3Bll(this, "3v3_main_class", true, true, 11);
                }
            }
        }
    }

    @Override
    public void destroyInteractiveBll() {
        if (rollSpeechBll != null) {
            rollSpeechBll = null;
        }
        if (videoSpeechBll != null) {
            videoSpeechBll.onDestroy();
            videoSpeechBll = null;
        }
        if (audioSpeech3v3Bll != null) {
            audioSpeech3v3Bll.onDestroy();
            audioSpeech3v3Bll = null;
        }
        if (timeOutRun != null) {
            mHandler.removeCallbacks(timeOutRun);
            timeOutRun = null;
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        try {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "close_3v3_ai_gesture_header_area":
                    if (timeOutRun != null) {
                        mHandler.removeCallbacks(timeOutRun);
                        timeOutRun = null;
                    }
                    String interactId = pluginEventData.getString("interactId");
                    if (videoSpeechBll != null) {
                        videoSpeechBll.closeVideoSpeech(interactId);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
