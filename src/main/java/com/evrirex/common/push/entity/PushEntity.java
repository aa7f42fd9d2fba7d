package com.evrirex.common.push.entity;

import java.io.Serializable;

/**
 * One push message as the app shows it: the texts, the business it belongs to, the action and
 * the page to open on a click, and the ids used for statistics.
 */
public class PushEntity implements Serializable {
    private String title;
    private String content;
    private String actionId = "";
    private int businessType;
    private boolean show = true;
    private String taskId;
    private String pushId;
    private String ruleId;
    private String jumpUrl;
    private String extra;
    private long time;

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

    /** Never null. */
    public String getActionId() {
        return actionId == null ? "" : actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    /** Whether the message is to be displayed (false for silent data pushes). */
    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    /** The page opened on a click: an app scheme or a web address. */
    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "PushEntity{title=" + title + ", actionId=" + actionId + ", businessType=" + businessType
                + ", taskId=" + taskId + ", pushId=" + pushId + "}";
    }
}
