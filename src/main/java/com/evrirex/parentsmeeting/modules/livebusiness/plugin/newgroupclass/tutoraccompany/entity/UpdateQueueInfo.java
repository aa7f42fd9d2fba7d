/*
 * Plain holder for one queue snapshot: an int array named linking, an applying flag, and the
 * caller's own position and the total position. Nothing is validated, and until the setters run
 * the fields stay null, false and 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity;

public class UpdateQueueInfo {
    private int[] linking;
    private boolean isApplying;
    private int ownPosition;
    private int totalPosition;

    public int[] getLinking() {
        return linking;
    }

    public void setLinking(int[] linking) {
        this.linking = linking;
    }

    public boolean isApplying() {
        return isApplying;
    }

    public void setApplying(boolean applying) {
        isApplying = applying;
    }

    public int getOwnPosition() {
        return ownPosition;
    }

    public void setOwnPosition(int ownPosition) {
        this.ownPosition = ownPosition;
    }

    public int getTotalPosition() {
        return totalPosition;
    }

    public void setTotalPosition(int totalPosition) {
        this.totalPosition = totalPosition;
    }
}
