package com.evrirex.base.live.framework.interfaces;

/**
 * One step of entering the room. The controller calls the steps registered for a stage in order;
 * a blocking step calls ILiveRoomProcessProvider.doNextProcess(type) when it has finished.
 */
public interface ILiveProcessCallBack {

    void onCallBack(ILiveRoomProcessProvider processProvider);

    /** The stage this step runs at: "enter_success", "init_module_start" or "init_module_success". */
    String getLiveProcessType();

    /** A blocking step holds the stage until it calls doNextProcess. */
    boolean isBlock();
}
