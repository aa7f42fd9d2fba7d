/*
 * Plain holder for a jump, with getters and setters. Nothing here checks the values, so actionType
 * stays 0 until set, which matches neither 1 nor 2, and every other field stays null.
 */
package com.evrirex.common.entity;

/**
 * A pending jump to a page: the link, the target activity, the kind of action (1 browser, 2 page) and its data.
 */
public class ActivityJumpEntity {
    private android.net.Uri uriData;
    private String activityName;
    private int actionType;
    /**
     * This is an untyped payload, so readers must cast it to whatever type the sender stored.
     */
    private Object data;
    private String fromActivity;

    public android.net.Uri getUriData() {
        return uriData;
    }

    public void setUriData(android.net.Uri uriData) {
        this.uriData = uriData;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getFromActivity() {
        return fromActivity;
    }

    public void setFromActivity(String fromActivity) {
        this.fromActivity = fromActivity;
    }

}
