package com.evrirex.lib.share.listener;

import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;

/**
 * A share listener that may take over a share: returning true stops the default handling.
 */
public interface XesShareInterceptorListener extends XesShareListener {
    boolean onInterceptor(XesShareEntity xesShareEntity, ShareEntity shareEntity);
}
