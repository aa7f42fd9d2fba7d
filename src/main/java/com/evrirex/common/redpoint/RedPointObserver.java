package com.evrirex.common.redpoint;

import com.evrirex.common.redpoint.base.DigitRedPointMsgObserver;

/**
 * Convenience observer: subclasses override only what they need; a bubble cancel is ignored by
 * default.
 */
public abstract class RedPointObserver implements DigitRedPointMsgObserver {

    @Override
    public void onMsgBubbleCancel(String functionId) {
    }
}
