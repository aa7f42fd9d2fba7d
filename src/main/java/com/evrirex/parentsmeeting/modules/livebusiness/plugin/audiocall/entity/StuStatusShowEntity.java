/*
 * Holds one student's state for the audio call display: id, name, avatar, whether it is the local
 * student, on-mic flag, line flag, wave drawable, placeholder flag and volume. The fields are
 * plain accessors with no checks, and defaults apply until set (0, null, false).
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity;

import android.graphics.drawable.Drawable;

/**
 * 学生状态展示数据
 */
public class StuStatusShowEntity {
    /**
     * 学生Id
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
     * 是否是我
     */
    private boolean isMe;
    /**
     * 是否正在麦上交流
     */
    private boolean isOnMic;
    /**
     * 是否显示连线
     */
    private boolean isShowLine;
    /**
     * 语音波动效果
     */
    private Drawable drawable;
    /**
     * 是否是默认占位数据
     */
    private boolean isDefault;

    /**
     * 当前音量
     */
    private int volume;


    /**
     * The driver compares this int as a string with the local uid to decide isMe. An entry without
     * an id therefore holds 0.
     */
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

    /**
     * Stays null unless set. The topic parser sets it only for the local student, while the notice
     * parser sets it for every entry.
     */
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isMe() {
        return isMe;
    }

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
