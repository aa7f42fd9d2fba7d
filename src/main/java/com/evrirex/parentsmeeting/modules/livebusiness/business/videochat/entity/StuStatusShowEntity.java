/*
 * Plain holder for one student's entry in the video-chat status display: identity, avatar URL,
 * whether the entry is the local user, whether they are on the mic, a default flag, a line flag, a
 * ready Drawable and a volume value. No field is validated or derived, and each getter returns
 * exactly what its setter last stored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity;

import android.graphics.drawable.Drawable;

/**
 * 视频聊天——学生状态——展示
 */

public class StuStatusShowEntity {

    /**
     * 学生 id
     */
    private int id;
    /**
     * 学生名字
     */
    private String name;
    /**
     * 学生头像
     */
    private String img;
    /**
     * 是否是自己
     */
    private boolean isMe;
    /**
     * 是否连麦中
     */
    private boolean isOnMic;
    /**
     * 是否默认
     */
    private boolean isDefault;
    /**
     * 是否显示线
     */
    private boolean isShowLine;
    /**
     * 展示的图片
     */
    private Drawable drawable;
    /**
     * Volume value stored as given; no range is checked here and it stays 0 until setVolume is
     * called.
     */
    private int volume;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isMe() {
        return isMe;
    }

    /**
     * The boolean accessors keep the "is" prefix on the getter and drop it on the setter, so the
     * property reads as "me", "onMic", "showLine" and "default".
     */
    public void setMe(boolean me) {
        isMe = me;
    }

    public boolean isOnMic() {
        return isOnMic;
    }

    public void setOnMic(boolean onMic) {
        isOnMic = onMic;
    }

    public boolean isShowLine() {
        return isShowLine;
    }

    public void setShowLine(boolean showLine) {
        isShowLine = showLine;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

}
