package com.evrirex.common.redpoint.base;

import com.evrirex.common.redpoint.entity.ObserverData;

import java.util.List;

/**
 * Observer of the red points of one entrance.
 */
public interface DigitRedPointMsgObserver {

    /** The red point data of the entrance changed. */
    void onRedPointUpdate(List<ObserverData> list);

    /** The bubble of the entrance was dismissed. */
    void onMsgBubbleCancel(String functionId);
}
