package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

/**
 * StudentState
 */
public class StudentState {
    private final long uid;
    private boolean muteMic;
    private boolean muteCamera;
    private int rtcState;
    private int currentVolume;
    private java.lang.String totalEnergy;
    private java.lang.String energyIncrement;
    private java.lang.String roundEnergy;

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

    public java.lang.String getTotalEnergy() {
        return totalEnergy;
    }

    public void setMuteCamera(boolean arg0) {
        this.muteCamera = arg0;
    }

    public void setMuteMic(boolean arg0) {
        this.muteMic = arg0;
    }

    public void setRtcState(int arg0) {
        this.rtcState = arg0;
    }

    public void setCurrentVolume(int arg0) {
        this.currentVolume = arg0;
    }

    public void setEnergyIncrement(java.lang.String arg0) {
        this.energyIncrement = arg0;
    }

    /** Sets the totalEnergy; true when it changed. */
    public boolean setTotalEnergy(java.lang.String arg0) {
        if (android.text.TextUtils.equals(this.totalEnergy, arg0)) {
            return false;
        }
        this.totalEnergy = arg0;
        return true;
    }

    /** Sets the roundEnergy; true when it changed. */
    public boolean setRoundEnergy(java.lang.String arg0) {
        if (android.text.TextUtils.equals(this.roundEnergy, arg0)) {
            return false;
        }
        this.roundEnergy = arg0;
        return true;
    }

    /** A round ended: the next one starts with no energy. */
    public void clearRoundEnergy() {
        this.roundEnergy = "0";
    }

    public java.lang.String getRoundEnergy() {
        return roundEnergy;
    }
}
