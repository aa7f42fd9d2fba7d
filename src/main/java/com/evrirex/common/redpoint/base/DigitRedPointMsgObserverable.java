package com.evrirex.common.redpoint.base;

/**
 * Subject the red point observers register with, one observer per key.
 */
public interface DigitRedPointMsgObserverable {

    void registerObserver(String key, DigitRedPointMsgObserver o);

    void removeObserver(String key);

    void notifyObserver();

    void notifyBubbleCancel(String functionId);
}
