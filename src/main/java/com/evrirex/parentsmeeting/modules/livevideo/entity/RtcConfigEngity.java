/*
 * Carries the RTC connection settings for two parties: a teacher, with a token, separate video and
 * audio uids and a room, and a tutor, with its own token, uid and room plus a flag for whether it
 * uses RTC. Implementing Parcelable lets the object travel in an Intent or Bundle. writeToParcel
 * flattens the fields, and CREATOR rebuilds them through the Parcel constructor, so both must keep
 * the same field order.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RtcConfigEngity implements Parcelable {
    private String token;
    private String teacherVideoUid;
    private String teacherAudioUid;
    private String teacherRoomId;
    private String tutorToken;
    private String tutorUid;
    private String tutorRoomId;
    private boolean tutorIsRtc;

    public RtcConfigEngity() {
    }

    /**
     * Reads values back in the exact order writeToParcel writes them; reordering one side without
     * the other shifts each later string into the wrong field.
     */
    protected RtcConfigEngity(Parcel in) {
        token = in.readString();
        teacherVideoUid = in.readString();
        teacherAudioUid = in.readString();
        teacherRoomId = in.readString();
        tutorToken = in.readString();
        tutorUid = in.readString();
        tutorRoomId = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written below.
        tutorIsRtc = in.readByte() != 0;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTeacherVideoUid() {
        return teacherVideoUid;
    }

    public void setTeacherVideoUid(String teacherVideoUid) {
        this.teacherVideoUid = teacherVideoUid;
    }

    public String getTeacherAudioUid() {
        return teacherAudioUid;
    }

    public void setTeacherAudioUid(String teacherAudioUid) {
        this.teacherAudioUid = teacherAudioUid;
    }

    public String getTutorToken() {
        return tutorToken;
    }

    public void setTutorToken(String tutorToken) {
        this.tutorToken = tutorToken;
    }

    public String getTutorUid() {
        return tutorUid;
    }

    public void setTutorUid(String tutorUid) {
        this.tutorUid = tutorUid;
    }

    public boolean getTutorIsRtc() {
        return tutorIsRtc;
    }

    public void setTutorIsRtc(boolean tutorIsRtc) {
        this.tutorIsRtc = tutorIsRtc;
    }

    public String getTeacherRoomId() {
        return teacherRoomId;
    }

    public void setTeacherRoomId(String teacherRoomId) {
        this.teacherRoomId = teacherRoomId;
    }

    public String getTutorRoomId() {
        return tutorRoomId;
    }

    public void setTutorRoomId(String tutorRoomId) {
        this.tutorRoomId = tutorRoomId;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(teacherVideoUid);
        dest.writeString(teacherAudioUid);
        dest.writeString(teacherRoomId);
        dest.writeString(tutorToken);
        dest.writeString(tutorUid);
        dest.writeString(tutorRoomId);
        dest.writeByte((byte) (tutorIsRtc ? 1 : 0));
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling; without it,
     * reading the object back from a parcel fails.
     */
    public static final Creator<RtcConfigEngity> CREATOR = new Creator<RtcConfigEngity>() {
        @Override
        public RtcConfigEngity createFromParcel(Parcel in) {
            return new RtcConfigEngity(in);
        }

        @Override
        public RtcConfigEngity[] newArray(int size) {
            return new RtcConfigEngity[size];
        }
    };
}
