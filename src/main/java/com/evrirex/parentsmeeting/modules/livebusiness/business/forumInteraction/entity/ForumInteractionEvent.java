package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity;

public class ForumInteractionEvent<T> {
    public boolean flag;
    public int key;
    public Object value;

    public ForumInteractionEvent() {
    }

    public ForumInteractionEvent(int value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }

    public int getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
