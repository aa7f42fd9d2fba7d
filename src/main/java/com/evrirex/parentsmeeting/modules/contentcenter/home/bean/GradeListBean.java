/*
 * Holds a grade-list payload (grade levels, two tip strings, an unlock hint and a default grade)
 * and passes it between Android components as a Parcelable. The grade levels are stored as a typed
 * list rebuilt through GradeLevelBean.CREATOR. The default grade goes through Java serialization
 * instead. readFromParcel refills an existing instance, while CREATOR builds a new one through the
 * protected Parcel constructor.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GradeListBean  implements Parcelable {
    private List<GradeLevelBean> grades;
    private String gradeTip;
    private String gradeTipHome;
    private String showInfo; //解锁年级提示
    private GradeBean defaultGrade;

    public List<GradeLevelBean> getGrades() {
        return grades;
    }

    public void setGrades(List<GradeLevelBean> grades) {
        this.grades = grades;
    }

    public String getGradeTip() {
        return gradeTip;
    }

    public void setGradeTip(String gradeTip) {
        this.gradeTip = gradeTip;
    }

    public String getGradeTipHome() {
        return gradeTipHome;
    }

    public void setGradeTipHome(String gradeTipHome) {
        this.gradeTipHome = gradeTipHome;
    }

    public String getShowInfo() {
        return showInfo;
    }

    public void setShowInfo(String showInfo) {
        this.showInfo = showInfo;
    }

    public GradeListBean() {

    }
    @Override
    public String toString() {
        // Prints only gradeTip, gradeTipHome and grades; showInfo and defaultGrade are left out.
        return "GradeListBean{" +
                "gradeTip=" + gradeTip +
                "gradeTipHome=" + gradeTipHome +
                "grades=" + grades +
                "}";
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order: gradeTip, gradeTipHome, showInfo, grades, then
        // defaultGrade.
        // readFromParcel and the Parcel constructor must read them in this same order.
        dest.writeString(this.gradeTip);
        dest.writeString(this.gradeTipHome);
        dest.writeString(this.showInfo);
        dest.writeTypedList(this.grades);
        dest.writeSerializable(this.defaultGrade);
    }

    /**
     * Overwrites every field of this instance, so it can refill an object that was created
     * earlier. A parcel written by writeToParcel is required, because the reads must match the
     * writes one for one.
     */
    public void readFromParcel(Parcel source) {
        this.gradeTip = source.readString();
        this.gradeTipHome = source.readString();
        this.showInfo = source.readString();
        // Because writeTypedList records a null list as a marker, a null grades list comes back as
        // null, not as an empty list.
        this.grades = source.createTypedArrayList(GradeLevelBean.CREATOR);
        // writeSerializable only accepts a Serializable, so GradeBean must implement it for this
        // cast to work.
        this.defaultGrade = (GradeBean) source.readSerializable();
    }

    protected GradeListBean(Parcel in) {
        this.gradeTip = in.readString();
        this.gradeTipHome = in.readString();
        this.showInfo = in.readString();
        this.grades = in.createTypedArrayList(GradeLevelBean.CREATOR);
        this.defaultGrade = (GradeBean) in.readSerializable();
    }

    /**
     * The Parcelable framework requires this public static field to rebuild instances; each one
     * delegates to the protected constructor.
     */
    public static final Parcelable.Creator<GradeListBean> CREATOR = new Parcelable.Creator<GradeListBean>() {
        @Override
        public GradeListBean createFromParcel(Parcel source) {
            return new GradeListBean(source);
        }

        @Override
        public GradeListBean[] newArray(int size) {
            return new GradeListBean[size];
        }
    };

    public GradeBean getDefaultGrade() {
        return defaultGrade;
    }

    public void setDefaultGrade(GradeBean defaultGrade) {
        this.defaultGrade = defaultGrade;
    }
}
