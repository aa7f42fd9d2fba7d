/*
 * Acts as the blocking "enter_success" step of the live-room process chain. For patterns 13 and 25
 * it runs a DownloadBlockManager and waits for its downloadFinish callback before moving to the
 * next step; any other pattern moves on at once. It also observes the room lifecycle and destroys
 * the manager on ON_DESTROY.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.liveprocess.downloadblock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evrirex.base.live.framework.interfaces.ILiveProcessCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProcessProvider;

/**
 * 直播间
 * 判断是否有资源下载
 * 并做阻断,不下载完不进入下一流程
 */
public class DownloadBlockProcess implements ILiveProcessCallBack, LifecycleObserver, DownloadBlockListener {
    DownloadBlockManager downloadBlockManager;
    private ILiveRoomProcessProvider mILiveRoomProcessProvider;

    public DownloadBlockProcess() {
    }

    @Override
    public void onCallBack(ILiveRoomProcessProvider iLiveRoomProcessProvider) {
        mILiveRoomProcessProvider = iLiveRoomProcessProvider;
        // Registered before the pattern check so ON_DESTROY reaches this object in both branches.
        iLiveRoomProcessProvider.addObserver(this);
        int pattern = iLiveRoomProcessProvider.getPattern();
        // Only these two pattern values run the download block.
        if (pattern == 13 || pattern == 25) {
            downloadBlockManager = new DownloadBlockManager(iLiveRoomProcessProvider.getWeakRefContext().get(), this);
            downloadBlockManager.setILiveRoomProcessProvider(iLiveRoomProcessProvider);
            downloadBlockManager.initialize();
        } else {
            downloadFinish();
        }
    }

    @Override
    public String getLiveProcessType() {
        return "enter_success";
    }

    @Override
    public boolean isBlock() {
        // Returning true makes the chain wait until downloadFinish calls doNextProcess.
        return true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onLifecycleDestroy(LifecycleOwner owner) {
        if (downloadBlockManager != null) {
            downloadBlockManager.destroy();
            downloadBlockManager = null;
        }
    }

    @Override
    public void downloadFinish() {
        // Reached from the manager's onRelease or directly for other patterns; it moves to the
        // step after "enter_success".
        mILiveRoomProcessProvider.doNextProcess(getLiveProcessType());
    }
}
