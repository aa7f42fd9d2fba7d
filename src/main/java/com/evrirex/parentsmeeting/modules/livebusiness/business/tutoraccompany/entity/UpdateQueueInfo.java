/*
 * Plain holder for one snapshot of the link-mic queue: which users are linked, whether this user
 * is applying, this user's place in the queue and the queue's size. Getters and setters only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.entity;

public class UpdateQueueInfo {
    /**
     * 连麦用户ID
     */
    private int[] linking;
    /**
     * 是否在排队队列中
     */
    private boolean isApplying;
    /**
     * 自己在排队队列中的位置
     */
    private int ownPosition;
    /**
     * 总排队人数
     */
    private int totalPosition;

    /**
     * Returns the stored array itself, not a copy, so changes the caller makes show up in this
     * object.
     */
    public int[] getLinking() {
        return linking;
    }

    public void setLinking(int[] linking) {
        this.linking = linking;
    }

    /**
     * Under JavaBeans naming, this getter and setter pair exposes a property named applying, not
     * isApplying.
     */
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
