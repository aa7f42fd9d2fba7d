/*
 * Data holder for a single barrage message. It carries the sender's name and id, the text, avatar
 * and decoration image paths, badge, pendant and title ids with their paths, a timestamp, and
 * flags for whether the message is the user's own and whether it is live. Values come in through
 * the setters or the four-argument constructor, and cloneEntry copies part of another entity into
 * this one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity;

import android.graphics.drawable.Drawable;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.Model;

public class DanmakuEntity extends Model {
    /**
     * All of these are null until set, and neither constructor sets headLocalPath, stuId or
     * selfBarrageDecoration.
     */
    private String name, message, imgPath, headLocalPath, stuId, selfBarrageDecoration;
    private String barrageHead;//弹幕前缀图
    private String barrageTailDecoration;
    private boolean barrageSwitchOn;
    public String getSelfBarrageDecoration() {
        return selfBarrageDecoration;
    }

    public void setSelfBarrageDecoration(String selfBarrageDecoration) {
        this.selfBarrageDecoration = selfBarrageDecoration;
    }

    public String getOthersBarrageDecoration() {
        return othersBarrageDecoration;
    }

    public void setOthersBarrageDecoration(String othersBarrageDecoration) {
        this.othersBarrageDecoration = othersBarrageDecoration;
    }

    private String othersBarrageDecoration;
    private int relativeTime;

    /**
     * Sets only these four values. The rest keep their field defaults: strings null, most numbers
     * 0, and isLive true.
     */
    public DanmakuEntity(String name, String message, String imgPath, boolean isMine) {
        this.name = name;
        this.message = message;
        this.imgPath = imgPath;
        this.isMine = isMine;
    }

    public DanmakuEntity() {
    }

    public String getBarrageHead() {
        return barrageHead;
    }

    public void setBarrageHead(String barrageHead) {
        this.barrageHead = barrageHead;
    }

    public String getBarrageTailDecoration() {
        return barrageTailDecoration;
    }

    public void setBarrageTailDecoration(String barrageTailDecoration) {
        this.barrageTailDecoration = barrageTailDecoration;
    }

    public boolean isBarrageSwitchOn() {
        return barrageSwitchOn;
    }

    public void setBarrageSwitchOn(boolean barrageSwitchOn) {
        this.barrageSwitchOn = barrageSwitchOn;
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
     * False by default, so an entity from the no-arg constructor counts as someone else's until
     * setMine(true).
     */
    private boolean isMine;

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

    //称号背景

    public Drawable getTitleDraw() {
        return titleDraw;
    }

    public void setTitleDraw(Drawable titleDraw) {
        this.titleDraw = titleDraw;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    private String pendantPath;
    private String iconPath;
    private String titlePath;
    /**
     * Starts as true, so an entity counts as live unless setLive(false) is called or cloneEntry
     * copies a false value.
     */
    private boolean isLive = true;
    private int pendantId;
    private int iconId;
    private int iconNum = 0;
    private int titleId;

    /**
     * The driver stores 0 for other users, 1 for the user's own 10117 messages and 2 for own
     * messages that arrive via 10118.
     */
    private int danmuType;

    public long getBarrageTimeStamp() {
        return barrageTimeStamp;
    }

    public void setBarrageTimeStamp(long barrageTimeStamp) {
        this.barrageTimeStamp = barrageTimeStamp;
    }

    /**
     * Stored as a long, although the driver fills it from optInt, which returns an int.
     */
    private long barrageTimeStamp;
    private Drawable titleDraw;

    public int getDanmuType() {
        return danmuType;
    }

    public void setDanmuType(int danmuType) {
        this.danmuType = danmuType;
    }

    /**
     * Copies the fields one by one from the given entity, which must not be null or a
     * NullPointerException is thrown. danmuType, titleDraw, barrageHead, barrageTailDecoration,
     * both decoration strings and barrageSwitchOn are not copied, so they keep this object's own
     * values.
     */
    public void cloneEntry(DanmakuEntity entity) {
        setName(entity.getName());
        setMessage(entity.getMessage());
        setImgPath(entity.getImgPath());
        setHeadLocalPath(entity.getHeadLocalPath());
        setStuId(entity.getStuId());
        setRelativeTime(entity.getRelativeTime());
        setMine(entity.isMine());
        setLive(entity.isLive());
        setPendantId(entity.getPendantId());
        setPendantPath(entity.getPendantPath());
        setTitleId(entity.getTitleId());
        setTitlePath(entity.getTitlePath());
        setIconId(entity.getIconId());
        setIconPath(entity.getIconPath());
        setIconNum(entity.getIconNum());
        setBarrageTimeStamp(entity.getBarrageTimeStamp());
    }

}
