package com.evrirex.common.entity;

import java.io.Serializable;

/**
 * What a picture gallery page shows: the pictures, the current one and the text around them.
 */
public class ImageGalleryEntity implements Serializable {
    private java.util.List<String> normalImgUrls;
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

}
