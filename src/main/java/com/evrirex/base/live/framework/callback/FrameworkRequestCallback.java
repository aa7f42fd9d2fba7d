package com.evrirex.base.live.framework.callback;

import com.evrirex.base.live.framework.http.response.InitModuleEntity;

/**
 * Told when the framework's room requests finish.
 */
public interface FrameworkRequestCallback {

    void onInitModuleSuccess(InitModuleEntity initModuleEntity);
}
