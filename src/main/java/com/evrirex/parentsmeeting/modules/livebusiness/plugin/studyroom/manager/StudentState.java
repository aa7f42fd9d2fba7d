/*
 * Holds one student's media and energy state under a fixed uid: mic and camera mute, RTC state,
 * volume, and energy as strings. The total and round energy setters return whether the value
 * changed, so a caller can redraw only on a change. clearRoundEnergy sets round energy to "0" when
 * a round ends.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

/**
 * StudentState
 */
public class StudentState {
    /**
     * Final, so one StudentState always belongs to the same uid.
     */
    private final long uid;
    private boolean muteMic;
    private boolean muteCamera;
    private int rtcState;
    private int currentVolume;
    /**
     * Energies are strings and compared as text, so "05" and "5" count as different values.
     */
    private String totalEnergy;
    /**
     * Can be set but has no getter here.
     */
    private String energyIncrement;
    private String roundEnergy;

    public StudentState(long uid) {
        this.uid = uid;
    }

    public boolean isMuteMic() {
        return muteMic;
    }

    public boolean isMuteCamera() {
        return muteCamera;
    }

    public int getRtcState() {
        return rtcState;
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    public String getTotalEnergy() {
        return totalEnergy;
    }

    public void setMuteCamera(boolean muteCamera) {
        this.muteCamera = muteCamera;
    }

    public void setMuteMic(boolean muteMic) {
        this.muteMic = muteMic;
    }

    public void setRtcState(int rtcState) {
        this.rtcState = rtcState;
    }

    public void setCurrentVolume(int currentVolume) {
        this.currentVolume = currentVolume;
    }

    public void setEnergyIncrement(String energyIncrement) {
        this.energyIncrement = energyIncrement;
    }

    /** Sets the totalEnergy; true when it changed. */
    public boolean setTotalEnergy(String totalEnergy) {
        // TextUtils.equals treats two nulls as equal, so null over null returns false, while null
        // over "3" stores null and returns true.
        if (android.text.TextUtils.equals(this.totalEnergy, totalEnergy)) {
            return false;
        }
        this.totalEnergy = totalEnergy;
        return true;
    }

    /** Sets the roundEnergy; true when it changed. */
    public boolean setRoundEnergy(String roundEnergy) {
        if (android.text.TextUtils.equals(this.roundEnergy, roundEnergy)) {
            return false;
        }
        this.roundEnergy = roundEnergy;
        return true;
    }

    /** A round ended: the next one starts with no energy. */
    public void clearRoundEnergy() {
        // Sets "0" rather than null, so a following setRoundEnergy("0") returns false, while
        // setRoundEnergy(null) returns true.
        this.roundEnergy = "0";
    }

    public String getRoundEnergy() {
        return roundEnergy;
    }
}
