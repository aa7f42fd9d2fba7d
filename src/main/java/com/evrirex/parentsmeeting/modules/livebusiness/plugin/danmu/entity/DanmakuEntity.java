/*
 * Holds everything needed to draw one danmaku message: who sent it, the text, avatar and
 * decoration paths, timing, decoration ids and a ready title Drawable. Instances are filled either
 * through the four-argument constructor plus setters, or in place by cloneEntry, which copies a
 * fixed subset of fields from another entity. Fields not in that subset keep whatever this object
 * held before, so a reused entity can carry over barrage decorations and the danmu type from
 * earlier content.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity;

import android.graphics.drawable.Drawable;

public class DanmakuEntity extends Model {

    //是否在直播间内还是游戏或者其他界面
    private boolean isLive = true;
    private int iconNum = 0;
    private String name;
    private String message;
    private String imgPath;
    private String headLocalPath;
    private String stuId;
    /**
     * The barrage head, decoration and switch fields below are not copied by cloneEntry; callers
     * that refill an entity must set them separately.
     */
    private String barrageHead;
    private String barrageTailDecoration;
    private String selfBarrageDecoration;
    private String othersBarrageDecoration;
    private boolean barrageSwitchOn;
    //相对于起始时间的毫秒值
    private int relativeTime;
    /**
     * A long, unlike relativeTime, so it can hold a full epoch-millisecond value; cloneEntry
     * copies it.
     */
    private long barrageTimeStamp;
    private boolean isMine;
    private String pendantPath;//挂件tag
    private String iconPath;//头像tag
    private String titlePath;//称号tag
    private int pendantId;
    private int iconId;
    private int titleId;
    /**
     * Not copied by cloneEntry, so a refilled entity keeps its previous type.
     */
    private int danmuType; //弹幕类型
    /**
     * Holds a reference, not a copy; entities filled by cloneEntry share the same Drawable object
     * as their source.
     */
    private Drawable titleDraw;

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

    public boolean isBarrageSwitchOn() {
        return barrageSwitchOn;
    }

    public void setBarrageSwitchOn(boolean barrageSwitchOn) {
        this.barrageSwitchOn = barrageSwitchOn;
    }

    /**
     * Leaves every String null, every int 0 and barrageSwitchOn false, while isLive stays true.
     */
    public DanmakuEntity() {

    }

    /**
     * Sets only these four fields; all other fields keep their defaults, e.g. relativeTime 0 and
     * isLive true.
     */
    public DanmakuEntity(String name, String message, String imgPath, boolean isMine) {
        this.name = name;
        this.message = message;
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

    public Drawable getTitleDraw() {
        return titleDraw;
    }

    public void setTitleDraw(Drawable titleDraw) {
        this.titleDraw = titleDraw;
    }


    /**
     * Overwrites this entity with values from entity, which must be non-null or the first getter
     * call throws NullPointerException. The barrage head and decoration strings, barrageSwitchOn,
     * danmuType and fields inherited from Model are not touched.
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

        // Each decoration id is copied together with its matching path, so the id and tag pairs
        // stay consistent.
        setPendantId(entity.getPendantId());
        setPendantPath(entity.getPendantPath());
        setTitleId(entity.getTitleId());
        setTitlePath(entity.getTitlePath());
        setIconId(entity.getIconId());
        setIconPath(entity.getIconPath());
        setIconNum(entity.getIconNum());
        // Copies the reference, so changing the Drawable's state through one entity affects both.
        setTitleDraw(entity.getTitleDraw());

        setBarrageTimeStamp(entity.getBarrageTimeStamp());
    }
}
