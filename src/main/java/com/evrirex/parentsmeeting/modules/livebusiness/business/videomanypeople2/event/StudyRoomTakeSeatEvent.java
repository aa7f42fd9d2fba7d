/*
 * Holds take-seat and overlay flags fixed by the constructor, plus a seat time string added later
 * by a chained setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class StudyRoomTakeSeatEvent {
    private boolean mIsTakeSeat;
    private boolean mIsOverlay;

    /**
     * Stays null unless setSeatTime is called, and getSeatTime returns it unchanged, so readers
     * must handle null.
     */
    private String mSeatTime;

    public StudyRoomTakeSeatEvent(boolean isTakeSeat, boolean isOverlay) {
        this.mIsTakeSeat = isTakeSeat;
        this.mIsOverlay = isOverlay;
    }

    public boolean isOverlay() {
        return mIsOverlay;
    }

    public void setOverlay(boolean overlay) {
        mIsOverlay = overlay;
    }

    public boolean isTakeSeat() {
        return mIsTakeSeat;
    }

    public void setTakeSeat(boolean takeSeat) {
        mIsTakeSeat = takeSeat;
    }

    public String getSeatTime() {
        return mSeatTime;
    }

    /**
     * Returns this so it can follow the constructor in one expression.
     */
    public StudyRoomTakeSeatEvent setSeatTime(String seatTime) {
        mSeatTime = seatTime;
        return this;
    }
}
