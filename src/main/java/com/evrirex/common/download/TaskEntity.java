package com.evrirex.common.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file to download: its url, the path to write, the expected MD5 and the expected length
 * (0 when unknown); optionally whether it is a zip to unpack at the path and the CDN hosts to
 * try. Parcelable, as it travels to the download service in a Bundle.
 */
public class TaskEntity implements Parcelable {
    private String fileUrl;
    private String dstPath;
    private String fileMd5;
    private long fileLen;
    private boolean compress;
    private String[] cdns;

    public TaskEntity() {
    }

    public TaskEntity(String fileUrl, String fileMd5, long fileLen, String dstPath) {
        this.fileUrl = fileUrl;
        this.fileMd5 = fileMd5;
        this.fileLen = fileLen;
        this.dstPath = dstPath;
    }

    protected TaskEntity(Parcel in) {
        fileUrl = in.readString();
        dstPath = in.readString();
        fileMd5 = in.readString();
        fileLen = in.readLong();
        compress = in.readByte() != 0;
        cdns = in.createStringArray();
    }

    public static final Creator<TaskEntity> CREATOR = new Creator<TaskEntity>() {
        @Override
        public TaskEntity createFromParcel(Parcel in) {
            return new TaskEntity(in);
        }

        @Override
        public TaskEntity[] newArray(int size) {
            return new TaskEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileUrl);
        dest.writeString(dstPath);
        dest.writeString(fileMd5);
        dest.writeLong(fileLen);
        dest.writeByte((byte) (compress ? 1 : 0));
        dest.writeStringArray(cdns);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getDstPath() {
        return dstPath;
    }

    public void setDstPath(String dstPath) {
        this.dstPath = dstPath;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public long getFileLen() {
        return fileLen;
    }

    public void setFileLen(long fileLen) {
        this.fileLen = fileLen;
    }

    /** Whether the file is a zip to be unpacked at the destination path. */
    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    /** CDN hosts to try the url on, null for none. */
    public String[] getCdns() {
        return cdns;
    }

    public void setCdns(String[] cdns) {
        this.cdns = cdns;
    }

    @Override
    public String toString() {
        return "TaskEntity{url=" + fileUrl + ", dst=" + dstPath + ", md5=" + fileMd5 + ", compress=" + compress + "}";
    }
}
