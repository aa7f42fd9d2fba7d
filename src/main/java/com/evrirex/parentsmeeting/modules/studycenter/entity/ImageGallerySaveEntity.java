/*
 * Carries three string ids (grade, subject and course) across a Parcel. writeToParcel writes them
 * in that order, and CREATOR reads them back in the same order. A Parcel is read back by position,
 * so these two lists must stay aligned whenever a field is added or moved.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** Ids of the material a previewed picture belongs to (handed to the preview as a Parcelable). */
public class ImageGallerySaveEntity implements Parcelable {

    public static final Creator<ImageGallerySaveEntity> CREATOR = new Creator<ImageGallerySaveEntity>() {
        @Override
        public ImageGallerySaveEntity createFromParcel(Parcel in) {
            // The fields are read back in write order, grade, subject, course; swapping two reads
            // would silently exchange the ids rather than fail.
            ImageGallerySaveEntity entity = new ImageGallerySaveEntity();
            entity.gradeId = in.readString();
            entity.subjectId = in.readString();
            entity.courseId = in.readString();
            return entity;
        }

        @Override
        public ImageGallerySaveEntity[] newArray(int size) {
            return new ImageGallerySaveEntity[size];
        }
    };

    private String gradeId;
    private String subjectId;
    private String courseId;

    public String getGradeId() {
        return gradeId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    @Override
    public int describeContents() {
        // Zero, because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written and read back as null, so unset fields survive the round trip
        // unchanged.
        dest.writeString(gradeId);
        dest.writeString(subjectId);
        dest.writeString(courseId);
    }
}
