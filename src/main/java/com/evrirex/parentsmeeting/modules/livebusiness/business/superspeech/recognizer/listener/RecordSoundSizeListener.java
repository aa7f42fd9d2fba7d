/*
 * Single-method callback that receives one int sound-size value per notification.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int value);
}
