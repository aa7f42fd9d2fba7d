/*
 * Holds one row of the message conversation list, mixing server fields with client-only display
 * state such as itemType and isShowNotifyOpen. Identity is the sid alone, through equals and
 * hashCode. getPageType turns the conversation type and the other user's userType into a short
 * page-type code.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.msg;

import java.util.Objects;

public class MsgConversationEntity {
    private String tips;
    private String sid;
    private String content;
    private int type;
    private String time;
    private int unreadNum;
    private String jumpUrl;
    private int noticeStyleType;
    private long timestamp;
    private MsgUserInfo otherUserInfo;
    /**
     * Transient, so Gson leaves it out of parsing and serialization; after parsing it is always 0
     * until set locally.
     */
    private transient int itemType = 0;
    private boolean isShowNotifyOpen = false;
    //消息页面模块信息 1点赞
    private int styleType = 1;
    /**
     * 服务号不允许删除
     */
    private int deletedOpen;

    public int getItemType(){
        return itemType;
    }

    public void setItemType(int itemType){
        this.itemType = itemType;
    }

    public boolean isShowNotifyOpen(){
        return isShowNotifyOpen;
    }

    public void setShowNotifyOpen(boolean showNotifyOpen){
        isShowNotifyOpen = showNotifyOpen;
    }

    public MsgUserInfo getOtherUserInfo() {
        return otherUserInfo;
    }

    public void setOtherUserInfo(MsgUserInfo otherUserInfo) {
        this.otherUserInfo = otherUserInfo;
    }

    /**
     * 0 普通消息
     * 1 反馈内容左右
     * 2 系统提示信息
     */
    public int getNoticeStyleType() {
        return noticeStyleType;
    }

    public void setNoticeStyleType(int noticeStyleType) {
        this.noticeStyleType = noticeStyleType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getStyleType(){
        return styleType;
    }

    @Override
    public boolean equals(Object o){
        // Only sid is compared, so two rows with the same sid but different content or unread
        // counts are equal; two null sids are also equal.
        if(this == o){
            return true;
        }
        if(o == null || getClass() != o.getClass()){
            return false;
        }
        MsgConversationEntity that = (MsgConversationEntity) o;
        return Objects.equals(sid, that.sid);
    }

    @Override
    public int hashCode(){
        // Hashes the same single field as equals, so HashSet or HashMap lookups dedupe rows by
        // sid.
        return Objects.hash(sid);
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Without otherUserInfo the result is "" even when type is 2. Otherwise type 2 returns "1"
     * before userType is checked. Other types map by userType: 3 to "7", 1 to "2", 4 to "8", 5 to
     * "9", and any other value such as 2 to "".
     */
    public String getPageType() {
        if (getOtherUserInfo() != null) {
            MsgUserInfo otherUserInfo = getOtherUserInfo();
            if (2 == getType()) {
                return "1";
            } else {
                if (otherUserInfo.getUserType() == 3) {//服务号
                    return "7";
                } else if (otherUserInfo.getUserType() == 1) {//1、老师   2、学生   3、服务号   4、群组
                    return "2";
                } else if (otherUserInfo.getUserType() == 4) {
                    return "8";
                }else if (otherUserInfo.getUserType() == 5) {
                    return "9";
                }
            }
        }
        return "";
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getDeletedOpen() {
        return deletedOpen;
    }

    public void setDeletedOpen(int deletedOpen) {
        this.deletedOpen = deletedOpen;
    }

    /**
     * A public field with no accessors; Gson can still fill it from a replySellInfo key.
     */
    public MsgInteractionEntity.MsgSellInfo replySellInfo;
}
