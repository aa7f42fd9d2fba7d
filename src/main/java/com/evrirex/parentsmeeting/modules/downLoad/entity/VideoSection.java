/*
 * Describes one downloadable course video section and maps it to a table through xutils column
 * annotations. It holds teacher data, the student course id, ids and names for course, subject,
 * term, chapter and section, plus order, size and addition fields. It extends SegmentSet and adds
 * its own fields after the parent's in copy, in the Parcel constructor and in writeToParcel; the
 * Parcel constructor and writeToParcel must keep the same order. The id-based constructors derive
 * uniqueIdentify from the course, chapter and section ids. Subclasses such as SegmentSetM3u8 then
 * replace classname and add their own fields.
 */
package com.evrirex.parentsmeeting.modules.downLoad.entity;

import android.os.Parcel;

import org.xutils.xutils.db.annotation.Column;
import org.xutils.xutils.db.annotation.Table;

/**
 * 视频下载
 *
 */
@Table(name = "VideoSection")
public class VideoSection extends SegmentSet {
	private static String TAG = "VideoSectionParcel";
	@Column(name = "vCourseTeacherData")
	public String vCourseTeacherData;
	@Column(name = "stuCouId")
	public String stuCouId;
	@Column(name = "vCourseID")
	public String vCourseID;
	@Column(name = "vCourseName")
	public String vCourseName;

	@Column(name = "vSubjectID")
	public String vSubjectID;
	@Column(name = "vSubjectName")
	public String vSubjectName;

	@Column(name = "vTermID")
	public String vTermID;

	@Column(name = "vChapterID")
	public String vChapterID;
	@Column(name = "vChapterName")
	public String vChapterName;

	@Column(name = "vSectionID")
	public String vSectionID;
	@Column(name = "vSectionName")
	public String vSectionName;
	@Column(name = "vSectionOrder")
	public int vSectionOrder;
	@Column(name = "vSectionSize")
	public long vSectionSize;

	/**
	 * Stored as a column, but neither written to the Parcel nor copied by copy.
	 */
	@Column(name = "finish")
	public byte finish = 0;

	/**
	 * Has no Column annotation and is neither parcelled nor copied, so its value lives only in
	 * memory on this instance.
	 */
	public byte vIsCourseOutOfDate = 0;

	@Column(name = "addition4", property = "")
	public String addition4;

	//课程类型
	@Column(name = "addition5")
	public int addition5;
	//是否是高清视频
	@Column(name = "addition6")
	public byte addition6;

	@Column(name = "planPattern")
	public int planPattern;

	public VideoSection() {
		classname = "com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection";
	}

	/**
	 * Reads the parent's part first, then these fields in the same order writeToParcel writes
	 * them. select, a parent field, is read as a byte between vSectionSize and addition4.
	 */
	public VideoSection(Parcel source) {
		super(source);
		classname = "com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection";
		vCourseTeacherData = source.readString();
		stuCouId = source.readString();
		vCourseID = source.readString();
		vCourseName = source.readString();
		vSubjectID = source.readString();
		vSubjectName = source.readString();
		vTermID = source.readString();
		vChapterID = source.readString();
		vChapterName = source.readString();
		vSectionID = source.readString();
		vSectionName = source.readString();
		vSectionOrder = source.readInt();
		vSectionSize = source.readLong();
		select = source.readByte();
		addition4 = source.readString();//保存字段
		addition5 = source.readInt();
		addition6 = source.readByte();
		planPattern = source.readInt();
	}

	/**
	 * Fills only the identity fields, the names and the course type; order, subject, term and size
	 * keep their defaults.
	 */
	public VideoSection(String vCourseTeacherData, String stuCouId, String vCourseID, String vCourseName, String vChapterID,
						String vChapterName, String vSectionID, String vSectionName,int courseType) {
		classname = "com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection";
		// Joins the ids with hyphens, so course c1, chapter ch2 and section s3 give c1-ch2-s3.
		this.uniqueIdentify = vCourseID + "-" + vChapterID + "-" + vSectionID;
		this.vCourseTeacherData = vCourseTeacherData;
		this.stuCouId = stuCouId;
		this.vCourseID = vCourseID;
		this.vCourseName = vCourseName;
		this.vChapterID = vChapterID;
		this.vChapterName = vChapterName;
		this.vSectionID = vSectionID;
		this.vSectionName = vSectionName;
		this.addition5 = courseType;
	}

	/**
	 * Same as the shorter constructor, but also sets order, subject, term and size.
	 */
	public VideoSection(String vCourseTeacherData, String stuCouId, String vCourseID, String vCourseName, String vChapterID,
						String vChapterName, String vSectionID, String vSectionName, int vSectionOrder,int courseType,
						String vSubjectID,String vSubjectName,String vTermID,long vSectionSize) {
		classname = "com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection";
		this.uniqueIdentify = vCourseID + "-" + vChapterID + "-" + vSectionID;
		this.vCourseTeacherData = vCourseTeacherData;
		this.stuCouId = stuCouId;
		this.vCourseID = vCourseID;
		this.vCourseName = vCourseName;
		this.vSubjectID = vSubjectID;
		this.vSubjectName = vSubjectName;
		this.vTermID = vTermID;
		this.vChapterID = vChapterID;
		this.vChapterName = vChapterName;
		this.vSectionID = vSectionID;
		this.vSectionName = vSectionName;
		this.vSectionOrder = vSectionOrder;
		this.vSectionSize = vSectionSize;
		this.addition5 = courseType;
	}

