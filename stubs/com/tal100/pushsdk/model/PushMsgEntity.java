// Stand-in for PushMsgEntity: the maker's push SDK (not served).
package com.tal100.pushsdk.model;

/** A push message: task id, title, content and the custom payload. */
public class PushMsgEntity {
    private String taskId;
    private String msgId;
    private String title;
    private String content;
    private String payload;

    public PushMsgEntity() {
    }

    public PushMsgEntity(String taskId, String title, String content, String payload) {
        this.taskId = taskId;
        this.title = title;
        this.content = content;
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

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

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
