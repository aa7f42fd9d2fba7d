/*
 * Parcelable bean that carries a gallery's pictures and the text around them between Android
 * components. Setters fill the fields, writeToParcel writes them in a fixed order, and the
 * protected constructor, reached through CREATOR, reads them back in that same order. type starts
 * as TYPE_IMAGE, so an object whose type was never set reads as TYPE_IMAGE.
 */
package com.evrirex.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a picture gallery page shows: the pictures, the current one and the text around them.
 */
public class ImageGalleryEntity implements Parcelable {
    private java.util.List<String> normalImgUrls;
    /**
     * A second list kept beside normalImgUrls. Nothing here checks that the two lists have the
     * same length or that currentPosition, which defaults to 0, indexes into them.
     */
    private java.util.List<String> originalImgUrls;
    private int currentPosition;
    private int type = TYPE_IMAGE;
    private String avatarUrl;
    private String nickName;
    private String commentContent;
    private String titleName;
    private String shareUrl;
    private String localPath;

    public java.util.List<String> getNormalImgUrls() {
        return normalImgUrls;
    }

    public void setNormalImgUrls(java.util.List<String> normalImgUrls) {
        this.normalImgUrls = normalImgUrls;
    }

    public java.util.List<String> getOriginalImgUrls() {
        return originalImgUrls;
    }

    public void setOriginalImgUrls(java.util.List<String> originalImgUrls) {
        this.originalImgUrls = originalImgUrls;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** The gallery shows pictures. */
    public static final int TYPE_IMAGE = 1;
    /** The gallery shows a comment with its pictures. */
    public static final int TYPE_COMMENT = 2;


    public ImageGalleryEntity() {
    }

    protected ImageGalleryEntity(Parcel in) {
        // Reads must mirror writeToParcel field for field, because a Parcel has no field names.
        // Reordering, adding or removing a line on only one side shifts every later value; for
        // example, type would then be read from currentPosition's slot. A list written as null
        // comes back as null from createStringArrayList.
        normalImgUrls = in.createStringArrayList();
        originalImgUrls = in.createStringArrayList();
        currentPosition = in.readInt();
        // Overwrites the TYPE_IMAGE default with the written value, so that default only matters
        // for objects built with the public constructor.
        type = in.readInt();
        avatarUrl = in.readString();
        nickName = in.readString();
        commentContent = in.readString();
        titleName = in.readString();
        shareUrl = in.readString();
        localPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(normalImgUrls);
        dest.writeStringList(originalImgUrls);
        dest.writeInt(currentPosition);
        dest.writeInt(type);
        dest.writeString(avatarUrl);
        dest.writeString(nickName);
        dest.writeString(commentContent);
        dest.writeString(titleName);
        dest.writeString(shareUrl);
        dest.writeString(localPath);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor, the only special content describeContents
        // can flag.
        return 0;
    }

    /**
     * The Parcelable contract requires this public static CREATOR field, and unparceling fails
     * without it; newArray lets the framework build typed arrays of this class.
     */
    public static final Creator<ImageGalleryEntity> CREATOR = new Creator<ImageGalleryEntity>() {
        @Override
        public ImageGalleryEntity createFromParcel(Parcel in) {
            return new ImageGalleryEntity(in);
        }

        @Override
        public ImageGalleryEntity[] newArray(int size) {
            return new ImageGalleryEntity[size];
        }
    };
}