	/**
	 * True when vCourseID contains "ac" anywhere, for example c1ac2. vCourseID must not be null,
	 * or the call throws NullPointerException.
	 */
	public boolean isAdditionalCourse() {
		return vCourseID.contains("ac");
	}

	/**
	 * Parent fields are copied first; the fields here are copied only when the source is a
	 * VideoSection. select, finish and vIsCourseOutOfDate are not copied.
	 */
	public void copy(SegmentSet segmentSet) {
		super.copy(segmentSet);
		if (segmentSet instanceof VideoSection) {
			VideoSection videoSection = (VideoSection) segmentSet;
			vCourseTeacherData = videoSection.vCourseTeacherData;
			stuCouId = videoSection.stuCouId;
			vCourseID = videoSection.vCourseID;
			vCourseName = videoSection.vCourseName;
			vChapterID = videoSection.vChapterID;
			vChapterName = videoSection.vChapterName;
			vSectionID = videoSection.vSectionID;
			vSectionName = videoSection.vSectionName;
			vSubjectID = videoSection.vSubjectID;
			vSubjectName = videoSection.vSubjectName;
			vSectionOrder = videoSection.vSectionOrder;
			vSectionSize = videoSection.vSectionSize;
			vTermID = videoSection.vTermID;
			addition4 = videoSection.addition4;
			addition5 = videoSection.addition5;
			addition6 = videoSection.addition6;
			planPattern = videoSection.planPattern;
		}
	}

	/**
	 * Writes the parent's part first, then these fields in the order the Parcel constructor reads
	 * them. A new field needs the same position on both sides, and subclasses read their own
	 * fields after this part.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(vCourseTeacherData);
		dest.writeString(stuCouId);
		dest.writeString(vCourseID);
		dest.writeString(vCourseName);
		dest.writeString(vSubjectID);
		dest.writeString(vSubjectName);
		dest.writeString(vTermID);
		dest.writeString(vChapterID);
		dest.writeString(vChapterName);
		dest.writeString(vSectionID);
		dest.writeString(vSectionName);
		dest.writeInt(vSectionOrder);
		dest.writeLong(vSectionSize);
		dest.writeByte(select);
		dest.writeString(addition4);
		dest.writeInt(addition5);
		dest.writeByte(addition6);
		dest.writeInt(planPattern);
	}

	/**
	 * Returns the section name, which is null when no constructor set it.
	 */
	public String toString() {
		return vSectionName;
	}

	public String getvCourseTeacherData() {
		return vCourseTeacherData;
	}

	public String getvCourseID() {
		return vCourseID;
	}

	public String getvCourseName() {
		return vCourseName;
	}

	public String getvChapterID() {
		return vChapterID;
	}

	public void setvChapterID(String vChapterID) {
		this.vChapterID = vChapterID;
	}

	public byte getAddition6() {
		return addition6;
	}

	public void setAddition6(byte addition6) {
		this.addition6 = addition6;
	}

	public String getStuCouId() {
		return stuCouId;
	}

	public void setStuCouId(String stuCouId) {
		this.stuCouId = stuCouId;
	}

	public String getvSubjectName() {
		return vSubjectName;
	}

	public String getvSubjectID() {
		return vSubjectID;
	}

	public String getvTermID() {
		return vTermID;
	}

	/**
	 * Widens the stored byte to int.
	 */
	public int getvIsCourseOutOfDate() {
		return vIsCourseOutOfDate;
	}

	/**
	 * Exposes the inherited downstate field.
	 */
	public int getDownState() {
		return downstate;
	}

	public String getvChapterName() {
		return vChapterName;
	}

	public String getvSectionID() {
		return vSectionID;
	}

	public int getvSectionOrder() {
		return vSectionOrder;
	}

	public CharSequence getvSectionName() {
		return vSectionName;
	}

	public int getAddition5() {
		return addition5;
	}

	public void setAddition5(int addition5) {
		this.addition5 = addition5;
	}

	public long getvSectionSize() {
		return vSectionSize;
	}

	public void setvSectionSize(long vSectionSize) {
		this.vSectionSize = vSectionSize;
	}

	public int getPlanPattern() {
		return planPattern;
	}

	public void setPlanPattern(int planPattern) {
		this.planPattern = planPattern;
	}

	/**
	 * Always 0 here; SegmentSetM3u8 overrides it to return totalsize.
	 */
	public long getTotalSize() {
		return 0;
	}
}
