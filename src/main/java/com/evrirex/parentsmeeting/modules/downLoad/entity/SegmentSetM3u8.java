/*
 * Holds the download state of a video section fetched as segmented m3u8, layered on VideoSection:
 * playlist address and name, key fields, save path, and success and fail counts against a max
 * segment count. Instances are built from course, chapter and section data or from local entities,
 * restored from a Parcel, or copied from another SegmentSet. Each of these paths lets the parent
 * fill its part first and then sets the fields here. Progress is the percentage of max reached by
 * success. The stored string sucAndfail and the in-memory char array are brought into step on
 * parcel read, on copy and on write.
 */
package com.evrirex.parentsmeeting.modules.downLoad.entity;

import android.os.Parcel;

import com.evrirex.lib.log.Loger;

import java.util.Vector;

import org.xutils.xutils.db.annotation.Column;
import org.xutils.xutils.db.annotation.Table;

/**
 * 
 * 分段m3u8下载
 *
 */
@Table(name = "VideoSectionParcel")
public class SegmentSetM3u8 extends VideoSection {
	private static String TAG = SegmentSetM3u8.class.getSimpleName();

	@Column(name = "m3u8url")
	public String m3u8url = "";

	@Column(name = "m3u8Name")
	public String m3u8Name = "";

	@Column(name = "sucAndfail")
	public String sucAndfail = new String();

	/**
	 * Not a column, so only sucAndfail is stored. The parcel constructor and copy rebuild this
	 * array from the string, and writeToParcel rebuilds the string from this array when it is not empty.
	 */
	public char[] sucAndfailChars = new char[0];

	@Column(name = "key")
	public String key = "";

	@Column(name = "value")
	public String value = "";

	@Column(name = "keypath")
	public String keypath = "";

	@Column(name = "savepath")
	public String savepath = "";

	@Column(name = "max")
	private int max = 1;

	@Column(name = "success")
	public int success;

	@Column(name = "fail")
	public int fail;

	/**
	 * Not a column, and neither parcelled nor copied; getReDownLoadItems hands out this same
	 * vector, so callers work on it directly.
	 */
	protected final Vector<Segment> segments = new Vector<Segment>();

	public SegmentSetM3u8() {
		classname = "com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8";
	}

	/**
	 * Must read fields in exactly the order writeToParcel writes them, after the parent has read
	 * its share; changing one side alone shifts every later value. The parent sets classname,
	 * which is then replaced with this class's name.
	 */
	public SegmentSetM3u8(Parcel source) {
		super(source);
		classname = "com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8";
		m3u8url = source.readString();
		m3u8Name = source.readString();
		sucAndfail = source.readString();
		sucAndfailChars = sucAndfail.toCharArray();
		// Goes through setMax, so a parcelled 0 becomes 1.
		setMax(source.readInt());
		success = source.readInt();
		fail = source.readInt();
		key = source.readString();
		value = source.readString();
		keypath = source.readString();
		savepath = source.readString();
	}

	public SegmentSetM3u8(String uniqueIdentify, String savePath) {
		classname = "com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8";
		this.uniqueIdentify = uniqueIdentify;
		this.savepath = savePath;
	}

	public SegmentSetM3u8(String uniqueIdentify, String m3u8Url, String savePath) {
		classname = "com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8";
		this.uniqueIdentify = uniqueIdentify;
		this.m3u8url = m3u8Url;
		this.savepath = savePath;
	}

	/**
	 * Builds a section entry. isQuality is stored in addition6 as byte 1 or 0, and savepath joins
	 * the three ids: course c1, chapter ch2 and section s3 give c1/ch2/s3.
	 */
	public SegmentSetM3u8(String vCourseTeacherData, String stuCouId,
			String vCourseID, String vCourseName, String vChapterID,
			String vChapterName, String vSectionID, String vSectionName,
			int vCourseType, boolean isQuality) {
		super(vCourseTeacherData, stuCouId, vCourseID, vCourseName, vChapterID,
				vChapterName, vSectionID, vSectionName, vCourseType);
		classname = "com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8";
		addition6 = (byte) (isQuality ? 1 : 0);
		savepath = vCourseID + "/" + vChapterID + "/" + vSectionID;
	}

