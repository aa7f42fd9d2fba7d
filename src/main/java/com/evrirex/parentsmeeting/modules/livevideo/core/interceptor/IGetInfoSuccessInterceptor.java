/*
 * Gets a room's LiveGetInfo and passes its result on through the callback, so it may finish later.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core.interceptor;

public interface IGetInfoSuccessInterceptor {

    void intercept(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo getInfo, com.evrirex.parentsmeeting.modules.livevideo.core.interceptor.IInterceptorCallback callback);
}
