/*
 * Holds one message entry: sender identity, text, avatar paths, timing, decoration icon data and a
 * live/on-demand flag, on top of whatever Model supplies. OldVoiceBarrageModel.parseHistory fills
 * the stuId, message, relativeTime, name and imgPath fields from a server response. cloneEntry
 * overwrites an existing instance with another entry's values, so one object can be refilled in
 * place.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.Model;

public class LiveDanmakuEntity extends Model {
    private String name;
    private String message;
    private String imgPath;
    /**
     * False by default; set only through the four-argument constructor, setMine or cloneEntry.
     */
    private boolean isMine;
    /**
     * OldVoiceBarrageModel.parseHistory reads this from "relativeTime", with 0 when it is absent,
     * and uses it as its grouping key, so entries with equal values end up in one list.
     */
    private int relativeTime; // 发送时间
    private String stuId;
    private String headLocalPath;

    /**
     * Leaves references null, numbers 0 and isMine false, while isLive starts true through its
     * field initializer.
     */
    public LiveDanmakuEntity() {
    }

    /**
     * Sets only name, message, imgPath and isMine. Every other field keeps its default, so
     * getRelativeTime() returns 0 and isLive() returns true until they are set.
     */
    public LiveDanmakuEntity(String name, String msg, String imgPath, boolean isMine) {
        this.name = name;
        this.message = msg;
        this.imgPath = imgPath;
        this.isMine = isMine;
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

    /**
     * 装饰物图标Path
     */
    private String pendantPath;

    public String getPendantPath() {
        return pendantPath;
    }

    public void setPendantPath(String pendantPath) {
        this.pendantPath = pendantPath;
    }

    /**
     * 单位Icon图标
     */
    private String iconPath;

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * 头衔图标
     */
    private String titlePath;

    public String getTitlePath() {
        return titlePath;
    }

    public void setTitlePath(String titlePath) {
        this.titlePath = titlePath;
    }

    /**
     * 装饰物图标数量
     */
    private int iconNum = 0;

    public int getIconNum() {
        return iconNum;
    }

    public void setIconNum(int iconNum) {
        this.iconNum = iconNum;
    }

    /**
     * 装饰物Id
     */
    private int pendantId;

    public int getPendantId() {
        return pendantId;
    }

    public void setPendantId(int pendantId) {
        this.pendantId = pendantId;
    }

    /**
     * 单位图标Id
     */
    private int iconId;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    /**
     * 头衔图标Id
     */
    private int titleId;

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    /**
     * Neither constructor touches this, so it changes only through setLive or cloneEntry.
     */
    private boolean isLive = true; //默认是直播弹幕

    /**
     * 是否是直播 是 否 点播
     */
    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    //发弹幕的时间
    private long barrageTimeStamp;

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

    private int danmuType; //弹幕类型

    /**
     * Reads each value through the argument's getters and writes it through this entry's setters,
     * covering name, message, the three paths, stuId, ids, iconNum, isMine, isLive, relativeTime
     * and barrageTimeStamp. The argument must be non-null, because its getters are called
     * directly. String fields end up as shared references, which is harmless because strings are
     * immutable.
     */
    public void cloneEntry(LiveDanmakuEntity danmakuEntity) {
        setName(danmakuEntity.getName());
        setMessage(danmakuEntity.getMessage());
        setImgPath(danmakuEntity.getImgPath());
        setHeadLocalPath(danmakuEntity.getHeadLocalPath());
        setStuId(danmakuEntity.getStuId());
        setRelativeTime(danmakuEntity.getRelativeTime());
        setMine(danmakuEntity.isMine());
        setLive(danmakuEntity.isLive());
        setPendantId(danmakuEntity.getPendantId());
        setPendantPath(danmakuEntity.getPendantPath());
        setTitleId(danmakuEntity.getTitleId());
        setTitlePath(danmakuEntity.getTitlePath());
        setIconId(danmakuEntity.getIconId());
        setIconPath(danmakuEntity.getIconPath());
        setIconNum(danmakuEntity.getIconNum());
        setBarrageTimeStamp(danmakuEntity.getBarrageTimeStamp());
    }
}
