/*
 * Drives the group-photo interaction during replay by matching "300" messages against the playback
 * position. Each such message becomes a publish-or-close decision in onOperation. Inside the
 * [beginTime, endTime) window it lazily builds a GroupPhotoBll, shows it and starts a main-thread
 * runnable that polls the position and calls takePhoto at each listed offset; outside the window
 * it stops the runnable and closes. Closing hides the logic object, calls destroySelf and drops
 * it, with isDestroySelf making it run once per publish. A "player_notice" completion event also
 * closes, and onDestroy cancels polling and unregisters from the bus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.bll.GroupPhotoBll;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集体合影-回放
 *
 */
public class GroupPhotoBackDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    /**
     * Delay handed to LiveMainHandler.postDelayed between two checks of the playback position.
     */
    private final long AUTO_TAKE_PHOTO_TIME = 200L;
    /**
     * Width in seconds of the window after each offset in which a shot may fire; because the
     * elapsed seconds are whole numbers, a whole-number offset matches only when the elapsed value
     * equals it.
     */
    private final double TAKE_PIC_OFF_TIME = 0.2;
    private GroupPhotoBll groupPhotoAction;
    /**
     * Self-rescheduling poller, kept in a field so every stop path can remove it from
     * LiveMainHandler.
     */
    private Runnable autoTakePhotoRunnable;
    //专页销毁标识符
    private boolean isDestroySelf = false;

    public GroupPhotoBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);

        // The button goes to addTestButton; a click simulates a publish with interactId "123" and
        // an empty offset array, so the panel shows but autoTakePhoto returns at once.
        View button = new Button(mLiveRoomProvider.getWeakRefContext().get());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray=new JSONArray();
                    jsonObject.put("pub",true);
                    onOperation("123", 1,jsonObject,jsonArray,0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mLiveRoomProvider.addTestButton(button);
        // Subscribes this driver to "player_notice" events; onDestroy removes the subscription.
        PluginEventBus.register(this, "player_notice",this);
    }

    private void initBll() {
        // Repeated publishes while the object is alive call show on the same instance; the fifth
        // argument is true here where the live driver passes false, and the last comes from the
        // overridable getIs1v6Class.
        if (groupPhotoAction == null) {
            groupPhotoAction = new GroupPhotoBll(getLiveRoomProvider(), mInitModuleJsonStr, mDLLogger, this, true, getIs1v6Class());
        }
    }

    /** 是否是1v6合影，进行不同的UI显示 */
    public boolean getIs1v6Class() {
        return false;
    }

    /**
     * 操作指令标题
     *
     * @param interactId 交互id
     * @param operateType 操作类型：1：发布互动；2：拍照；3：发布结束
     * @param jsonObject 指令数据，pub表示互动是否在进行中
     * @param takePicTime 拍照时间（单位为s）
     * @param startTime 互动开始时间
     */
    private void onOperation(final String interactId, final int operateType,final JSONObject jsonObject,final JSONArray takePicTime,long startTime) {
        // optBoolean yields false when "pub" is missing, which takes the close branch.
        boolean pub = jsonObject.optBoolean("pub");
        if(pub){
            switch (operateType) {
                case 1:
                    // Clears the close guard so the end of this publish can close again.
                    isDestroySelf=false;
                    initBll();
                    groupPhotoAction.show(interactId);

                    autoTakePhoto(takePicTime,startTime);
                    break;
            }
        }else{
            // Stops polling before closing so no shot fires after the panel is gone.
            if(autoTakePhotoRunnable!=null) {
                LiveMainHandler.removeCallbacks(autoTakePhotoRunnable);
            }
            close();
        }
    }

    private void close() {
        // Callers have already removed its callbacks; the next publish builds a fresh runnable.
        autoTakePhotoRunnable = null;
        // Already closed: a later out-of-window message or the completion event must not call hide
        // or destroySelf a second time.
        if (isDestroySelf) {
            return;
        }
        isDestroySelf = true;
        if (groupPhotoAction != null) {
            groupPhotoAction.hide();
        }
        destroySelf();
        if (groupPhotoAction != null) {
            groupPhotoAction = null;
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (groupPhotoAction != null) {
            groupPhotoAction.onPause();
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (groupPhotoAction != null) {
            groupPhotoAction.onResume();
        }
    }

    /**
     * Releases the logic object, cancels any pending poll and drops the bus subscription made in
     * the constructor.
     */
    @Override
    public void onDestroy() {
        if (groupPhotoAction != null) {
            groupPhotoAction.onDestroy();
        }
        if (autoTakePhotoRunnable != null) {
            LiveMainHandler.removeCallbacks(autoTakePhotoRunnable);
        }
        PluginEventBus.unregister("player_notice",this);
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if ("300".equals(ircTypeKey)) {
                JSONObject properties = jsonObject.getJSONObject("properties");
                JSONArray takePicTime = properties.optJSONArray("takePicTime");
                String interactId = properties.optString("interactionId");
                long beginTime = jsonObject.optLong("beginTime");
                long endTime = jsonObject.optLong("endTime");
                long currentPlaytime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime()/1000;
                if(properties==null){
                    properties=new JSONObject();
                }
                // Playtime is divided by 1000 with integer division before comparing; for example
                // beginTime 100, endTime 160 and playtime 125400 give second 125, so pub becomes
                // true.
                if(currentPlaytime>=beginTime&&currentPlaytime<endTime){
                    properties.put("pub",true);
                }else if(currentPlaytime<beginTime||currentPlaytime>=endTime){
                    properties.put("pub",false);
                }
                // Always sent as operateType 1; the pub flag set above chooses between publishing
                // and closing, and beginTime is the base for photo offsets.
                onOperation(interactId, 1,properties,takePicTime, beginTime);
            }else if ("mode".equals(ircTypeKey)) {
                String mode = jsonObject.getString("mode");
                // Training mode only hides the panel; the logic object, the runnable and the close
                // guard stay as they are.
                if ("in-training".equals(mode)) {
                    if (groupPhotoAction != null) {
                        groupPhotoAction.hide();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void autoTakePhoto(final JSONArray takePicTime,long startTime){
        if(takePicTime==null||takePicTime.length()==0){
            return;
        }
        // One flag per offset, so each offset triggers at most one photo even though several polls
        // land in the same second.
        final boolean[] takePicIsExecute = new boolean[takePicTime.length()];
        for(int i=0;i<takePicIsExecute.length;i++){
            takePicIsExecute[i]=false;
        }
        // An existing runnable is only removed and posted again, so it keeps the offsets, flags
        // and startTime it captured when first built; a new one is built only after close has
        // cleared the field.
        if(autoTakePhotoRunnable !=null) {
            LiveMainHandler.removeCallbacks(autoTakePhotoRunnable);
        }
        if(autoTakePhotoRunnable ==null){
            autoTakePhotoRunnable =new Runnable() {
                @Override
                public void run() {
                    for(int i=0;i< takePicTime.length();i++){
                        //互动开始后已播放的秒数
                        double current = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime()/1000 - startTime;
                        double takeTime = takePicTime.optInt(i);
                        // The flag is set only when a logic object exists, so an offset reached
                        // while none exists can still fire on a later poll in the window.
                        if(!takePicIsExecute[i]&& current >=takeTime && current <takeTime+TAKE_PIC_OFF_TIME){
                            if (groupPhotoAction != null) {
                                groupPhotoAction.takePhoto();
                                takePicIsExecute[i]=true;
                            }
                        }
                    }
                    // Reschedules itself unconditionally; polling stops only when a caller removes
                    // the runnable.
                    LiveMainHandler.postDelayed(autoTakePhotoRunnable, AUTO_TAKE_PHOTO_TIME);
                }
            };
        }
        LiveMainHandler.postDelayed(autoTakePhotoRunnable, AUTO_TAKE_PHOTO_TIME);
    }

    @Override
    public void onChanged(PluginEventData event) {
        // Only playback completion is acted on: polling stops and the driver closes.
        switch (event.getOperation()){
            case "player_notice_complete"://回放播完
                if(autoTakePhotoRunnable!=null) {
                    LiveMainHandler.removeCallbacks(autoTakePhotoRunnable);
                }
                close();
                break;
        }
    }
}
