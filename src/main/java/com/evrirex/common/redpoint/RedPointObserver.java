package com.evrirex.common.redpoint;

import com.evrirex.common.redpoint.base.DigitRedPointMsgObserver;
import com.evrirex.common.redpoint.entity.ObserverData;

import java.util.List;

/**
 * Convenience observer: subclasses override only what they need; a bubble cancel is ignored by
 * default.
 */
public abstract class RedPointObserver implements DigitRedPointMsgObserver {

    /** The red points of the latest update, kept for subclasses that read them later. */
    protected volatile List<ObserverData> mLastRedList;

    /**
     * Keeps the latest red points; subclasses that override this call super first.
     */
    @Override
    public void onRedPointUpdate(List<ObserverData> redList) {
        mLastRedList = redList;
    }

    @Override
    public void onMsgBubbleCancel(String functionId) {
    }
}
