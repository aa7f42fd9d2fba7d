/*
 * One callback that takes a speech interaction id and a boolean flag for showing its volume.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

public interface CollectiveSpeechShow {
    void showSpeechVolume(String speechInteractionId, boolean flag);
}
