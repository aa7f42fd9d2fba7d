/*
 * Callback for errors given as text; onStateChange defaults to a no-op, so implementers need only
 * onError.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener;

import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.RecordHelper;

public interface RecordStateListener {
    void onError(String error);

    default void onStateChange(RecordHelper.RecordState state) {
    }
}
