package com.evrirex.parentsmeeting.modules.livebusiness.enter;

/**
 * What the group class room offers to businesses (found through ProxUtil): showing the room's
 * actions while a business runs, and the student's voice volume.
 */
public interface GroupClassAction {
    /**
     * Tells the room which business state starts or ends, so that it shows or hides its parts
     * (e.g. 1 question shows, 2 question closes ...).
     */
    void showAction(int action);

    /** The student's microphone volume (0..100) while a business records. */
    void onVolumeUpdate(int volume);
}
