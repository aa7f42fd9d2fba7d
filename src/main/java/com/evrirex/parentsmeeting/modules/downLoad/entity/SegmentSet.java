package com.evrirex.parentsmeeting.modules.downLoad.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A download made of segments (a video section), as the download service keeps it: its key, state
 * and size. Subclasses add their own fields, read and written in the same order after these.
 */
public class SegmentSet implements Parcelable {

    /** Not started. */
    public static final int STATE_WAIT = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_DELETE = 5;

    /** Class of the concrete set, so the service can rebuild it. */
    public String classname = SegmentSet.class.getName();
    /** Unique key of the download. */
    public String uniqueIdentify = "";
    public int downstate = STATE_WAIT;
    /** Size in bytes. */
    public long totalsize;
    /** 1 when selected in an edit list. */
    public byte select;
    public int error;
    public String errorMessage;

    public SegmentSet() {
    }

    public SegmentSet(Parcel source) {
        classname = source.readString();
        uniqueIdentify = source.readString();
        downstate = source.readInt();
        totalsize = source.readLong();
        error = source.readInt();
        errorMessage = source.readString();
    }

    /** Copies the shared fields from another set. */
    public void copy(SegmentSet segmentSet) {
        if (segmentSet == null) {
            return;
        }
        uniqueIdentify = segmentSet.uniqueIdentify;
        downstate = segmentSet.downstate;
        totalsize = segmentSet.totalsize;
        error = segmentSet.error;
        errorMessage = segmentSet.errorMessage;
    }

    public void setError(int error, String errorMessage) {
        this.error = error;
        this.errorMessage = errorMessage;
        this.downstate = STATE_ERROR;
    }

    public boolean isSuccess() {
        return downstate == STATE_SUCCESS;
    }

    public boolean isDelete() {
        return downstate == STATE_DELETE;
    }

    public long getTotalSize() {
        return totalsize;
    }

    public String getUniqueIdentify() {
        return uniqueIdentify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classname);
        dest.writeString(uniqueIdentify);
        dest.writeInt(downstate);
        dest.writeLong(totalsize);
        dest.writeInt(error);
        dest.writeString(errorMessage);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SegmentSet && uniqueIdentify != null
                && uniqueIdentify.equals(((SegmentSet) o).uniqueIdentify);
    }

    @Override
    public int hashCode() {
        return uniqueIdentify == null ? 0 : uniqueIdentify.hashCode();
    }

    public static final Creator<SegmentSet> CREATOR = new Creator<SegmentSet>() {
        @Override
        public SegmentSet createFromParcel(Parcel source) {
            return new SegmentSet(source);
        }

        @Override
        public SegmentSet[] newArray(int size) {
            return new SegmentSet[size];
        }
    };
}
