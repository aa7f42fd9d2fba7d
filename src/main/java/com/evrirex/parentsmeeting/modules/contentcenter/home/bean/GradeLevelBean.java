/*
 * Carries one grade between components as a Parcelable. The parcel constructor reads gradeId,
 * gradeName and selected in exactly the order writeToParcel writes them, so a new field must be
 * added at the same position in both methods.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One grade of a school stage in the grade picker.
 */
public class GradeLevelBean implements Parcelable {
    private String gradeId;
    private String gradeName;
    /** 1 when this grade is the one selected. */
    private int selected;

    public GradeLevelBean() {
    }

    /**
     * Protected, so parcels are turned back into objects through CREATOR rather than by outside
     * callers.
     */
    protected GradeLevelBean(Parcel in) {
        gradeId = in.readString();
        gradeName = in.readString();
        selected = in.readInt();
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gradeId);
        dest.writeString(gradeName);
        dest.writeInt(selected);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android's Parcelable unmarshalling looks for this static CREATOR; newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<GradeLevelBean> CREATOR = new Creator<GradeLevelBean>() {
        @Override
        public GradeLevelBean createFromParcel(Parcel in) {
            return new GradeLevelBean(in);
        }

        @Override
        public GradeLevelBean[] newArray(int size) {
            return new GradeLevelBean[size];
        }
    };
}
