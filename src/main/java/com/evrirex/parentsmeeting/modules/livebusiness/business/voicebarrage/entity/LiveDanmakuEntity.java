/*
 * Holds one danmaku message as plain mutable state: the sender's name, the text, a portrait path,
 * whether the current user sent it, plus pendant, icon, title, timing and type fields. Values
 * arrive through the four-argument constructor or the setters, and LiveDanmakuView reads only the
 * name, message, image path and mine flag. cloneEntry copies another entity's values into this
 * one, field by field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.Model;

public class LiveDanmakuEntity extends Model {

    private String name;
    private String message;
    private String imgPath;
    private String headLocalPath;//本地头像
    private String stuId;
    private int relativeTime;
    /** 是否是自己发弹幕*/
    private boolean isMine;
    private String pendantPath;//挂件
    private String iconPath;
    private String titlePath;
    /**
     * Explicitly starts at 0, the same as Java's default for int.
     */
    private int iconNum = 0;
    private int pendantId;//挂件
    private int iconId;
    private int titleId;
    private int danmuType;
    /** 是否是直播的消息*/
    private boolean isLive = true;

    private long barrageTimeStamp;//弹幕时间戳

    /**
     * Sets the four fields the danmaku view needs; the rest keep null, 0 or false, and isLive
     * stays true.
     */
    public LiveDanmakuEntity(String name, String message, String imgPath, boolean isMine) {
        this.name = name;
        this.message = message;
        this.imgPath = imgPath;
        this.isMine = isMine;
    }

    /**
     * Leaves every field at its default; callers fill them through the setters or cloneEntry.
     */
    public LiveDanmakuEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getHeadLocalPath() {
        return headLocalPath;
    }

    public void setHeadLocalPath(String headLocalPath) {
        this.headLocalPath = headLocalPath;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public int getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(int relativeTime) {
        this.relativeTime = relativeTime;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public String getPendantPath() {
        return pendantPath;
    }

    public void setPendantPath(String pendantPath) {
        this.pendantPath = pendantPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getTitlePath() {
        return titlePath;
    }

    public void setTitlePath(String titlePath) {
        this.titlePath = titlePath;
    }

    public int getIconNum() {
        return iconNum;
    }

    public void setIconNum(int iconNum) {
        this.iconNum = iconNum;
    }

    public int getPendantId() {
        return pendantId;
    }

    public void setPendantId(int pendantId) {
        this.pendantId = pendantId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public long getBarrageTimeStamp() {
        return barrageTimeStamp;
    }

    public void setBarrageTimeStamp(long barrageTimeStamp) {
        this.barrageTimeStamp = barrageTimeStamp;
    }

    public int getDanmuType() {
        return danmuType;
    }

    public void setDanmuType(int danmuType) {
        this.danmuType = danmuType;
    }

    /**
     * Copies each value through its setter, so strings are shared rather than duplicated;
     * danmuType is not among the copied fields, so this entity keeps its own value. A null
     * argument throws a NullPointerException on the first getter call.
     */
    public void cloneEntry(LiveDanmakuEntity liveDanmakuEntity) {
        this.setName(liveDanmakuEntity.getName());
        this.setMessage(liveDanmakuEntity.getMessage());
        this.setImgPath(liveDanmakuEntity.getImgPath());
        this.setHeadLocalPath(liveDanmakuEntity.getHeadLocalPath());
        this.setStuId(liveDanmakuEntity.getStuId());
        this.setRelativeTime(liveDanmakuEntity.getRelativeTime());
        this.setMine(liveDanmakuEntity.isMine());
        this.setLive(liveDanmakuEntity.isLive());
        this.setPendantId(liveDanmakuEntity.getPendantId());
        this.setPendantPath(liveDanmakuEntity.getPendantPath());
        this.setTitleId(liveDanmakuEntity.getTitleId());
        this.setTitlePath(liveDanmakuEntity.getTitlePath());
        this.setIconId(liveDanmakuEntity.getIconId());
        this.setIconPath(liveDanmakuEntity.getIconPath());
        this.setIconNum(liveDanmakuEntity.getIconNum());
        this.setBarrageTimeStamp(liveDanmakuEntity.getBarrageTimeStamp());
    }
}
