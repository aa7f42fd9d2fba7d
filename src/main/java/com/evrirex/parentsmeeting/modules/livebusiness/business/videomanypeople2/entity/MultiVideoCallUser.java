/*
 * Holds one participant of a multi-person video call. Identity and energy values are parsed from a
 * JSON object, and the live call state fields are set elsewhere. A fixed uid marks placeholder
 * entries made by createPlaceHolder, and isMe compares the uid with Util.getMyUid. equals and
 * hashCode cover every field, so two users with the same uid but a different volume or state are
 * not equal.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;

import java.util.Objects;

import org.json.JSONObject;

public class MultiVideoCallUser {

    /**
     * Reserved uid that isPlaceHolder checks for.
     */
    public static final String PLACEHOLDER_UID = "-1000";

    public String uid;
    public String name;
    public String avatarUrl;
    public boolean onMicState = true;
    public int volume;
    public int audioState;
    public int videoState;
    public int rtcState;
    private String increment;
    private String roundEnergy;
    private int scene;
    private String timestamp;
    private String totalEnergy;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MultiVideoCallUser that = (MultiVideoCallUser) o;
        return onMicState == that.onMicState
                && volume == that.volume
                && audioState == that.audioState
                && videoState == that.videoState
                && rtcState == that.rtcState
                && scene == that.scene
                && Objects.equals(uid, that.uid)
                && Objects.equals(name, that.name)
                && Objects.equals(avatarUrl, that.avatarUrl)
                && Objects.equals(increment, that.increment)
                && Objects.equals(roundEnergy, that.roundEnergy)
                && Objects.equals(timestamp, that.timestamp)
                && Objects.equals(totalEnergy, that.totalEnergy);
    }

    /**
     * Uses the same thirteen fields as equals. Since they are mutable, changing one after the
     * object is stored in a hash-based collection stops it from being found there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(uid, name, avatarUrl, onMicState, volume, audioState,
                videoState, rtcState, increment, roundEnergy, scene, timestamp, totalEnergy);
    }

    public boolean isPlaceHolder() {
        return TextUtils.equals(uid, PLACEHOLDER_UID);
    }

    public boolean isMe() {
        return TextUtils.equals(uid, Util.getMyUid());
    }

    public static MultiVideoCallUser parse(JSONObject jsonObject){
        // Missing keys become "" for strings and 0 for scene. onMicState keeps true, and volume
        // and the three state fields stay 0, since they are not read from the JSON.
        MultiVideoCallUser user = new MultiVideoCallUser();
        user.uid = jsonObject.optString("id");
        user.name = jsonObject.optString("name");
        user.avatarUrl = jsonObject.optString("avatar");

        user.increment = jsonObject.optString("increment");
        user.roundEnergy = jsonObject.optString("roundEnergy");
        user.scene = jsonObject.optInt("scene");
        user.timestamp = jsonObject.optString("timestamp");
        user.totalEnergy = jsonObject.optString("totalEnergy");

        return user;
    }

    public static MultiVideoCallUser createPlaceHolder() {
        // Only the uid is set; the other fields keep their defaults, including onMicState true.
        MultiVideoCallUser user = new MultiVideoCallUser();
        user.uid = PLACEHOLDER_UID;
        return user;
    }

    @Override
    public String toString() {
        return "MultiVideoCallUser{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", onMicState=" + onMicState +
                ", volume=" + volume +
                ", audioState=" + audioState +
                ", videoState=" + videoState +
                ", rtcState=" + rtcState +
                ", increment='" + increment + '\'' +
                ", roundEnergy='" + roundEnergy + '\'' +
                ", scene=" + scene +
                ", timestamp='" + timestamp + '\'' +
                ", totalEnergy='" + totalEnergy + '\'' +
                '}';
    }
}