	public SegmentSetM3u8(LocalVideoSectionEntity entity) {
		this(entity.mLoalVideoChapterEntity.mLocalVideoCourseEntity,
				entity.mLoalVideoChapterEntity, entity);
		// planPattern is not among the delegated constructor's arguments, so it is set after
		// delegation.
		planPattern = entity.getPlanPattern();
	}

	public SegmentSetM3u8(LocalVideoCourseEntity mLocalVideoCourseEntity,
			LocalVideoChapterEntity mLoalVideoChapterEntity,
			LocalVideoSectionEntity entity) {
		this(mLocalVideoCourseEntity.getvCourseTeacherData(), entity
				.getvStuCourseID(), mLocalVideoCourseEntity.getvCourseID(),
				mLocalVideoCourseEntity.getvCourseName(),
				entity.getvChapterID(), mLoalVideoChapterEntity
						.getvChapterName(), entity.getvSectionID(), entity
						.getvSectionName(), mLocalVideoCourseEntity
						.getCourseType(), entity.isQuality());
	}

	/**
	 * Parent fields are copied first for any SegmentSet; the fields here are copied only when the
	 * source is also a SegmentSetM3u8.
	 */
	public void copy(SegmentSet segmentSet) {
		super.copy(segmentSet);
		if (segmentSet instanceof SegmentSetM3u8) {
			SegmentSetM3u8 segmentSetM3u8 = (SegmentSetM3u8) segmentSet;
			m3u8url = segmentSetM3u8.m3u8url;
			m3u8Name = segmentSetM3u8.m3u8Name;
			sucAndfail = segmentSetM3u8.sucAndfail;
			sucAndfailChars = sucAndfail.toCharArray();
			setMax(segmentSetM3u8.getMax());
			success = segmentSetM3u8.success;
			fail = segmentSetM3u8.fail;
			key = segmentSetM3u8.key;
			value = segmentSetM3u8.value;
			keypath = segmentSetM3u8.keypath;
			savepath = segmentSetM3u8.savepath;
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(m3u8url);
		dest.writeString(m3u8Name);
		// Refreshes sucAndfail from the char array first when it holds chars, so the written string
		// matches the latest chars.
		if (sucAndfailChars.length > 0) {
			sucAndfail = new String(sucAndfailChars);
		}
		dest.writeString(sucAndfail);
		dest.writeInt(getMax());
		dest.writeInt(success);
		dest.writeInt(fail);
		dest.writeString(key);
		dest.writeString(value);
		dest.writeString(keypath);
		dest.writeString(savepath);
	}

	public void setCharAt(int index, boolean b, String method) {

	}

	/**
	 * Moves one segment from fail to success, so their sum stays the same.
	 */
	public void addSuccess() {
		success++;
		fail--;
	}

	/**
	 * Sets success and derives fail as the rest of max: with max 10 and success 4, fail becomes 6.
	 * method is only logged.
	 */
	public void setSuccess(int success, String method) {
		Loger.d(TAG, "setSuccess:method=" + method);
		this.success = success;
		fail = this.getMax() - success;
	}

	public void setError(int error, String errorMessage) {
		super.setError(error, errorMessage);
	}

	public int getSuccess() {
		return success;
	}

	public int getFail() {
		return fail;
	}

	public char[] getSucAndfailChars() {
		return sucAndfailChars;
	}

	public void setSucAndfailChars(char[] sucAndfailChars) {
		this.sucAndfailChars = sucAndfailChars;
	}

	public Vector<Segment> getReDownLoadItems() {
		return segments;
	}

	/**
	 * Returns the inherited totalsize field instead of the constant 0 that VideoSection returns.
	 */
	@Override
	public long getTotalSize() {
		return totalsize;
	}

	/**
	 * Integer percentage of success over max, rounded down: success 3 of max 8 gives 300 / 8 = 37.
	 */
	public int getProgress() {
		if (getMax() == 0) {
			return 0;
		}
		return 100 * success / getMax();
	}

	public int getMax() {
		return max;
	}

	/**
	 * Stores 1 when given 0, so getProgress never divides by zero after a setMax call. Other
	 * values, negatives included, are kept as given.
	 */
	public void setMax(int max) {
		this.max = max == 0 ? 1 : max;
	}

}
