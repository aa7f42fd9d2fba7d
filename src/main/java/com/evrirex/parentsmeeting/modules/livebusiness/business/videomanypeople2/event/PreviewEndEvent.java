/*
 * Holds one preview-end flag, fixed in the constructor and exposed only through isPreviewEnd.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class PreviewEndEvent {
    private boolean previewEnd;

    public PreviewEndEvent(boolean previewEnd) {
        this.previewEnd = previewEnd;
    }

    public boolean isPreviewEnd() {
        return previewEnd;
    }
}
