/*
 * Base class for live-room plugin drivers. It reads its startup data from a Bundle, registers
 * itself with the room provider, and uses the provider's lifecycle as its own. At ON_DESTROY it
 * calls destroySelf, which detaches it from the provider and then calls the subclass's onDestroy.
 * Subclasses override the empty lifecycle and window hooks they need. onSeek checks seek times
 * against the window set by setStartTimeAndEndTime.
 */
package com.evrirex.base.live.framework.plugin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;

public abstract class BaseLivePluginDriver implements LifecycleObserver, ILivePluginDriver, LifecycleOwner {
    public static final String NOTICE_KEY_F = "f";
    protected String TAG;
    protected ILiveRoomProvider mLiveRoomProvider;
    protected String mInitModuleJsonStr;
    protected PluginConfData mPluginConfData;
    protected ILiveLogger mDLLogger;
    protected DLLoggerToDebug mDLLoggerToDebug;

    protected boolean isDestroy;

    /**
     * Blocks construction without a provider and Bundle, which the reflective loader supplies.
     */
    private BaseLivePluginDriver() {
    }

    public BaseLivePluginDriver(ILiveRoomProvider liveRoomProvider, Bundle extraBundle) {
        // The tag comes from the runtime subclass, so each driver logs under its own class name.
        TAG = this.getClass().getSimpleName();
        mLiveRoomProvider = liveRoomProvider;
        mLiveRoomProvider.addObserver(this);
        // Reads the keys written by PluginLoadHelper; the module data is null when the loader had
        // no JSON.
        mInitModuleJsonStr = extraBundle.getString("initModuleData");
        mPluginConfData = (PluginConfData) extraBundle.getSerializable("pluginConfData");
        mDLLogger = mLiveRoomProvider.getDLLogger();
        // The cast throws ClassCastException if the provider's logger is not a DLLogger.
        mDLLoggerToDebug = new DLLoggerToDebug((DLLogger)mDLLogger, TAG);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onLifecycleCreate(@NonNull LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onLifecycleStart(@NonNull LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onLifecycleResume(@NonNull LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onLifecyclePause(@NonNull LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onLifecycleStop(@NonNull LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onLifecycleDestroy(@NonNull LifecycleOwner owner) {
        destroySelf();
        // The flag is set only after destroySelf returns, so isDestroy() still returns false while
        // the subclass's onDestroy runs.
        isDestroy = true;
    }

    @Override
    public void destroySelf() {
        // The plugin is first removed from the provider, then its observer is removed, and the
        // subclass cleanup runs last.
        mLiveRoomProvider.destroyPlugin(this);
        mLiveRoomProvider.removeObserver(this);
        onDestroy();
    }

    public abstract void onDestroy();

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /** Whether the room is a recorded live class; drivers of recorded rooms answer true. */
    protected boolean isRecordedLive() {
        return false;
    }

    public void onSeek(long time) {
        // large values are taken as milliseconds and converted to seconds
        long s = time / 1000;
        if (s > 1) {
            time = s;
        }
        // With both bounds set, a time outside the range start..end (bounds included) reports out
        // of range; a bound of 0 counts as unset.
        if(mStartTime > 0 && mEndTime > 0){
            if(time < mStartTime || time > mEndTime){
                onSeekRangeOut();
            }
        }

        // With only a start time set, any time other than exactly that start counts as out of
        // range.
        if(mStartTime > 0 && mEndTime == 0 && time != mStartTime){
            onSeekRangeOut();
        }
    }

    private long mStartTime;
    private long mEndTime;

    public void setStartTimeAndEndTime(long startTime,  long endTime){
        mStartTime = startTime;
        mEndTime = endTime;
    }

    /**
     * seek to保护监听，时间超出直播开始和结束转态中间
     */
    public void onSeekRangeOut() {
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // Delegates to the provider, so this driver's lifecycle is the room's lifecycle.
        return mLiveRoomProvider.getLifecycleOwner();
    }


    public ILiveRoomProvider getLiveRoomProvider() {
        return mLiveRoomProvider;
    }

    public String getInitModuleJsonStr() {
        return mInitModuleJsonStr;
    }

    public PluginConfData getPluginConfData(){
        return mPluginConfData;
    }

    public ILiveLogger getDLLogger(){
        return mDLLogger;
    }

    public DLLoggerToDebug getDLLoggerToDebug(){
        return mDLLoggerToDebug;
    }
}
