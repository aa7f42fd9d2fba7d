/*
 * An interceptor calls this when done, with the LiveGetInfo to carry on with.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core.interceptor;

public interface IInterceptorCallback {

    void onComplete(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo getInfo);
}
