package com.evrirex.contentcommon.entity;

/**
 * The server's advice to move a high-school student to the high-school app: whether to show the
 * guide dialog, and what it says and where its button leads.
 */
public class HighSchoolAppEntity {
    private boolean dialogShow;
    private String title;
    private String content;
    private String imgUrl;
    private String buttonText;
    /** Where the button leads: the app's download page or a market link. */
    private String jumpUrl;

    public boolean isDialogShow() {
        return dialogShow;
    }

    public void setDialogShow(boolean dialogShow) {
        this.dialogShow = dialogShow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
