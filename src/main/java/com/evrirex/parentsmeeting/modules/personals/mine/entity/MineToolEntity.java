/*
 * Holds one entry of the personal-center "mine" tool grid as a serializable bean: a title, an icon
 * string and a local icon resource ID, a jump URL, tracking strings, red-dot state and extra texts
 * and images. Apart from getNumber, every accessor only reads or writes its own field, so callers
 * fill the bean with setters and the view layer reads it back.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.common.redpoint.entity.ObserverData;

import java.io.Serializable;

/**
 * 封装的mine的Icon与文字bean
 */

public class MineToolEntity implements Serializable {

    public String getBury_type() {
        return bury_type;
    }

    public void setBury_type(String bury_type) {
        this.bury_type = bury_type;
    }

    /**
     * 标题
     */
    private String title;
    /**
     * 图标
     */

    private String icon;

    public int getNeedLogin() {
        return needLogin;
    }

    /**
     * needLogin starts at 1 rather than Java's default 0, so an entry that never calls this setter
     * keeps the value 1.
     */
    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    /**
     * Local drawable resource ID kept alongside the icon string; it stays 0 unless setIconResID is
     * called.
     */
    private int iconResID;

    /**
     * 是否需要登录才能访问
     */
    private int needLogin = 1;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    private int typeId;

    /**
     * 消息数目
     */
    private String number;
    /**
     * 需要跳转的url
     */
    private String jumpUrl;

    /**
     * 展示埋点
     */
    private String showBury;
    /**
     * 点击埋点
     */
    private String clickBury;
    /**
     * Read and written only through getBury_type/setBury_type; it is independent of buryType
     * below, which has its own accessor pair, so setting one leaves the other untouched.
     */
    private String bury_type;
    /**
     * 本地功能参数
     */
    private Bundle localPageParam;

    /**
     * 是否显示红点
     */
    private boolean showRedDot;
    /**
     * Red-dot data object stored next to the showRedDot flag; the two are set independently and
     * nothing here keeps them in agreement.
     */
    private ObserverData redPoint;

    public ObserverData getRedPoint() {
        return redPoint;
    }

    public void setRedPoint(ObserverData redPoint) {
        this.redPoint = redPoint;
    }

    /**
     * 左下角文案
     */
    private String subtitle;
    /**
     * 左下角等级季节图标
     */
    private String levelIcon;
    /**
     * 左下角等级跳转链接
     */
    private String levelJumpUrl;

    /**
     * 邀请类型
     */
    private String inviteType;

    /**
     * 背景图
     */
    private String bgUrl;

    /**
     * 活动bury的type字段
     */
    private String buryType;
    /**
     * 按钮文案
     */
    private String buttonText;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIconResID() {
        return iconResID;
    }

    public void setIconResID(int iconResID) {
        this.iconResID = iconResID;
    }

    /**
     * Normalizes the count before returning it: null, empty or "0" are replaced by "" and written
     * back into the field, so later reads also see "". Example: setNumber("0") then getNumber()
     * gives "", while setNumber("12") gives "12".
     */
    public String getNumber() {
        if (TextUtils.isEmpty(number) || "0".equals(number)) {
            number = "";
        }
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getShowBury() {
        return showBury;
    }

    public void setShowBury(String showBury) {
        this.showBury = showBury;
    }

    public String getClickBury() {
        return clickBury;
    }

    public void setClickBury(String clickBury) {
        this.clickBury = clickBury;
    }

    /**
     * Returns the stored Bundle reference itself, so changes the caller makes to it are seen by
     * anyone else reading this entity.
     */
    public Bundle getLocalPageParam() {
        return localPageParam;
    }

    public void setLocalPageParam(Bundle localPageParam) {
        this.localPageParam = localPageParam;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public String getLevelJumpUrl() {
        return levelJumpUrl;
    }

    public void setLevelJumpUrl(String levelJumpUrl) {
        this.levelJumpUrl = levelJumpUrl;
    }

    public String getInviteType() {
        return inviteType;
    }

    public void setInviteType(String inviteType) {
        this.inviteType = inviteType;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getBuryType() {
        return buryType;
    }

    public void setBuryType(String buryType) {
        this.buryType = buryType;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
